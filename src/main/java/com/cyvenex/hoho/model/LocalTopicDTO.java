/*
 * Extends the server topic model with data kept on the device. This covers a draft flag, the
 * contact figure ID and name when a topic goes to one person, the group name, and instant-message
 * IDs and source. The two-argument constructor copies the server topic's fields and records the
 * draft flag. The device-side fields stay null until their setters are called.
 */
package com.cyvenex.hoho.model;

import hoho.appserv.common.service.facade.model.TopicDTO;

public class LocalTopicDTO extends TopicDTO {
    private boolean isDraft; // 是否是草稿
    private String contactFigureId;//话题发到个人的id
    private String contactName; // 个人联系人姓名
    private String groupName; // 圈子姓名

    //---------------IM 相关----------------
    private String messageId;
    private String HHId;
    private String source; // 消息来源
    private String uniqueId; // IM消息id

    public String getHHId() {
        return HHId;
    }

    public void setHHId(String HHId) {
        this.HHId = HHId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Leaves every field unset; isDraft starts false.
     */
    public LocalTopicDTO(){}


    /**
     * Copies the server topic field by field. Fields it does not set, such as group name, contact
     * and the instant-message fields, stay null.
     */
    public LocalTopicDTO(TopicDTO topicDTO,boolean isDraft) {
        setTopicId(topicDTO.getTopicId());
        setUrl(topicDTO.getUrl());
        setTitle(topicDTO.getTitle());
        setSummary(topicDTO.getSummary());
        setImgUrl(topicDTO.getImgUrl());
        setAuthorFigureId(topicDTO.getAuthorFigureId());
        setAuthorNickName(topicDTO.getAuthorNickName());

        setGroupId(topicDTO.getGroupId());
        setAllowSpread(topicDTO.getAllowSpread());
        setUpdateTime(topicDTO.getUpdateTime());
        setCreateTime(topicDTO.getCreateTime());
        setBlank(topicDTO.isBlank());
        setDialogId(topicDTO.getDialogId());
        setDversion(topicDTO.getDversion());
        setEnvelopeGotted(topicDTO.isEnvelopeGotted());
        setHasEnvelope(topicDTO.getHasEnvelope());
        setPaid(topicDTO.isPaid());
        setStatus(topicDTO.getStatus());
        setSubjectId(topicDTO.getSubjectId());
        setVersion(topicDTO.getVersion());
        setTopicItemList(topicDTO.getTopicItemList());
        // The flag comes from the caller, not from the server topic.
        this.isDraft = isDraft;

    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public boolean isDraft() {
        return isDraft;
    }

    public void setDraft(boolean draft) {
        isDraft = draft;
    }

    public String getContactFigureId() {
        return contactFigureId;
    }

    public void setContactFigureId(String contactFigureId) {
        this.contactFigureId = contactFigureId;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }
}
