/*
 * Represents one search hit as an immutable value: every field is final and set once by the
 * private constructor from a Builder, so a result can only be made through Builder.build().
 */
package com.cyvenex.hoho.model;

import java.io.Serializable;

/**
 * A web or image search hit: title, summary, url, and for images the picture's url and size.
 */
public class WebSearchResult implements Serializable {

    private final String title;
    private final String summary;
    private final String url;
    private final String imgUrl;
    private final String size;

    /**
     * Copies the builder's current values; any field the builder was never given stays null.
     */
    private WebSearchResult(Builder builder) {
        title = builder.title;
        summary = builder.summary;
        url = builder.url;
        imgUrl = builder.imgUrl;
        size = builder.size;
    }

    public String getTitle() { return title; }
    public String getSummary() { return summary; }
    public String getUrl() { return url; }
    public String getImgUrl() { return imgUrl; }
    public String getSize() { return size; }

    /**
     * Each setter returns the builder for chaining; build() can be called again after more
     * setters, and each call gives a new, separate result.
     */
    public static class Builder {
        private String title;
        private String summary;
        private String url;
        private String imgUrl;
        private String size;

        public Builder title(String title) { this.title = title; return this; }
        public Builder summary(String summary) { this.summary = summary; return this; }
        public Builder url(String url) { this.url = url; return this; }
        public Builder imgUrl(String imgUrl) { this.imgUrl = imgUrl; return this; }
        public Builder size(String size) { this.size = size; return this; }

        public WebSearchResult build() {
            return new WebSearchResult(this);
        }
    }
}
