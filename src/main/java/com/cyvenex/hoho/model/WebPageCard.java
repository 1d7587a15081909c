/*
 * Holds the data of one link preview card as a mutable serializable bean: page url, title, summary
 * and image, two id strings, and a video flag.
 */
package com.cyvenex.hoho.model;

import java.io.Serializable;

/**
 * A link card: the page's title, summary, image and url, the ids of the feed item it came from,
 * and whether the page holds a video.
 */
public class WebPageCard implements Serializable {

    private String url;
    private String title;
    private String summary;
    private String imgUrl;
    /**
     * uniqueId and sourceId are plain strings set by whatever builds the card; nothing here checks
     * them or links them to each other.
     */
    private String uniqueId;
    private String sourceId;
    private boolean containsVideo;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSummary() { return summary; }
    public void setSummary(String summary) { this.summary = summary; }
    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    public String getUniqueId() { return uniqueId; }
    public void setUniqueId(String uniqueId) { this.uniqueId = uniqueId; }
    public String getSourceId() { return sourceId; }
    public void setSourceId(String sourceId) { this.sourceId = sourceId; }
    public boolean isContainsVideo() { return containsVideo; }
    public void setContainsVideo(boolean containsVideo) { this.containsVideo = containsVideo; }

    /**
     * Prints only url and title, so logs of a card leave out its summary, image, ids and video
     * flag.
     */
    @Override
    public String toString() {
        return "WebPageCard{url='" + url + "', title='" + title + "'}";
    }
}
