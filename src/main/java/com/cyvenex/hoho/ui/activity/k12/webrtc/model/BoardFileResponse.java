/*
 * Gson payload shared by the file, writing-time, writing-list and log responses in
 * WebRtcMessageType. It holds a date list, a list of named entries and a list of transferable file
 * descriptions, and any list absent from the JSON stays null.
 */
package com.cyvenex.hoho.ui.activity.k12.webrtc.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class BoardFileResponse implements Serializable {
    //Board File日期
    @Expose
    public String[] boardWritingDateList;
    //获取板子文件名称，地址
    @Expose
    public List<BoardFileItem> boardFileItemList;
    //文件传送使用的object
    @Expose
    public List<BoardFileInfo> boardFileInfos;

    /**
     * One listed entry with a name, count, path and size; its public no-arg constructor keeps it
     * creatable by Gson and reflection.
     */
    public static class BoardFileItem {

        @Expose
        public String name;
        @Expose
        public int count;
        @Expose
        public String path;
        @Expose
        public long size;

        public BoardFileItem() {
        }

    }
}
