/*
 * Represents a continuity message card: a link, title, image, author and speaker details, a
 * scheduled time with a duration, and a summary line. The Builder path and both decoding paths end
 * with the same rule. An empty summary is replaced by the formatted expectTime, a space, then the
 * formatted duration. Decoding reads optional details from the protocol's string extension map and
 * parses the numeric ones. Decoding errors, including malformed numbers, are reported through
 * Logger2 and swallowed.
 */
package com.cyvenex.hoho.hhnet.longlink.entities;

import android.text.TextUtils;

import com.cyvenex.hoho.model.DialogMessageObj;
import com.cyvenex.hoho.utils.DateUtils;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.MessageDTO;
import hoho.message.Protocol;

import java.util.Locale;
import java.util.Map;

public class ContinuityMessageEntity extends MessageEntity {

    public String url;
    public String title;
    //图片地址
    public String imgUrl;
    /**
     * These defaults hold only for entities created from a DialogMessage before builder() runs, or
     * when decoding fails before extractContent starts.
     */
    public String continuityId = "";
    public String authorFigureId = "";
    public String speakers = "";
    //参与人数
    public String participantCount = "";
    //是否允许转发
    public String allowForward = "true";
    public long expectTime;
    public int duration;
    public String summary;

    public ContinuityMessageEntity(Builder builder) {
        this.url = builder.url;
        this.title = builder.title;
        this.imgUrl = builder.imgUrl;
        this.continuityId = builder.continuityId;
        this.authorFigureId = builder.authorFigureId;
        this.speakers = builder.speakers;
        this.participantCount = builder.participantCount;
        this.allowForward = builder.allowForward;
        this.expectTime = builder.expectTime;
        this.duration = builder.duration;
        this.summary = builder.summary;
        // With no summary set, the summary is built from DateUtils.formatDate(expectTime) and
        // DateUtils.formatDuration(duration) joined by one space. Even when both values are 0, the
        // result has at least that space, so it is not empty.
        if (TextUtils.isEmpty(summary)) {
            summary = String.format(Locale.getDefault(), "%s %s", DateUtils.formatDate(expectTime),
                    DateUtils.formatDuration(duration));
        }
    }

    public ContinuityMessageEntity(MessageDTO messageDTO) {
        super(messageDTO);
        try {
            // If parsing fails here, the declared defaults stay and summary stays null, because
            // the fallback summary is built only inside extractContent.
            extractContent(Protocol.Continuity.parseFrom(getContentByte(messageDTO.getMessageContent())));
        } catch (Exception e) {
            Logger2.reportException("ContinuityMessageEntity", e);
        }
    }

    /**
     * All content fields keep their declared defaults (empty strings and allowForward "true") and
     * summary stays null until builder() decodes the content.
     */
    public ContinuityMessageEntity(Protocol.DialogMessage dialogMessage) {
        super(dialogMessage);
    }

    @Override
    public DialogMessageObj.Builder builder(DialogMessageObj.Builder builder, Protocol.DialogMessage dmsgDTO) {
        try {
            extractContent(Protocol.Continuity.parseFrom(dmsgDTO.getMessageContent()));
        } catch (Exception e) {
            Logger2.reportException("ContinuityMessageEntity", e);
        }
        return builder.continuityMessageEntity(this);
    }

    private void extractContent(Protocol.Continuity messageContent) {
        this.url = messageContent.getUrl();
        this.title = messageContent.getTitle();
        this.imgUrl = messageContent.getImgUrl();
        this.authorFigureId = messageContent.getAuthorFigureId();
        this.continuityId = messageContent.getContinuityId();
        // ext
        Map<String, String> exts = messageContent.getExtsMap();
        if (exts != null) {
            // The extension key "auths" feeds speakers. A missing key assigns null to speakers,
            // participantCount or allowForward, replacing the defaults "" and "true".
            this.speakers = exts.get("auths");
            this.participantCount = exts.get("participantCount");
            this.allowForward = exts.get("allowForward");
            // An absent key leaves expectTime or duration unchanged, which is 0 on a fresh entity.
            if (exts.get("expectTime") != null) {
                // A non-numeric value throws NumberFormatException, which stops extractContent
                // here. Duration and summary are then left unset, and the caller's catch reports
                // the error.
                this.expectTime = Long.parseLong(exts.get("expectTime"));
            }
            if (exts.get("duration") != null) {
                this.duration = Integer.parseInt(exts.get("duration"));
            }
        }
        // A summary sent by the protocol takes precedence; the formatted time and duration are
        // used only when it is empty.
        this.summary = messageContent.getSummary();
        if (TextUtils.isEmpty(summary)) {
            summary = String.format(Locale.getDefault(), "%s %s", DateUtils.formatDate(expectTime),
                    DateUtils.formatDuration(duration));
        }
    }

    /**
     * speakers, participantCount and allowForward default to the same values as the entity fields.
     * continuityId and authorFigureId default to null here, so build() without them yields null
     * rather than "".
     */
    public static class Builder {

        String url;
        String title;
        String imgUrl;
        String continuityId;
        String authorFigureId;
        String speakers = "";
        String participantCount = "";
        String allowForward = "true";
        String summary;
        long expectTime;
        int duration;

        public ContinuityMessageEntity.Builder url(String url) {
            this.url = url;
            return this;
        }

        public ContinuityMessageEntity.Builder title(String title) {
            this.title = title;
            return this;
        }

        public ContinuityMessageEntity.Builder summary(String summary) {
            this.summary = summary;
            return this;
        }

        public ContinuityMessageEntity.Builder imgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
            return this;
        }

        public ContinuityMessageEntity.Builder continuityId(String continuityId) {
            this.continuityId = continuityId;
            return this;
        }

        public ContinuityMessageEntity.Builder authorFigureId(String authorFigureId) {
            this.authorFigureId = authorFigureId;
            return this;
        }

        public ContinuityMessageEntity.Builder speakers(String speakers) {
            this.speakers = speakers;
            return this;
        }

        public ContinuityMessageEntity.Builder participantCount(String participantCount) {
            this.participantCount = participantCount;
            return this;
        }

        public ContinuityMessageEntity.Builder allowForward(String allowForward) {
            this.allowForward = allowForward;
            return this;
        }

        public ContinuityMessageEntity.Builder expectTime(long expectTime) {
            this.expectTime = expectTime;
            return this;
        }

        public ContinuityMessageEntity.Builder duration(int duration) {
            this.duration = duration;
            return this;
        }

        public ContinuityMessageEntity build() {
            return new ContinuityMessageEntity(this);
        }

    }
}
