package hoho.appserv.common.service.facade.model;

import java.io.Serializable;
import java.util.List;

public class TodoDTO implements Serializable {

    private static final long serialVersionUID = -3954320279147092870L;

    private String messageId;

    private String messageContent;

    /**
     * Lists are stored and returned by reference and are null until set, so a caller editing the
     * returned list edits this object's list.
     */
    private List<String> atFigures;

    /**
     * Timestamps are longs that default to 0; this class fixes no unit, so callers must agree on
     * one.
     */
    private long messageTime;

    private String todoMessageId;

    private String todoMessageContent;

    private List<String> todoAtFigures;

    private long todoMessageTime;

    private String creatorAvatarUrl;

    private String creatorNickname;

    private String creatorFigureId;

    private String creatorUserId;

    /**
     * updator is a String, unlike the long updateTime below.
     */
    private String updator;

    private long createTime;

    private long updateTime;

    private String status;

    private String type;

    private String groupId;

    /**
     * One field behind two property names. For example, setMessageContentType("text") makes both
     * getMessageContentType() and getContentType() return "text", and getter-based serializers
     * would see two properties with the same value.
     */
    private String contentType;

    /**
     * Defaults to false; the isAtAll/setAtAll pair names this bean property "atAll".
     */
    private boolean atAll;

    /**
     * figureId, otherFigureId and myFigureId are three separate strings; nothing here derives one
     * from another.
     */
    private String figureId;

    private String otherFigureId;

    private String fromId;

    private String toId;

    private String fromFigureId;

    private String toFigureId;

    private String todoFromId;

    private String todoToId;

    private String todoFromFigureId;

    private String todoToFigureId;

    private String todoContentType;

    private String todoId;

    private String myFigureId;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getFigureId() {
        return figureId;
    }

    public void setFigureId(String figureId) {
        this.figureId = figureId;
    }

    public String getOtherFigureId() {
        return otherFigureId;
    }

    public void setOtherFigureId(String otherFigureId) {
        this.otherFigureId = otherFigureId;
    }

    public String getUpdator() {
        return updator;
    }

    public void setUpdator(String updator) {
        this.updator = updator;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getTodoMessageId() {
        return todoMessageId;
    }

    public void setTodoMessageId(String todoMessageId) {
        this.todoMessageId = todoMessageId;
    }

    public String getTodoMessageContent() {
        return todoMessageContent;
    }

    public void setTodoMessageContent(String todoMessageContent) {
        this.todoMessageContent = todoMessageContent;
    }

    public String getCreatorFigureId() {
        return creatorFigureId;
    }

    public void setCreatorFigureId(String creatorFigureId) {
        this.creatorFigureId = creatorFigureId;
    }

    public String getCreatorAvatarUrl() {
        return creatorAvatarUrl;
    }

    public void setCreatorAvatarUrl(String creatorAvatarUrl) {
        this.creatorAvatarUrl = creatorAvatarUrl;
    }

    public String getCreatorNickname() {
        return creatorNickname;
    }

    public void setCreatorNickname(String creatorNickname) {
        this.creatorNickname = creatorNickname;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Reads the same contentType field as getContentType below.
     */
    public String getMessageContentType() {
        return contentType;
    }

    /**
     * Overwrites the field shared with setContentType, so whichever of the two setters runs last
     * wins.
     */
    public void setMessageContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getTodoId() {
        return todoId;
    }

    public void setTodoId(String todoId) {
        this.todoId = todoId;
    }

    /**
     * Alias of getMessageContentType; both return contentType.
     */
    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public boolean isAtAll() {
        return atAll;
    }

    public void setAtAll(boolean atAll) {
        this.atAll = atAll;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public String getFromFigureId() {
        return fromFigureId;
    }

    public void setFromFigureId(String fromFigureId) {
        this.fromFigureId = fromFigureId;
    }

    public String getToFigureId() {
        return toFigureId;
    }

    public void setToFigureId(String toFigureId) {
        this.toFigureId = toFigureId;
    }

    public String getTodoFromId() {
        return todoFromId;
    }

    public void setTodoFromId(String todoFromId) {
        this.todoFromId = todoFromId;
    }

    public String getTodoToId() {
        return todoToId;
    }

    public void setTodoToId(String todoToId) {
        this.todoToId = todoToId;
    }

    public String getTodoFromFigureId() {
        return todoFromFigureId;
    }

    public void setTodoFromFigureId(String todoFromFigureId) {
        this.todoFromFigureId = todoFromFigureId;
    }

    public String getTodoToFigureId() {
        return todoToFigureId;
    }

    public void setTodoToFigureId(String todoToFigureId) {
        this.todoToFigureId = todoToFigureId;
    }

    public String getTodoContentType() {
        return todoContentType;
    }

    public void setTodoContentType(String todoContentType) {
        this.todoContentType = todoContentType;
    }

    public String getMyFigureId() {
        return myFigureId;
    }

    public void setMyFigureId(String myFigureId) {
        this.myFigureId = myFigureId;
    }

    public long getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(long messageTime) {
        this.messageTime = messageTime;
    }

    public List<String> getAtFigures() {
        return atFigures;
    }

    public void setAtFigures(List<String> atFigures) {
        this.atFigures = atFigures;
    }

    public long getTodoMessageTime() {
        return todoMessageTime;
    }

    public void setTodoMessageTime(long todoMessageTime) {
        this.todoMessageTime = todoMessageTime;
    }

    public List<String> getTodoAtFigures() {
        return todoAtFigures;
    }

    public void setTodoAtFigures(List<String> todoAtFigures) {
        this.todoAtFigures = todoAtFigures;
    }

    public String getCreatorUserId() {
        return creatorUserId;
    }

    public void setCreatorUserId(String creatorUserId) {
        this.creatorUserId = creatorUserId;
    }
}
