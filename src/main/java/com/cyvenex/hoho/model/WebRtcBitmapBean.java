/*
 * Links a view with a file path and a move flag. An Adjustable can be attached after construction.
 * Every field can be read and replaced through its getter and setter.
 */
package com.cyvenex.hoho.model;

import android.view.View;

import com.cyvenex.hoho.ui.activity.k12.webrtc.model.Adjustable;

import java.io.Serializable;

public class WebRtcBitmapBean implements Serializable{
    private View imageView;
    private String path;
    private boolean isMove;
    /**
     * The constructor does not set this field, so it stays null until setAdjustable is called.
     * getAdjustable can therefore return null on a fresh object.
     */
    private Adjustable adjustable;  //对于drawview 来说 每次生命周期有变化

    public WebRtcBitmapBean(View imageview, String path, boolean isMove) {
        this.imageView = imageview;
        this.path = path;
        this.isMove = isMove;
    }

    public View getImageView() {
        return imageView;
    }

    public void setImageView(View imageview) {
        this.imageView = imageview;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isMove() {
        return isMove;
    }

    public void setMove(boolean move) {
        isMove = move;
    }

    public Adjustable getAdjustable() {
        return adjustable;
    }

    public void setAdjustable(Adjustable adjustable) {
        this.adjustable = adjustable;
    }
}
