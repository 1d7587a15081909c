/*
 * Gson model describing one file by name, type string, size, path and md5, plus an offset used
 * while the file is being transferred. It is the fileInfo payload of BoardFileTransmitRequest and
 * BoardFileTransmitResponse, and the element type of BoardFileResponse.boardFileInfos.
 */
package com.cyvenex.hoho.ui.activity.k12.webrtc.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class BoardFileInfo implements Serializable {

    @Expose
    public String name;
    @Expose
    public String type;//pdf dox docx pptx 0.pdf 1.doc 2.pptx 3.docx png jpg
    @Expose
    public long size;
    @Expose
    public String path;
    @Expose
    public String md5;
    //白板文件传输时使用
    @Expose
    public long offset;

    /**
     * Lists every field for logging; string fields are wrapped in single quotes and the numeric
     * size and offset are not.
     */
    @Override
    public String toString() {
        return "BoardFileInfo{" +
                "name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", size=" + size +
                ", path='" + path + '\'' +
                ", md5='" + md5 + '\'' +
                ", offset=" + offset +
                '}';
    }


}
