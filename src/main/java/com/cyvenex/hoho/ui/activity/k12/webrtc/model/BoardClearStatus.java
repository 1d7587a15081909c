/*
 * Gson model carrying one int whiteboard clear state, used as the payload of
 * BoardClearStatusResponse.
 */
package com.cyvenex.hoho.ui.activity.k12.webrtc.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

//0. 默认状态, 1. 白板已清空 2. 白板有内容
public class BoardClearStatus implements Serializable {
    @Expose
    public int state;

}
