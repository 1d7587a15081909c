/*
 * Wrapper that nests a BoardScreen under the JSON key "board"; it is the payload of both the
 * screen get response and the screen change request.
 */
package com.cyvenex.hoho.ui.activity.k12.webrtc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BoardScreenData implements Serializable{
    @Expose
    @SerializedName("board")
    public BoardScreen boardScreen;
}
