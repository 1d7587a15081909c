/*
 * Serializable request about joining a group. It carries a token, the group and figure ids, an
 * apply type and message content, an avatar, a group catalog, a remark name, an answer, an apply
 * source, an introducer figure, a source group id and an autoQuit value held as a string. Every
 * member is a bare getter or setter with no validation, and toString prints the request as JSON
 * through fastjson.
 */
package hoho.appserv.common.service.facade.model;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class GroupApplyRequest implements Serializable{

    /**
     * A fixed serialVersionUID keeps older serialized requests readable when fields are added
     * compatibly.
     */
    private static final long serialVersionUID = -3819031333617174572L;
    /**
     * toString writes every non-null field, token included, so logging this object puts the token
     * into the log text.
     */
    private String token;
    private String groupId;
    private String figureId;
    private String applyType;
    /** invite msg content */
    private String applyContent;
    private String avatarUrl;
    private String groupCatalog;
    private String remarkName;
    private String answer;
    private String applySource;
    
    private String introducerFigureId;
    
    /**
     * fromGroupId is independent of groupId. Nothing here requires the two to differ or both to be
     * set.
     */
    private String fromGroupId;
    /**
     * autoQuit is a String, not a boolean, so any value is accepted and callers must agree on its
     * spelling. Null means it was never set.
     */
    private String autoQuit;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getFigureId() {
        return figureId;
    }

    public void setFigureId(String figureId) {
        this.figureId = figureId;
    }

    public String getApplyContent() {
        return applyContent;
    }

    public void setApplyContent(String applyContent) {
        this.applyContent = applyContent;
    }

    public String getGroupCatalog() {
        return groupCatalog;
    }

    public void setGroupCatalog(String groupCatalog) {
        this.groupCatalog = groupCatalog;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getApplySource() {
        return applySource;
    }

    public void setApplySource(String applySource) {
        this.applySource = applySource;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public String getApplyType() {
        return applyType;
    }

    public void setApplyType(String applyType) {
        this.applyType = applyType;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getIntroducerFigureId() {
        return introducerFigureId;
    }

    public void setIntroducerFigureId(String introducerFigureId) {
        this.introducerFigureId = introducerFigureId;
    }

    public String getFromGroupId() {
        return fromGroupId;
    }

    public void setFromGroupId(String fromGroupId) {
        this.fromGroupId = fromGroupId;
    }

    public String getAutoQuit() {
        return autoQuit;
    }

    public void setAutoQuit(String autoQuit) {
        this.autoQuit = autoQuit;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
