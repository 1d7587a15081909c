/*
 * Plain value object for one folder on the tablet; the single constructor sets the file count,
 * display name, path and size, and no field is marked for Gson.
 */
package com.cyvenex.hoho.ui.activity.k12.webrtc.model;

import java.io.Serializable;

public class BoardFolder implements Serializable {

    //文件数量
    public int count;

    //在平板上看到的名字
    public String name;

    //平板上文件路径地址
    public String path;

    //文件大小
    public long size;


    public BoardFolder(int count, String name, String path, long size) {
        this.count = count;
        this.name = name;
        this.path = path;
        this.size = size;
    }
}
