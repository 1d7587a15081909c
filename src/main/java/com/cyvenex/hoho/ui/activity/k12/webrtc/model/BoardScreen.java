/*
 * Whole-board state made of every element box, a background string, and the board's width and
 * height as ints, while the boxes themselves use floats.
 */
package com.cyvenex.hoho.ui.activity.k12.webrtc.model;

import com.google.gson.annotations.Expose;

public class BoardScreen {
    @Expose
    public Adjustable[] adjustable;
    @Expose
    public String background;
    @Expose
    public int height;
    @Expose
    public int width;

}
