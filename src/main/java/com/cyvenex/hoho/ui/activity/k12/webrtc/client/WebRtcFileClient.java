package com.cyvenex.hoho.ui.activity.k12.webrtc.client;

import android.content.Context;

import org.webrtc.EglBase;
import org.webrtc.VideoRenderer;

/**
 * Client of the board's file-transfer rooms (type 4): the room is usable once joined, and upload
 * and download channels are opened on its peer connection (getPeer).
 */
public class WebRtcFileClient extends WebRtcControlClient {

    public WebRtcFileClient(Context context, RtcListener listener, String domain, PeerConnectionParameters params,
                            EglBase.Context eglContext, VideoRenderer.Callbacks localRender,
                            VideoRenderer.Callbacks remoteRender) {
        // All setup is inherited from WebRtcControlClient. This class adds no fields or overrides,
        // so its behaviour, including rendering and the EGL context, is decided there.
        super(context, listener, domain, params, eglContext, localRender, remoteRender);
    }
}
