package com.cyvenex.hoho.ui.activity.k12.webrtc.client;

/**
 * Settings a client builds its peer connection with: the capture size for video (camera or screen)
 * and whether a local audio track is made.
 */
public class PeerConnectionParameters {

    public int videoWidth = 1280;

    public int videoHeight = 720;

    /**
     * This is off by default, and the local stream then has video only.
     */
    public boolean audioCallEnabled;
}
