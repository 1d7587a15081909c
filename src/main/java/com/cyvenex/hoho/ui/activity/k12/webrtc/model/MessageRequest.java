/*
 * Payload of BoardMessageRequest: a message body serialized under the key "content", plus an int
 * code giving the kind of content.
 */
package com.cyvenex.hoho.ui.activity.k12.webrtc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MessageRequest implements Serializable {
    @SerializedName("content")
    @Expose
    public String messageContent;

    //0.文本 1. 图片 2. 视频 3. 文件 4. 文件夹
    @Expose
    public int contentType;

}
