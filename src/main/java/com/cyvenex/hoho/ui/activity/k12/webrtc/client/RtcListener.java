/*
 * Callbacks a WebRTC client reports to: status text, parsed command messages, connections,
 * incoming screens, finished downloads and raw camera messages.
 */
package com.cyvenex.hoho.ui.activity.k12.webrtc.client;

import com.cyvenex.hoho.ui.activity.k12.webrtc.model.WebRtcMessage;

public interface RtcListener {
    void onStatusChanged(String newStatus);

    void onCommandMessage(String id, WebRtcMessage webRtcMessage);

    void onConnection(String id);

    void onScreenCome(String id);

    void onDownloadFinish(String path);

    void onCameraMessage(String id, String msg);

}
