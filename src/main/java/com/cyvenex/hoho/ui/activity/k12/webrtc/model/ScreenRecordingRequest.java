/*
 * Payload for both starting and stopping local screen recording, holding one long time value sent
 * under the key "time".
 */
package com.cyvenex.hoho.ui.activity.k12.webrtc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ScreenRecordingRequest implements Serializable {
    //录屏时间
    @SerializedName("time")
    @Expose
    public long time;

}
