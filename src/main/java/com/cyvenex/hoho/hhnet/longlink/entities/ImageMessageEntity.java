/*
 * Holds an image message's content: name, URL, byte size, a second image URL with its own size,
 * two pairs of dimensions, and local-only fields for a file path and thumbnail. An entity is made
 * in one of three ways. The Builder is for locally composed images. A MessageDTO has its Base64
 * content decoded and parsed during construction. A Protocol.DialogMessage is parsed only when
 * builder(...) is called. Parse errors are reported through Logger2 and leave the fields
 * unchanged. toString gives a partial dump for logging.
 */
package com.cyvenex.hoho.hhnet.longlink.entities;

import com.cyvenex.hoho.model.DialogMessageObj;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.MessageDTO;
import hoho.message.Protocol;

public class ImageMessageEntity extends MessageEntity {
    public String name;

    public String url;

    public int size;

    public String imgUrl;

    public int imgSize;

    /**
     * width/height and imgWidth/imgHeight come from separate content fields (getWidth/getHeight
     * and getImgWidth/getImgHeight), and nothing here relates the two pairs.
     */
    public int width;

    public int height;

    public int imgWidth;

    public int imgHeight;

    /**
     * localFilePath and thumbnail are never filled from content; only the Builder sets them, so
     * they are null on entities built from a DTO or DialogMessage.
     */
    public String localFilePath;

    public String thumbnail;


    /**
     * Uses the base no-argument constructor, so ids, time and direction stay at their defaults
     * unless the setters are called later.
     */
    public ImageMessageEntity(Builder builder) {
        name = builder.name;
        url = builder.url;
        size = builder.size;
        imgUrl = builder.imgUrl;
        imgSize = builder.imgSize;
        width = builder.width;
        height = builder.height;
        imgWidth = builder.imgWidth;
        imgHeight = builder.imgHeight;
        localFilePath = builder.localFilePath;
        thumbnail = builder.thumbnail;
    }

    /**
     * Only the shared fields are set here; the image fields stay null or 0 until builder(...)
     * parses the content.
     */
    public ImageMessageEntity(Protocol.DialogMessage message) {
        super(message);
    }

    public ImageMessageEntity(MessageDTO dto) {
        super(dto);

        try {
            // Decodes the Base64 content before parsing it as an Image; a failure is logged and
            // the image fields keep their defaults.
            extractContent(Protocol.Image.parseFrom(getContentByte(dto.getMessageContent())));
        } catch (Exception e) {
            Logger2.reportException("ImageMessageEntity", e);
        }
    }


    /**
     * Re-parses the image on each call and overwrites the nine content fields, then attaches this
     * entity to the builder whether or not parsing succeeded.
     */
    @Override
    public DialogMessageObj.Builder builder(DialogMessageObj.Builder builder, Protocol.DialogMessage dialogMessage) {
        try {
            extractContent(Protocol.Image.parseFrom(dialogMessage.getMessageContent()));
        } catch (Exception e) {
            Logger2.reportException("ImageMessageEntity", e);
        }

        return builder.imageMessageEntity(this);
    }

    /**
     * Leaves localFilePath and thumbnail as they were, so values set earlier survive a re-parse.
     */
    private void extractContent(Protocol.Image image) {
        name = image.getName();

        url = image.getUrl();

        size = image.getSize();

        imgUrl = image.getImgUrl();

        imgSize = image.getImgSize();

        width = image.getWidth();

        height = image.getHeight();

        imgWidth = image.getImgWidth();

        imgHeight = image.getImgHeight();
    }

    /**
     * Prints name, url, size, imgUrl, width, height, localFilePath and thumbnail; imgSize,
     * imgWidth and imgHeight do not appear.
     */
    @Override
    public String toString() {
        return "ImageMessageEntity{" +
                "name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", size=" + size +
                ", imgUrl='" + imgUrl + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", localFilePath='" + localFilePath + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                '}';
    }

    /**
     * Unset ints stay 0 and unset strings stay null; build() copies the values into a new entity
     * without any checks.
     */
    public static class Builder {
        private String name;

        private String url;

        private int size;

        private String imgUrl;

        private int imgSize;

        private int width;

        private int height;

        public int imgWidth;

        public int imgHeight;

        private String localFilePath;

        private String thumbnail;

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

        public Builder imgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
            return this;
        }

        public Builder imgSize(int imgSize) {
            this.imgSize = imgSize;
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

        public Builder imgWidth(int imgWidth) {
            this.imgWidth = imgWidth;
            return this;
        }

        public Builder imgHeight(int imgHeight) {
            this.imgHeight = imgHeight;
            return this;
        }

        public Builder localFilePath(String localFilePath) {
            this.localFilePath = localFilePath;
            return this;
        }

        public Builder thumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
            return this;
        }

        public ImageMessageEntity build() {
            return new ImageMessageEntity(this);
        }
    }
}
