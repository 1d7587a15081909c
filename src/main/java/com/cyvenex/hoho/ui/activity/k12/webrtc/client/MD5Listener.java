/*
 * Callback that hands a single WebRtcMessage to its implementer.
 */
package com.cyvenex.hoho.ui.activity.k12.webrtc.client;

import com.cyvenex.hoho.ui.activity.k12.webrtc.model.WebRtcMessage;

public interface MD5Listener {
    void onMD5Response(WebRtcMessage webRtcMessage);
}
