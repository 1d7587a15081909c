/*
 * Represents a topic message card with link, text, author, a spread flag, timestamps, identifiers
 * and two flags kept as strings. It is filled by a Builder, or by parsing content as a
 * Protocol.Topic from a MessageDTO or from a dialog message in builder. transform maps a TopicDTO
 * into a forwarded entity. The parse paths share extractContent and report failures through
 * Logger2 without throwing. The two timestamps are set only through the Builder; extractContent
 * leaves them untouched.
 */
package com.cyvenex.hoho.hhnet.longlink.entities;

import android.text.TextUtils;

import com.google.protobuf.ByteString;
import com.cyvenex.hoho.model.DialogMessageObj;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.MessageDTO;
import hoho.appserv.common.service.facade.model.TopicDTO;
import hoho.message.Protocol;

import java.util.Map;

public class TopicMessageEntity extends MessageEntity {

    public static class Builder {
        private String url;
        private String title;
        private String summary;
        private String imgUrl;
        private String topicId;
        private String authorFigureId;
        private String authorFigureName;
        private String allowSpread;
        private long topicCreateTime;
        private long topicUpdateTime;
        private String sourceId;
        private String uniqueId;
        /**
         * These two flags are strings, not a boolean as in NewsMessageEntity, because
         * extractContent reads them straight from the Topic's string-valued exts map.
         */
        public String containsVideo;
        public String containsRedEnvelop;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder summary(String summary) {
            this.summary = summary;
            return this;
        }

        public Builder imgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
            return this;
        }

        public Builder topicId(String topicId) {
            this.topicId = topicId;
            return this;
        }

        public Builder authorFigureId(String authorFigureId) {
            this.authorFigureId = authorFigureId;
            return this;
        }

        public Builder authorFigureName(String authorFigureName) {
            this.authorFigureName = authorFigureName;
            return this;
        }

        public Builder allowSpread(String allowSpread) {
            this.allowSpread = allowSpread;
            return this;
        }

        public Builder topicCreateTime(long topicCreateTime) {
            this.topicCreateTime = topicCreateTime;
            return this;
        }

        public Builder topicUpdateTime(long topicUpdateTime) {
            this.topicUpdateTime = topicUpdateTime;
            return this;
        }

        public Builder sourceId(String sourceId) {
            this.sourceId = sourceId;
            return this;
        }

        public Builder uniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
            return this;
        }

        public Builder containsVideo(String containsVideo) {
            this.containsVideo = containsVideo;
            return this;
        }

        public Builder containsRedEnvelop(String containsRedEnvelop) {
            this.containsRedEnvelop = containsRedEnvelop;
            return this;
        }

        public TopicMessageEntity build() {
            return new TopicMessageEntity(this);
        }
    }

    public String url;
    public String title;
    public String summary;
    public String imgUrl;
    public String topicId;
    public String authorFigureId;
    public String authorFigureName;
    public String allowSpread;
    public long topicCreateTime;
    public long topicUpdateTime;
    public String sourceId;
    public String uniqueId;
    public String containsVideo;
    public String containsRedEnvelop;

    /**
     * Copies all fourteen Builder fields, including the two timestamps, which no parse path sets.
     */
    public TopicMessageEntity(Builder builder) {
        this.url = builder.url;
        this.title = builder.title;
        this.summary = builder.summary;
        this.imgUrl = builder.imgUrl;

        this.topicId = builder.topicId;
        this.authorFigureId = builder.authorFigureId;
        this.authorFigureName = builder.authorFigureName;
        this.allowSpread = builder.allowSpread;
        this.topicCreateTime = builder.topicCreateTime;
        this.topicUpdateTime = builder.topicUpdateTime;

        this.sourceId = builder.sourceId;
        this.uniqueId = builder.uniqueId;
        this.containsVideo = builder.containsVideo;
        this.containsRedEnvelop = builder.containsRedEnvelop;
    }

    /**
     * The content fields stay unset until builder parses the dialog message.
     */
    public TopicMessageEntity(Protocol.DialogMessage message) {
        super(message);
    }

    public TopicMessageEntity(MessageDTO messageDTO){
        super(messageDTO);
        try {
            // A read or parse failure is caught, so the entity is still constructed, with null
            // content fields.
            byte[] content = this.getContentByte(messageDTO.getMessageContent());
            Protocol.Topic topic = Protocol.Topic.parseFrom(content);
            extractContent(topic);
        } catch (Exception e){
            Logger2.reportException("TopicMessageEntity", e);
        }
    }

    /**
     * Re-parses on each call and registers this entity even if parsing threw.
     */
    @Override
    public DialogMessageObj.Builder builder(DialogMessageObj.Builder builder, Protocol.DialogMessage message) {
        try {
            ByteString content = message.getMessageContent();
            Protocol.Topic topic = Protocol.Topic.parseFrom(content);
            extractContent(topic);
        } catch (Exception e){
            Logger2.reportException("TopicMessageEntity", e);
        }
        return builder.topicMessageEntity(this);
    }

    /**
     * Public, unlike the other entities' extractContent, so callers can refill an existing entity
     * from a Topic.
     */
    public void extractContent(Protocol.Topic topic) {
        this.url = topic.getUrl();
        this.title = topic.getTitle();
        this.summary = topic.getSummary();
        this.imgUrl = topic.getImgUrl();
        this.topicId = topic.getTopicId();
        this.uniqueId = topic.getUniqueId();
        this.sourceId = topic.getSourceId();
        this.allowSpread = topic.getAllowSpread();
        this.authorFigureId = topic.getAuthorFigureId();
        this.authorFigureName= topic.getAuthorFigureId();
        // Map.get returns null for an absent key, so either flag is null when the exts map lacks
        // "containsVideo" or "containsRedPacket". The second key differs from the field name
        // containsRedEnvelop.
        Map<String, String> extsMap = topic.getExtsMap();
        containsVideo = extsMap.get("containsVideo");
        containsRedEnvelop = extsMap.get("containsRedPacket");
    }

    /**
     * Builds a forwarded topic entity from a TopicDTO. allowSpread is forced to "Y", uniqueId
     * reuses the topic id and the author name comes from getAuthorNickName. sourceId falls back to
     * "hoho" when the given value is null or empty: transform(t, "", id) yields "hoho", while
     * transform(t, "feed", id) keeps "feed". containsVideo and containsRedEnvelop stay null.
     */
    public static TopicMessageEntity transform(TopicDTO topic, String sourceId, String originMsgId){
        TopicMessageEntity messageEntity = new Builder()
                .url(topic.getUrl())
                .imgUrl(topic.getImgUrl())
                .summary(topic.getSummary())
                .title(topic.getTitle())
                .topicId(topic.getTopicId())
                .authorFigureId(topic.getAuthorFigureId())
                .authorFigureName(topic.getAuthorNickName())
                .allowSpread("Y")
                .topicCreateTime(topic.getCreateTime())
                .topicUpdateTime(topic.getUpdateTime())
                .sourceId(TextUtils.isEmpty(sourceId)?"hoho":sourceId)
                .uniqueId(topic.getTopicId())
                .build();
        // The origin message id is recorded through the MessageEntity setter after build, because
        // the Builder has no slot for it.
        messageEntity.setOriginMessageIdForwarded(originMsgId);
        return messageEntity;
    }
}
