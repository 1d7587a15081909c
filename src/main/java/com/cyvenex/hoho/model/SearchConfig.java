package com.cyvenex.hoho.model;

/**
 * Public fields set directly; both times default to 0.
 */
public class SearchConfig {
    /**
     * search from user
     */
    public String from;

    /**
     * whether or not to search only for topics and files
     */
    public boolean onlyTopicAndFile = false;

    /**
     * start time
     */
    public long startTime = 0;

    /**
     * end  time
     */
    public long endTime = 0;
}
