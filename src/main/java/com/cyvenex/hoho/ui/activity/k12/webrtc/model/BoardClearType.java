/*
 * Gson model holding one int type code; unlike its neighbours it is not Serializable.
 */
package com.cyvenex.hoho.ui.activity.k12.webrtc.model;

import com.google.gson.annotations.Expose;

public class BoardClearType {
    @Expose
    public int type;//1 网络端 2 设备app端
}
