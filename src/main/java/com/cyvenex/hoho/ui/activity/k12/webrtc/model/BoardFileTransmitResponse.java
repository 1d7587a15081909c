/*
 * Gson payload wrapping the BoardFileInfo that the board returns for the MD5 and write-file
 * responses.
 */
package com.cyvenex.hoho.ui.activity.k12.webrtc.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class BoardFileTransmitResponse implements Serializable {
    @Expose
    public BoardFileInfo fileInfo;
}
