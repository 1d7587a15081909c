/*
 * Serializable profile view of one figure: its id, nickname, a contacts remark name, avatar,
 * gender and signature. It also holds three lists of figure and group ids
 * (commonContactsFigureIds, commonGroupIds, myFigureIds), a source and a user id. Every member is
 * a bare getter or setter, and toString renders the object as JSON through fastjson.
 */
package hoho.appserv.common.service.facade.model;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

public class FigureDetailDTO implements Serializable{

    private static final long serialVersionUID = 6137891082705721010L;
    
    private String figureId;
    private String nickName;
    private String contactsRemarkName;
    private String avatarUrl;
    private String gender;
    private String individualitySignature;
    /**
     * The three list fields store and return the very list objects passed in, so editing a list
     * after setting it changes this object. They stay null, not empty, until set. For Java
     * serialization the lists passed in must be serializable.
     */
    private List<String > commonContactsFigureIds;
    private List<String> commonGroupIds;
    private List<String> myFigureIds;
    
    private String source;
    
    private String userId;
    
    public String getFigureId() {
        return figureId;
    }

    public void setFigureId(String figureId) {
        this.figureId = figureId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getContactsRemarkName() {
        return contactsRemarkName;
    }

    public void setContactsRemarkName(String contactsRemarkName) {
        this.contactsRemarkName = contactsRemarkName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getIndividualitySignature() {
        return individualitySignature;
    }

    public void setIndividualitySignature(String individualitySignature) {
        this.individualitySignature = individualitySignature;
    }

    public List<String> getCommonContactsFigureIds() {
        return commonContactsFigureIds;
    }

    public void setCommonContactsFigureIds(List<String> commonContactsFigureIds) {
        this.commonContactsFigureIds = commonContactsFigureIds;
    }

    public List<String> getCommonGroupIds() {
        return commonGroupIds;
    }

    public void setCommonGroupIds(List<String> commonGroupIds) {
        this.commonGroupIds = commonGroupIds;
    }

    public List<String> getMyFigureIds() {
        return myFigureIds;
    }

    public void setMyFigureIds(List<String> myFigureIds) {
        this.myFigureIds = myFigureIds;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Null fields, including unset lists, are omitted from the fastjson output, while empty
        // lists print as [].
        return JSON.toJSONString(this);
    }
}
