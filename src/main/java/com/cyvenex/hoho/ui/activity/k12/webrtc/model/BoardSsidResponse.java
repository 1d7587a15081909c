/*
 * Payload with one ssid string; the field is package-private, so code outside this package cannot
 * read it directly.
 */
package com.cyvenex.hoho.ui.activity.k12.webrtc.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class BoardSsidResponse implements Serializable {
    @Expose
    String ssid;
}
