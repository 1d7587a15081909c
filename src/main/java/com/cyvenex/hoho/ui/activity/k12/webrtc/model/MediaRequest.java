package com.cyvenex.hoho.ui.activity.k12.webrtc.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Media or document playback state exchanged with the board: times in milliseconds, pages for
 * paged documents (a total time of 0 marks paged content).
 */
public class MediaRequest implements Serializable {

    @Expose
    private String name;
    /**
     * Position in milliseconds. As an int it tops out at 2147483647 ms, about 24.8 days.
     */
    @Expose
    private int time;
    /**
     * A value of 0 marks paged content, so check for it before using it as a divisor in a progress
     * ratio.
     */
    @Expose
    private int totalTime;
    @Expose
    private int page;
    @Expose
    private int totalPage;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
