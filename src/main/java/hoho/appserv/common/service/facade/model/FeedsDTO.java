/*
 * Serializable data carrier for one feed entry. It holds the poster's user, figure, group and
 * topic ids, and the content with its type, title, brief, image and content links. It also holds
 * ids of a referenced or forwarded message with that message's original author details, publish
 * and read times, statistics, tags, a sign, a business type, spacing and position values, and
 * flags for video or red packet content. Every member is a bare getter or setter with no checks or
 * derived values, so the object holds exactly what the last setter calls wrote. toString renders
 * it as JSON through fastjson.
 */
package hoho.appserv.common.service.facade.model;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.Map;

public class FeedsDTO implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized feeds readable when fields are added compatibly.
     * Changing it breaks deserialization of streams already stored or sent.
     */
    private static final long serialVersionUID = 3614564867471368711L;
    
    private String feedsId;
    /**
     * Held as a primitive long, so an unset publish time reads as 0, not null. The code fixes no
     * unit for it.
     */
    private long publishTime;
    private String contentType;
    private String messageContent;
    private String fromId;
    private String fromFigureId;
    private String groupId;
    private String topicId;
    private String title;
    private String source;
    private String contentUrl;
    private String contentUUID;
    private String brief;
    private String imageUrl;
    /**
     * originMessageIdReferenced and originMessageIdForwarded are separate fields, so one entry can
     * carry both a referenced and a forwarded message id. Nothing here makes them exclusive.
     */
    private String originMessageIdReferenced;
    private String originMessageIdForwarded;
    private String originNickName;
    private String originAvatarUrl;
    /**
     * Like publishTime, readTime is a primitive long that stays 0 until setReadTime is called.
     */
    private long readTime;
    private String originFigureId;
    private String originUserId;
    /**
     * The setter stores the caller's map itself, so later changes to that map show up here and in
     * toString. For Java serialization the map passed in must itself be serializable, which the
     * Map type does not guarantee.
     */
    private Map<String,Integer> feedStatistics;
    
    private String userId;
    
    private String messageId;
    
    private String tags;
    
    private String sign;
    
    private String reference;
    
    private String bizType;
    
    /**
     * This field and feedPosition are primitive ints that read 0 until set, so a set value of 0
     * cannot be told apart from an unset one.
     */
    private int spaceInterval;// 时间间隔
    
    private int feedPosition;// 动态位置  
    
    /**
     * Both flags are primitive booleans that start false, so an entry built without their setters
     * reports no video and no red packet.
     */
    private boolean containsVideo;
    
    private boolean containsRedPacket;
    
    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getContentUUID() {
        return contentUUID;
    }

    public void setContentUUID(String contentUUID) {
        this.contentUUID = contentUUID;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getFromFigureId() {
        return fromFigureId;
    }

    public void setFromFigureId(String fromFigureId) {
        this.fromFigureId = fromFigureId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getOriginMessageIdReferenced() {
        return originMessageIdReferenced;
    }

    public void setOriginMessageIdReferenced(String originMessageIdReferenced) {
        this.originMessageIdReferenced = originMessageIdReferenced;
    }

    public String getOriginMessageIdForwarded() {
        return originMessageIdForwarded;
    }

    public void setOriginMessageIdForwarded(String originMessageIdForwarded) {
        this.originMessageIdForwarded = originMessageIdForwarded;
    }

    public String getOriginUserId() {
        return originUserId;
    }

    public void setOriginUserId(String originUserId) {
        this.originUserId = originUserId;
    }

    public String getOriginFigureId() {
        return originFigureId;
    }

    public void setOriginFigureId(String originFigureId) {
        this.originFigureId = originFigureId;
    }

    public String getOriginNickName() {
        return originNickName;
    }

    public void setOriginNickName(String originNickName) {
        this.originNickName = originNickName;
    }

    public String getOriginAvatarUrl() {
        return originAvatarUrl;
    }

    public void setOriginAvatarUrl(String originAvatarUrl) {
        this.originAvatarUrl = originAvatarUrl;
    }

    /**
     * Returns the stored map reference, not a copy, so callers that modify it change this feed's
     * statistics.
     */
    public Map<String, Integer> getFeedStatistics() {
        return feedStatistics;
    }

    public void setFeedStatistics(Map<String, Integer> feedStatistics) {
        this.feedStatistics = feedStatistics;
    }

    public String getFeedsId() {
        return feedsId;
    }

    public void setFeedsId(String feedsId) {
        this.feedsId = feedsId;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getReadTime() {
        return readTime;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public int getSpaceInterval() {
        return spaceInterval;
    }

    public void setSpaceInterval(int spaceInterval) {
        this.spaceInterval = spaceInterval;
    }

    public int getFeedPosition() {
        return feedPosition;
    }

    public void setFeedPosition(int feedPosition) {
        this.feedPosition = feedPosition;
    }

    public boolean isContainsVideo() {
        return containsVideo;
    }

    public void setContainsVideo(boolean containsVideo) {
        this.containsVideo = containsVideo;
    }

    public boolean isContainsRedPacket() {
        return containsRedPacket;
    }

    public void setContainsRedPacket(boolean containsRedPacket) {
        this.containsRedPacket = containsRedPacket;
    }

    @Override
    public String toString() {
        // fastjson reads the getters, so the is-prefixed booleans appear as containsVideo and
        // containsRedPacket. Null strings and a null feedStatistics map are left out of the text.
        return JSON.toJSONString(this);
    }
}
