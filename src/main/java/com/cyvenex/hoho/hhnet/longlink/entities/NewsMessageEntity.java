/*
 * Holds a web-page message (link, title, summary, image and a video flag) and fills it in one of
 * three ways. A fluent Builder is used for messages composed locally. A MessageDTO's content bytes
 * are parsed as a Protocol.WebPage. Otherwise a Protocol.DialogMessage's content is parsed when
 * builder is called. Both parse paths go through extractContent, so they set the same five fields,
 * while uniqueId and sourceId come only from the Builder. Parse failures are reported through
 * Logger2 instead of being thrown, leaving the fields as they were.
 */
package com.cyvenex.hoho.hhnet.longlink.entities;

import com.google.protobuf.ByteString;
import com.cyvenex.hoho.model.DialogMessageObj;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.MessageDTO;
import hoho.message.Protocol;

public class NewsMessageEntity extends MessageEntity {

    public static class Builder {
        private String url;
        private String title;
        private String summary;
        private String imgUrl;

        public String uniqueId;
        public String sourceId;
        public boolean containsVideo;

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

        public Builder sourceId(String sourceId) {
            this.sourceId = sourceId;
            return this;
        }

        public Builder uniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
            return this;
        }

        public Builder containsVideo(boolean containsVideo) {
            this.containsVideo = containsVideo;
            return this;
        }

        public NewsMessageEntity build() {
            return new NewsMessageEntity(this);
        }
    }

    public String url;
    public String title;
    public String summary;
    public String imgUrl;

    public String uniqueId;
    public String sourceId;
    public boolean containsVideo;

    /**
     * Copies every Builder field; the implicit no-argument MessageEntity constructor supplies the
     * base state, since no message is passed up.
     */
    public NewsMessageEntity(Builder builder) {
        this.url = builder.url;
        this.title = builder.title;
        this.summary = builder.summary;
        this.imgUrl = builder.imgUrl;

        this.uniqueId = builder.uniqueId;
        this.sourceId = builder.sourceId;
        this.containsVideo = builder.containsVideo;
    }
    /**
     * The content fields stay null until builder parses this dialog message.
     */
    public NewsMessageEntity(Protocol.DialogMessage message) {
        super(message);
    }

    public NewsMessageEntity(MessageDTO messageDTO){
        super(messageDTO);
        try {
            // Any exception from getContentByte or parseFrom is caught, so the entity is still
            // constructed, with null content fields.
            byte[] content = this.getContentByte(messageDTO.getMessageContent());
            Protocol.WebPage webPage = Protocol.WebPage.parseFrom(content);
            extractContent(webPage);
        } catch (Exception e){
            Logger2.reportException("NewsMessageEntity", e);
        }
    }

    /**
     * Parses the content into this entity and then registers it through newsMessageEntity.
     * Registration happens even if parsing threw, so the caller always gets the builder back.
     */
    @Override
    public DialogMessageObj.Builder builder(DialogMessageObj.Builder builder, Protocol.DialogMessage message) {
        try {
            ByteString content = message.getMessageContent();
            Protocol.WebPage webPage = Protocol.WebPage.parseFrom(content);
            extractContent(webPage);
        } catch (Exception e){
            Logger2.reportException("NewsMessageEntity", e);
        }
        return builder.newsMessageEntity(this);
    }

    /**
     * Copies only url, title, summary, imgUrl and containsVideo; uniqueId and sourceId keep any
     * value set earlier.
     */
    private void extractContent(Protocol.WebPage webPage) {
        this.url = webPage.getUrl();
        this.title = webPage.getTitle();
        this.summary = webPage.getSummary();
        this.imgUrl = webPage.getImgUrl();
        this.containsVideo = webPage.getContainsVideo();
    }

}
