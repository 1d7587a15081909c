package com.cyvenex.hoho.ui.activity.k12.webrtc.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

//白板文件传输请求样本
public class BoardFileTransmitRequest implements Serializable {
    //文件类型 0:视频  1:音频 2:其他
    @Expose
    public int type;
    //文件信息
    @Expose
    public BoardFileInfo fileInfo;
    //0:短期(不保留文件) 1:长期(保留文件)
    @Expose
    public int keep;
    //房间号
    @Expose
    public String roomId;
}
