/*
 * Callback that reports a boolean connection status; WebRtcFileController acts only on true.
 */
package com.cyvenex.hoho.ui.activity.k12.webrtc.client;

public interface RtcConnectStatusListener {
    public void onRtcConnectStatus(boolean status);
}
