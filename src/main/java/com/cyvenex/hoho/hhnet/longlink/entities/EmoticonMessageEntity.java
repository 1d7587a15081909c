/*
 * Represents an emoticon message holding a name, url, size, tag, width, height, raw content and a
 * local file path. It can be built through the nested Builder, decoded at construction from a
 * MessageDTO, or created from a Protocol.DialogMessage whose content is decoded later in
 * builder(). Both decoding paths call extractContent on a Protocol.Emoticon. Failures are reported
 * through Logger2 and leave the fields at their defaults.
 */
package com.cyvenex.hoho.hhnet.longlink.entities;

import com.cyvenex.hoho.model.DialogMessageObj;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.MessageDTO;
import hoho.message.Protocol;

public class EmoticonMessageEntity extends MessageEntity {

    public String name;
    public String url;
    public int size;
    public byte[] content;
    public String tag;
    public int width;
    public int height;
    public String localFilePath;

    /**
     * Copies every Builder value directly, with no parsing and no defaults applied; unset Builder
     * fields arrive as null or 0.
     */
    public EmoticonMessageEntity(Builder builder) {
        this.name = builder.name;
        this.url = builder.url;
        this.size = builder.size;
        this.content = builder.content;
        this.tag = builder.tag;
        this.width = builder.width;
        this.height = builder.height;
        this.localFilePath = builder.localFilePath;
    }

    public EmoticonMessageEntity(MessageDTO messageDTO) {
        super(messageDTO);
        try {
            // If getContentByte or parsing throws, no field is filled and all stay null or 0.
            extractContent(Protocol.Emoticon.parseFrom(getContentByte(messageDTO.getMessageContent())));
        } catch (Exception e) {
            Logger2.reportException("EmoticonMessageEntity", e);
        }
    }

    /**
     * Emoticon fields stay at their defaults until builder() parses this message's content.
     */
    public EmoticonMessageEntity(Protocol.DialogMessage dialogMessage) {
        super(dialogMessage);
    }

    @Override
    public DialogMessageObj.Builder builder(DialogMessageObj.Builder builder, Protocol.DialogMessage dmsgDTO) {
        try {
            extractContent(Protocol.Emoticon.parseFrom(dmsgDTO.getMessageContent()));
        } catch (Exception e) {
            Logger2.reportException("EmoticonMessageEntity", e);
        }
        // The entity is attached even when parsing failed, so a bad payload gives empty emoticon
        // fields rather than an error.
        return builder.emoticonMessageEntity(this);
    }

    /**
     * Decoding fills only name, url, size, width and height; tag, content and localFilePath remain
     * as they were, which for decoded entities means null.
     */
    private void extractContent(Protocol.Emoticon messageContent) {
        this.name = messageContent.getName();
        this.url = messageContent.getUrl();
        this.size = messageContent.getSize();
        this.width = messageContent.getWidth();
        this.height = messageContent.getHeight();
    }

    public static class Builder {

        private String name;
        private String url;
        private int size;
        private byte[] content;
        private String tag;
        private int width;
        private int height;
        private String localFilePath;

        public Builder() {
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder size(int size) {
            this.size = size;
            return this;
        }

        public Builder content(byte[] content) {
            this.content = content;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder localFilePath(String localFilePath) {
            this.localFilePath = localFilePath;
            return this;
        }

        public EmoticonMessageEntity build() {
            return new EmoticonMessageEntity(this);
        }
    }
}
