/*
 * Represents a voice message, built in one of three ways: field by field through the nested
 * Builder, decoded at construction from a MessageDTO, or created from a Protocol.DialogMessage
 * whose content is parsed later when builder() runs. Both decoding paths share extractContent. It
 * copies name, url, size and duration from a Protocol.Audio, and reads realSeconds, sampleData and
 * peak from that message's string extension map. Parse failures are reported through Logger2 and
 * swallowed, so the entity survives with whatever fields were already set. Within this class, only
 * the Builder sets content, localFilePath and voicePlayStatus.
 */
package com.cyvenex.hoho.hhnet.longlink.entities;

import com.cyvenex.hoho.model.DialogMessageObj;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.MessageDTO;
import hoho.message.Protocol;

import java.util.Map;

public class AudioMessageEntity extends MessageEntity {

    public String name;
    public String url;
    public int size;
    public byte[] content;
    public int duration;
    public String localFilePath;
    public int voicePlayStatus;
    public String realSeconds;
    public String sampleData;
    public String peak;

    /**
     * Copies every Builder value as is, including the content array reference, without any
     * parsing. The superclass's no-argument constructor runs implicitly, so no message metadata
     * comes from here.
     */
    public AudioMessageEntity(Builder builder) {
        this.name = builder.name;
        this.url = builder.url;
        this.size = builder.size;
        this.content = builder.content;
        this.duration = builder.duration;
        this.localFilePath = builder.localFilePath;
        this.voicePlayStatus = builder.voicePlayStatus;
        this.realSeconds = builder.realSeconds;
        this.sampleData = builder.sampleData;
        this.peak = builder.peak;
    }

    public AudioMessageEntity(MessageDTO messageDTO) {
        super(messageDTO);
        try {
            // getContentByte turns the DTO content into bytes before Protocol.Audio parses them.
            // If either step throws, extractContent never runs and every audio field keeps its
            // default (null or 0).
            extractContent(Protocol.Audio.parseFrom(getContentByte(messageDTO.getMessageContent())));
        } catch (Exception e) {
            Logger2.reportException("AudioMessageEntity", e);
        }
    }

    /**
     * Audio fields stay at their defaults here; they are filled only when builder() parses a
     * DialogMessage's content.
     */
    public AudioMessageEntity(Protocol.DialogMessage dialogMessage) {
        super(dialogMessage);
    }

    @Override
    public DialogMessageObj.Builder builder(DialogMessageObj.Builder builder, Protocol.DialogMessage dmsgDTO) {
        try {
            extractContent(Protocol.Audio.parseFrom(dmsgDTO.getMessageContent()));
        } catch (Exception e) {
            Logger2.reportException("AudioMessageEntity.builder", e);
        }
        // The entity is attached to the DialogMessageObj builder even when parsing failed, so a
        // bad payload yields an entity with default audio fields rather than an error.
        return builder.audioMessageEntity(this);
    }

    private void extractContent(Protocol.Audio messageContent) {
        this.name = messageContent.getName();
        this.url = messageContent.getUrl();
        this.size = messageContent.getSize();
        this.duration = messageContent.getDuration();
        Map<String, String> exts = messageContent.getExtsMap();
        // A key missing from the map sets its field to null and replaces any earlier value. For
        // example, an Audio carrying only "peak" leaves realSeconds and sampleData null.
        if (exts != null) {
            realSeconds = exts.get("realSeconds");
            sampleData = exts.get("sampleData");
            peak = exts.get("peak");
        }
    }

    /**
     * A chainable holder of values; each build() call creates a new entity, and entities from the
     * same Builder share one content array.
     */
    public static class Builder {

        private String name;
        private String url;
        private int size;
        private byte[] content;
        private int duration;
        private String localFilePath;
        private int voicePlayStatus;
        String realSeconds;
        String sampleData;
        String peak;

        public AudioMessageEntity.Builder name(String name) {
            this.name = name;
            return this;
        }

        public AudioMessageEntity.Builder url(String url) {
            this.url = url;
            return this;
        }

        public AudioMessageEntity.Builder size(int size) {
            this.size = size;
            return this;
        }

        public AudioMessageEntity.Builder content(byte[] content) {
            this.content = content;
            return this;
        }

        public AudioMessageEntity.Builder duration(int duration) {
            this.duration = duration;
            return this;
        }

        public AudioMessageEntity.Builder localFilePath(String localFilePath) {
            this.localFilePath = localFilePath;
            return this;
        }

        public AudioMessageEntity.Builder voicePlayStatus(int voicePlayStatus) {
            this.voicePlayStatus = voicePlayStatus;
            return this;
        }

        public Builder realSeconds(String realSeconds) {
            this.realSeconds = realSeconds;
            return this;
        }

        public Builder sampleData(String sampleData) {
            this.sampleData = sampleData;
            return this;
        }

        public Builder peak(String peak) {
            this.peak = peak;
            return this;
        }

        public AudioMessageEntity build() {
            return new AudioMessageEntity(this);
        }
    }
}
