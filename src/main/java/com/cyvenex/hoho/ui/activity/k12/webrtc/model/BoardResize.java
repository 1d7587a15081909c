/*
 * Payload of BoardResizeRequest carrying two Adjustable boxes under the JSON keys adjustable and
 * adjust.
 */
package com.cyvenex.hoho.ui.activity.k12.webrtc.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class BoardResize implements Serializable {
    @Expose
    public Adjustable adjustable;
    @Expose
    public Adjustable adjust;
}
