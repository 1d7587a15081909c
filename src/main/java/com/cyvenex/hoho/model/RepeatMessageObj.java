/*
 * Tracks one message being forwarded to a contact or group, together with the chat type, the
 * number of merged messages, a timestamp and a file-send state. Setters mostly return this, so
 * calls can be chained. The send state starts at DEF and is meant to take one of the four
 * constants.
 */
package com.cyvenex.hoho.model;

public class RepeatMessageObj {

    /**
     * Initial send state, before any send has started.
     */
    public static final int DEF = 0;
    /**
     * 发送文件中
     */
    public static final int HANDLING = 3;
    /**
     * 发送成功
     */
    public static final int SUCCESS = 1;
    /**
     * 发送失败
     */
    public static final int FAILURE = 2;

    private MessageObj messageObj;
    private String contactsId;
    private String groupId;

    private int chatType;
    /**
     * Number of messages merged into this forward; starts at 0.
     */
    private int messageCount = 0;    //合并 消息个数
    private long dateTime;
    /**
     * Holds one of DEF, HANDLING, SUCCESS or FAILURE.
     */
    private int fileSendState = DEF;    //发送状态

    public MessageObj getMessageObj() {
        return messageObj;
    }

    public RepeatMessageObj setMessageObj(MessageObj messageObj) {
        this.messageObj = messageObj;
        return this;
    }

    /**
     * Reads contactsId; the getter and setter use the figure-id name, but there is no separate
     * figure-id field.
     */
    public String getContactsFigureId() {
        return contactsId;
    }

    public RepeatMessageObj setContactsFigureId(String contactsId) {
        this.contactsId = contactsId;
        return this;
    }

    public int getChatType() {
        return chatType;
    }

    public RepeatMessageObj setChatType(int chatType) {
        this.chatType = chatType;
        return this;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public RepeatMessageObj setMessageCount(int messageCount) {
        this.messageCount = messageCount;
        return this;
    }

    public long getDateTime() {
        return dateTime;
    }

    public RepeatMessageObj setDateTime(long dateTime) {
        this.dateTime = dateTime;
        return this;
    }

    public int getFileSendState() {
        return fileSendState;
    }

    public RepeatMessageObj setFileSendState(int fileSendState) {
        this.fileSendState = fileSendState;
        return this;
    }

    /**
     * Writes the same contactsId field as setContactsFigureId, but returns nothing, so it cannot
     * be chained.
     */
    public void sadsda(String contactsId) {
        this.contactsId = contactsId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public String
    toString() {
        // Prints dateTime in quotes even though it is a long, and prints messageObj through its
        // default toString.
        return "RepeatMessageObj{" +
                "messageObj=" + messageObj +
                ", contactsId='" + contactsId + '\'' +
                ", groupId='" + groupId + '\'' +
                ", chatType=" + chatType +
                ", messageCount=" + messageCount +
                ", dateTime='" + dateTime + '\'' +
                ", fileSendState=" + fileSendState +
                '}';
    }
}
