package com.cyvenex.hoho.video.videoplayer.model;

import java.io.Serializable;

/**
 * A video to play with its page: the feed or message it came from (serializable), the page url,
 * the resolved stream url and the texts shown beside the player.
 */
public class VideoModel implements Serializable {

    private String url;
    /**
     * The source entity travels with the model, so it must be serializable itself.
     */
    private Serializable serializable;
    private String title;
    private String imageUrl;
    private String summary;
    private String messageId;
    private String videoUrl;
    private String originForwardMessageId;

    /**
     * The texts stay null until initVideoNeedParameter runs.
     */
    public VideoModel(String url, Serializable serializable) {
        this.url = url;
        this.serializable = serializable;
    }

    /**
     * Fills the texts from the feed or message entity; url is the page the stream is resolved
     * from.
     */
    public void initVideoNeedParameter(String title, String url, String imageUrl, String summary, String messageId) {
        this.title = title;
        // This replaces the url given to the constructor.
        this.url = url;
        this.imageUrl = imageUrl;
        this.summary = summary;
        this.messageId = messageId;
    }

    public Serializable getSerializable() {
        return serializable;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSummary() {
        return summary;
    }

    public String getMessageId() {
        return messageId;
    }

    /**
     * Null until setVideoUrl stores the resolved stream.
     */
    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /** The id of the message this one was forwarded from; empty when it is an original. */
    public String getOriginForwardMessageId() {
        // A null is returned as an empty string, so callers can test with isEmpty.
        return originForwardMessageId == null ? "" : originForwardMessageId;
    }
}
