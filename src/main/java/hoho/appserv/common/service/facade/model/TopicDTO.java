/*
 * Describes one topic: identity and link, title, summary and image, author figure and nickname,
 * group, status flags, timestamps, version counters and its list of items. It is a passive bean
 * filled through setters. Its only behaviour is toString, which renders every getter to JSON
 * through fastjson.
 */
package hoho.appserv.common.service.facade.model;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TopicDTO implements Serializable {

    private static final long serialVersionUID = 6179856732788842862L;

    private String topicId;

    private String url;

    private String title;

    private String summary;

    private String imgUrl;

    private String authorFigureId;

    private String authorNickName;

    private String groupId;

    /**
     * allowSpread and hasEnvelope are Strings, whereas paid and envelopeGotted below are booleans;
     * this class does not map one style to the other.
     */
    private String allowSpread;

    private String status;

    private long createTime;

    private long updateTime;

    private String dialogId;

    private String hasEnvelope;

    private String subjectId;

    private String titleTips;

    /**
     * The isBlank/setBlank pair exposes this to bean-style tools as the property "blank".
     */
    private boolean isBlank;

    private boolean paid;

    private boolean envelopeGotted;

    /**
     * version and dversion are independent ints that start at 0; nothing here increments or
     * compares them.
     */
    private int version;

    private int dversion;

    /**
     * Starts as an empty ArrayList, so a new instance returns an empty list rather than null.
     * After setTopicItemList(null), later reads return null.
     */
    private List<TopicItemDTO> topicItemList = new ArrayList<>();

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getAuthorFigureId() {
        return authorFigureId;
    }

    public void setAuthorFigureId(String authorFigureId) {
        this.authorFigureId = authorFigureId;
    }

    public String getAuthorNickName() {
        return authorNickName;
    }

    public void setAuthorNickName(String authorNickName) {
        this.authorNickName = authorNickName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getAllowSpread() {
        return allowSpread;
    }

    public void setAllowSpread(String allowSpread) {
        this.allowSpread = allowSpread;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Returns the live list, so adding items through the result changes this topic.
     */
    public List<TopicItemDTO> getTopicItemList() {
        return topicItemList;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list show through
     * this object.
     */
    public void setTopicItemList(List<TopicItemDTO> topicItemList) {
        this.topicItemList = topicItemList;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public String getHasEnvelope() {
        return hasEnvelope;
    }

    public void setHasEnvelope(String hasEnvelope) {
        this.hasEnvelope = hasEnvelope;
    }

    public boolean isEnvelopeGotted() {
        return envelopeGotted;
    }

    public void setEnvelopeGotted(boolean envelopeGotted) {
        this.envelopeGotted = envelopeGotted;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public boolean isBlank() {
        return isBlank;
    }

    public void setBlank(boolean isBlank) {
        this.isBlank = isBlank;
    }

    public int getDversion() {
        return dversion;
    }

    public void setDversion(int dversion) {
        this.dversion = dversion;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getTitleTips() {
        return titleTips;
    }

    public void setTitleTips(String titleTips) {
        this.titleTips = titleTips;
    }

    @Override
    public String toString() {
        // The output includes the nested item list, with each TopicItemDTO serialized through its
        // own getters. By fastjson's default, null fields are skipped, so unset strings do not
        // appear.
        return JSON.toJSONString(this);
    }
}
