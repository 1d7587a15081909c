/*
 * Gson model of a box with float width, height and x/y position plus a file path, which goes on
 * the wire under the key "file". BoardScreen holds an array of these and BoardResize holds two.
 */
package com.cyvenex.hoho.ui.activity.k12.webrtc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Adjustable implements Serializable{
    @Expose
    public float width;
    @Expose
    public float height;
    @Expose
    public float x;
    @Expose
    public float y;
    @Expose
    @SerializedName("file")
    public String filePath;
}
