/*
 * Stores the filters of one search: scope, group, keyword, a start and end time window, a sender
 * figure id and a topic-and-file flag, plus the time the record was made.
 */
package com.cyvenex.hoho.model;

/**
 * 搜索记录
 */

public class SearchHistory {

    public String groupId;
    public String keyword;
    public long startTime;
    public long endTime;
    public String fromFigureId;
    public Boolean onlyTopicAndFile;
    public long updateDate;//搜索时间
    public int scope;

    public SearchHistory(int scope, String groupId, String keyword, long startTime, long endTime, String fromFigureId, Boolean onlyTopicAndFile){
        this.groupId = groupId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.fromFigureId = fromFigureId;
        this.keyword = keyword;
        this.onlyTopicAndFile = onlyTopicAndFile;
        // Taken from the wall clock in milliseconds when the object is built, and no constructor
        // argument can override it.
        this.updateDate = System.currentTimeMillis();
        this.scope = scope;
    }

}
