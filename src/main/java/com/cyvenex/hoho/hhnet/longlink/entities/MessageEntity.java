/*
 * Holds the fields that every chat message shares: ids, sender and local user, group, time,
 * direction, read status, burn-after-reading timers, quote and forward links, mentions, speaker
 * item, likes and favorites. Subclasses add the content of one message type. One constructor maps
 * a live Protocol.DialogMessage, which always counts as received. The other maps a server
 * MessageDTO, where the direction and the peer are worked out from the logged-in user id. Both
 * constructors look up the latest speak item for group messages flagged as speaker messages. The
 * rest of the class is plain getters and setters, some of which turn null into "".
 */
package com.cyvenex.hoho.hhnet.longlink.entities;

import android.text.TextUtils;
import android.util.Base64;

import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.core.cache.GroupManager;
import com.cyvenex.hoho.database.SpeakItemDao;
import com.cyvenex.hoho.model.DialogMessageObj;
import com.cyvenex.hoho.model.enums.MessageState;
import com.cyvenex.hoho.ui.view.like.LikeItem;
import com.cyvenex.hoho.utils.UserPrefs;

import hoho.appserv.common.service.facade.model.MessageDTO;
import hoho.message.Protocol;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class MessageEntity implements Serializable {


    /**
     * 消息id
     */
    private String clientMessageID;

    private String messageID;


    /**
     * 消息发送者id（本人发出的单聊消息为接收者id）
     */
    private String userId;

    /**
     * 消息发送者（本人发出的单聊消息为接收者）
     */
    private String figureId;


    /**
     * 本地用户 id
     */
    private String localUserId;

    /**
     * 本地用户 FigureId
     */
    private String localFigureId;


    /**
     * 群 Id
     */
    private String groupId;
    /**
     * 用户头像url
     */
    private String avatarUrl;
    /**
     * 消息发送时间
     */
    private long time;

    /**
     * 0 本人发出的消息，1 接收的消息
     */
    private int msgDirect;

    /**
     * 阅后即焚的时间
     */
    private long lifeTime;
    /**
     * 阅后即焚消息的剩余时间
     */
    private double leftLifeTime;

    /**
     * 该消息是否已经过期
     */
    private boolean isExpired;

    /**
     * 消息是否暂停
     */
    private boolean isPaused;

    /**
     * 用户昵称
     */
    private String nickName;

    /**
     * 消息状态
     */
    private int msgStatus;

    /**
     * 消息内容类型
     */
    private int contentType;

    /**
     * Held as a String, unlike time; neither constructor sets it.
     */
    private String updateTime;

    /**
     * 消息是否被编辑过
     */
    private boolean hasEdited;
    /**
     * 是否已删除
     */
    private boolean isDelete;

    private String forwardedMessageId;
    private String originMessageIdForwarded;

    /**
     * 是否为引用消息
     */
    private boolean isQuote;
    private String referencedMessageId;
    private String referencedFigureId;
    private String originMessageIdReferenced;

    /**
     * Only setAtType sets it; neither constructor fills it.
     */
    private String atType;

    /**
     * Both mapping constructors replace this with a new list holding copies of the ids, so it is
     * empty rather than null after them; the no-argument constructor leaves it null.
     */
    private List<String> atFigureIds;

    /**
     * 发言群消息对应的发言项 id
     */
    private String speakItemId;

    /**
     * 赞列表
     */
    public List<LikeItem> likeList;

    /**
     * A String, not a boolean; only the setters fill it, as with favoriteTime.
     */
    private String isFavorite;

    private String favoriteTime;

    /**
     * Leaves every field at its default. The subclasses' Builder constructors come through here,
     * so such entities need ids, time and direction set afterwards.
     */
    public MessageEntity() {

    }

    /**
     * Sender ids come from fromId/fromFigureId and local ids from toId/toFigureId; the message is
     * treated as received.
     */
    public MessageEntity(Protocol.DialogMessage message) {
        Protocol.QueuedMessage queuedMessage = message.getQueuedMessage();
        clientMessageID = queuedMessage.getClientMessageId();
        messageID = queuedMessage.getMessageId();
        userId = queuedMessage.getFromId();
        figureId = queuedMessage.getFromFigureId();
        localUserId = queuedMessage.getToId();
        localFigureId = queuedMessage.getToFigureId();
        groupId = queuedMessage.getGroupId();
        time = queuedMessage.getTime();
        contentType = message.getContentType().getNumber();
        msgDirect = 1;
        lifeTime = message.getLifetime();
        // The countdown starts at the full lifetime only when one is set; e.g. lifetime 10 gives
        // leftLifeTime 10.0, while 0 leaves it 0.0.
        if (lifeTime > 0) {
            leftLifeTime = lifeTime;
        }
        // This must run after groupId and figureId are assigned above, because getMsgStatus picks
        // the session id from them.
        setMsgStatus(getMsgStatus(message.getContentType().getNumber(), groupId, figureId));
        originMessageIdReferenced = message.getOriginMessageIdReferenced();
        // A non-empty referenced message id marks a quote; null or "" leaves isQuote false.
        if (null != message.getReferencedMessageId() && !message.getReferencedMessageId().isEmpty()) {
            isQuote = true;
        }
        referencedMessageId = message.getReferencedMessageId();
        referencedFigureId = message.getReferencedFigureId();
        originMessageIdForwarded = message.getOriginMessageIdForwarded();
        forwardedMessageId = message.getForwardedMessageId();

        atFigureIds = new ArrayList<>();

        for (String figure : message.getAtFigureIdList()) {
            atFigureIds.add(figure);
        }
        // Runs only for group messages whose exts map holds "isSpeaker" equal to "true". The key
        // joins groupId and the group's stage time with an underscore, e.g. group "g1" at stage
        // time 5 gives "g1_5". The DAO then returns the latest speak item for that key at the
        // message time, so time must already be set.
        if (!TextUtils.isEmpty(groupId)
                && null != message.getExtsMap()
                && "true".equals(message.getExtsMap().get("isSpeaker"))) {
            SpeakItemDao dao = new SpeakItemDao();
            String sessionIdSpeaker = groupId +"_" + GroupManager.getInstance().getGroup(groupId).getStageTime();
            speakItemId = dao.getLatestSpeakItemId(sessionIdSpeaker, time);
        }
    }

    /**
     * Unlike the DialogMessage constructor, this also takes the nickname and avatar. It leaves
     * contentType, msgStatus and leftLifeTime at their defaults.
     */
    public MessageEntity(MessageDTO dto) {
        clientMessageID = dto.getClientMessageId();
        messageID = dto.getMessageId();
        userId = dto.getFromId();
        figureId = dto.getFromFigureId();
        localUserId = UserPrefs.getUserId();
        localFigureId = dto.getToFigureId();
        groupId = dto.getGroupId();
        nickName = dto.getFromNickName();
        avatarUrl = dto.getFromAvatarUrl();
        time = dto.getTime();
        lifeTime = dto.getLifetime();
        // 方向：0 本人发出，1 接收
        if (UserPrefs.getUserId().equals(dto.getFromId())) {
            if (TextUtils.isEmpty(dto.getGroupId())) {
                userId = dto.getToId();
                figureId = dto.getToFigureId();
                localUserId = dto.getFromId();
                localFigureId = dto.getFromFigureId();
            }
            msgDirect = 0;
        } else {
            msgDirect = 1;
        }

        forwardedMessageId = dto.getForwardedMessageId();
        originMessageIdForwarded = dto.getOriginMessageIdForwarded();
        referencedMessageId = dto.getReferencedMessageId();
        referencedFigureId = dto.getReferencedFigureId();
        originMessageIdReferenced = dto.getOriginMessageIdReferenced();
        if (null != dto.getReferencedMessageId() && !dto.getReferencedMessageId().isEmpty()) {
            isQuote = true;
        }
        atFigureIds = new ArrayList<>();

        // A null list from the DTO leaves atFigureIds empty rather than null.
        if (dto.getAtFigureIdList() != null) {
            for (String figure : dto.getAtFigureIdList()) {
                atFigureIds.add(figure);
            }
        }
        // Same speaker lookup as the DialogMessage constructor, but reading the flag from the
        // DTO's exts.
        if (!TextUtils.isEmpty(groupId)
                && null != dto.getExts()
                && "true".equals(dto.getExts().get("isSpeaker"))) {
            SpeakItemDao dao = new SpeakItemDao();
            String sessionIdSpeaker = groupId + "_" + GroupManager.getInstance().getGroup(groupId).getStageTime();
            speakItemId = dao.getLatestSpeakItemId(sessionIdSpeaker, time);
        }
    }


    /**
     * 当前正在查看该会话时为已读，否则为未读
     */
    private static int getMsgStatus(int msgType, String groupId, String figureId) {
        // One-to-one messages use figureId as the session id and group messages use groupId. E.g.
        // a group message in "g1" is read only while currentSessionId equals "g1", whatever its
        // type.
        String id = TextUtils.isEmpty(groupId) ? figureId : groupId;

        // A null or empty current session counts as not viewing, so the message is unread.
        if (TextUtils.isEmpty(HHApplication.currentSessionId) || !HHApplication.currentSessionId.equals(id)) {
            return MessageState.MSG_STATUS_UNREAD.getValue();
        } else {
            if (msgType == 2 || msgType == 1) {
                return MessageState.MSG_STATUS_READ.getValue();
            } else {
                return MessageState.MSG_STATUS_READ.getValue();
            }
        }
    }

    /**
     * Decodes with NO_WRAP. Subclasses call this on DTO content before parsing, and their
     * constructors catch and log the exception thrown for malformed Base64.
     */
    protected byte[] getContentByte(String content) {
        return Base64.decode(content, android.util.Base64.NO_WRAP);
    }

    public String getClientMessageID() {
        return clientMessageID;
    }

    public void setClientMessageID(String clientMessageID) {
        this.clientMessageID = clientMessageID;
    }

    public String getMessageID() {
        return messageID;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFigureId() {
        return figureId;
    }

    public void setFigureId(String figureId) {
        this.figureId = figureId;
    }

    public String getLocalUserId() {
        return localUserId;
    }

    public void setLocalUserId(String localUserId) {
        this.localUserId = localUserId;
    }

    public String getLocalFigureId() {
        return localFigureId;
    }

    public void setLocalFigureId(String localFigureId) {
        this.localFigureId = localFigureId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    /**
     * Implementations parse dialogMessage's content into their own fields, attach themselves to
     * builder, and return it for chaining.
     */
    public abstract DialogMessageObj.Builder builder(DialogMessageObj.Builder builder, Protocol.DialogMessage dialogMessage);

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public List<String> getAtFigureIds() {
        return atFigureIds;
    }

    public void setAtFigureIds(List<String> atFigureIds) {
        this.atFigureIds = atFigureIds;
    }

    public long getLifeTime() {
        return lifeTime;
    }

    public void setLifeTime(long lifeTime) {
        this.lifeTime = lifeTime;
    }

    public double getLeftLifeTime() {
        return leftLifeTime;
    }

    public void setLeftLifeTime(double leftLifeTime) {
        this.leftLifeTime = leftLifeTime;
    }

    public boolean isExpired() {
        return isExpired;
    }

    public void setExpired(boolean expired) {
        isExpired = expired;
    }

    public boolean isPaused() {
        return isPaused;
    }

    public void setPaused(boolean paused) {
        isPaused = paused;
    }

    public String getOriginMessageIdReferenced() {
        return originMessageIdReferenced;
    }

    public void setOriginMessageIdReferenced(String originMessageIdReferenced) {
        this.originMessageIdReferenced = originMessageIdReferenced;
    }

    public String getReferencedMessageId() {
        return referencedMessageId;
    }

    public void setReferencedMessageId(String referencedMessageId) {
        this.referencedMessageId = referencedMessageId;
    }

    public String getReferencedFigureId() {
        return referencedFigureId;
    }

    public void setReferencedFigureId(String referencedFigureId) {
        this.referencedFigureId = referencedFigureId;
    }

    public String getOriginMessageIdForwarded() {
        return originMessageIdForwarded;
    }

    public void setOriginMessageIdForwarded(String originMessageIdForwarded) {
        this.originMessageIdForwarded = originMessageIdForwarded;
    }

    public String getForwardedMessageId() {
        return forwardedMessageId;
    }

    public void setForwardedMessageId(String forwardedMessageId) {
        this.forwardedMessageId = forwardedMessageId;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(String isFavorite) {
        this.isFavorite = isFavorite;
    }

    public String getFavoriteTime() {
        return favoriteTime;
    }

    public void setFavoriteTime(String favoriteTime) {
        this.favoriteTime = favoriteTime;
    }

    public String getAtType() {
        return atType;
    }

    public void setAtType(String atType) {
        this.atType = atType;
    }

    public int getMsgDirect() {
        return msgDirect;
    }

    public void setMsgDirect(int msgDirect) {
        this.msgDirect = msgDirect;
    }

    public boolean isQuote() {
        return isQuote;
    }

    public void setQuote(boolean quote) {
        isQuote = quote;
    }

    public void setHasEdited(boolean hasEdited) {
        this.hasEdited = hasEdited;
    }

    public boolean hasEdited() {
        return hasEdited;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getSpeakItemId() {
        // Null and empty both come back as "", so callers can compare the value without a null
        // check.
        return TextUtils.isEmpty(speakItemId) ? "" : speakItemId;
    }

    public void setSpeakItemId(String speakItemId) {
        this.speakItemId = speakItemId;
    }

    public String getNickName() {
        // Only null maps to ""; an empty nickname is returned as it is.
        return null == nickName ? "" : nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Also reachable as the public field; neither constructor sets it, so it may be null.
     */
    public List<LikeItem> getLikeList() {
        return likeList;
    }

    public void setLikeList(List<LikeItem> likeList) {
        this.likeList = likeList;
    }
}
