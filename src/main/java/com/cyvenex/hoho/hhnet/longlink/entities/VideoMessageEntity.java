/*
 * Describes a video message: remote url and thumbnail image, local file paths, dimensions,
 * duration, size and a completed-size counter. It is filled by a Builder, or by parsing content as
 * a Protocol.Video from a MessageDTO or from a dialog message in builder. Parse failures are
 * reported through Logger2. The parse path sets only the remote metadata, so localPath,
 * imgLocalPath and completedSize come only from the Builder.
 */
package com.cyvenex.hoho.hhnet.longlink.entities;

import com.google.protobuf.ByteString;
import com.cyvenex.hoho.model.DialogMessageObj;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.MessageDTO;
import hoho.message.Protocol;

public class VideoMessageEntity extends MessageEntity {


    public static class Builder {

        private String name;
        private String localPath;
        private String imgLocalPath;
        private String url;
        private int size;
        private String imgUrl;
        private int width;
        private int height;
        public int duration;
        /**
         * Package-private with no fluent setter, so it stays 0 unless code in this package assigns
         * it before build.
         */
        long completedSize;


        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder localPath(String localPath) {
            this.localPath = localPath;
            return this;
        }

        public Builder imgLocalPath(String imgLocalPath) {
            this.imgLocalPath = imgLocalPath;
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

        public Builder width(int w) {
            this.width = w;
            return this;
        }

        public Builder height(int h) {
            this.height = h;
            return this;
        }

        public Builder duration(int duration) {
            this.duration = duration;
            return this;
        }

        public VideoMessageEntity build() {
            return new VideoMessageEntity(this);
        }

    }

    public String name;
    public String url;
    public String imgUrl;
    public String imgLocalPath;
    public String localPath;
    public int duration;
    public int width;
    public int height;
    public int size;
    public long completedSize;

    /**
     * Private; copies every Builder field, including the local paths and completedSize.
     */
    private VideoMessageEntity(Builder builder) {
        this.name = builder.name;
        this.url = builder.url;
        this.size = builder.size;
        this.duration = builder.duration;

        this.imgUrl = builder.imgUrl;
        this.width = builder.width;
        this.height = builder.height;
        this.localPath = builder.localPath;
        this.imgLocalPath = builder.imgLocalPath;
        this.completedSize = builder.completedSize;
    }

    public VideoMessageEntity(Protocol.DialogMessage message) {
        super(message);
    }

    public VideoMessageEntity(MessageDTO messageDTO) {
        super(messageDTO);
        // A read or parse failure leaves every content field at its default (null or 0), but the
        // object is still constructed.
        try {
            byte[] content = this.getContentByte(messageDTO.getMessageContent());
            Protocol.Video video = Protocol.Video.parseFrom(content);
            extractContent(video);
        } catch (Exception e) {
            Logger2.reportException("VideoMessageEntity", e);
        }
    }

    /**
     * Parses the video content into this entity and registers it on the given builder whether or
     * not parsing worked.
     */
    @Override
    public DialogMessageObj.Builder builder(DialogMessageObj.Builder builder, Protocol.DialogMessage message) {
        try {
            ByteString content = message.getMessageContent();
            Protocol.Video video = Protocol.Video.parseFrom(content);
            extractContent(video);
        } catch (Exception e) {
            Logger2.reportException("VideoMessageEntity", e);
        }
        return builder.videoMessageEntity(this);
    }


    /**
     * Sets name, url, size, imgUrl, width, height and duration. localPath, imgLocalPath and
     * completedSize keep their current values, so calling builder on a Builder-made entity
     * preserves its local file references.
     */
    private void extractContent(Protocol.Video video) {
        this.name = video.getName();
        this.url = video.getUrl();
        this.size = video.getSize();

        this.imgUrl = video.getImgUrl();
        this.width = video.getWidth();
        this.height = video.getHeight();
        this.duration = video.getDuration();
    }
}
