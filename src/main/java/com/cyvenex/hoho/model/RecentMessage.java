/*
 * Row model for the recent-conversation list: the contact's ids, avatar and title, the last
 * message with its content and time, read status, notice type, privacy flags and an at-mention
 * map. It is a plain mutable holder set field by field through setters. Only getContactFigureId
 * guards against null, returning "" in that case.
 */
package com.cyvenex.hoho.model;

import java.util.Map;

/**
 * <p>description:last recent Message
 */
public class RecentMessage {

    private String contactId;
    private String contactsAvatar;
    private String contactFigureId;
    private String hhListTitle;
    private int msgStatus;
    /**
     * The full last message, kept beside the separate messageContent and createDate fields.
     */
    private MessageObj lastMessage;
    private String figureId;
    private String messageContent;
    private long createDate;

    private String contactsUserId;
    private int noticeType;
    /**
     * Maps a string key to a mentioned group member; getAtList returns the map itself, not a copy.
     */
    private Map<String, LocalGroupMemberDTO> atList;
    private boolean isPrivate;
    private boolean isExpired;

    public String getContactFigureId() {
        // Returns "" instead of null, so callers can compare or concatenate without a null check.
        return contactFigureId != null ? contactFigureId : "";
    }

    public void setContactFigureId(String contactFigureId) {
        this.contactFigureId = contactFigureId;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setExpired(boolean expired) {
        isExpired = expired;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean aPrivate) {
        isPrivate = aPrivate;
    }

    public String getContactsAvatar() {
        return contactsAvatar;
    }

    public void setContactsAvatar(String contactsAvatar) {
        this.contactsAvatar = contactsAvatar;
    }
    public String getHhListTitle() {
        return hhListTitle;
    }

    public void setHhListTitle(String hhListTitle) {
        this.hhListTitle = hhListTitle;
    }

    public MessageObj getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(MessageObj lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getFigureId() {
        return figureId;
    }

    public void setFigureId(String figureId) {
        this.figureId = figureId;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }


    public Map<String, LocalGroupMemberDTO> getAtList() {
        return atList;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getContactsUserId() {
        return contactsUserId;
    }

    public void setContactsUserId(String contactsUserId) {
        this.contactsUserId = contactsUserId;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }
}
