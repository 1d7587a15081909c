/*
 * Adds no members and forwards all seven constructor arguments to WebRtcControlClient, whose
 * constructor keeps only the listener and domain and uses the context for its factory. Rooms,
 * signalling and data channels all come from that base class.
 */
package com.cyvenex.hoho.ui.activity.k12.webrtc.centralized;

import android.content.Context;

import com.cyvenex.hoho.ui.activity.k12.webrtc.client.PeerConnectionParameters;
import com.cyvenex.hoho.ui.activity.k12.webrtc.client.RtcListener;
import com.cyvenex.hoho.ui.activity.k12.webrtc.client.WebRtcControlClient;

import org.webrtc.EglBase;
import org.webrtc.VideoRenderer;

/**
 * Command-room client of the centralized (集控) board connection; it works as the remote-control
 * client does.
 */
public class WebRtcMsgClient extends WebRtcControlClient {

    public WebRtcMsgClient(Context context, RtcListener listener, String domain, PeerConnectionParameters params,
                           EglBase.Context eglContext, VideoRenderer.Callbacks localRender,
                           VideoRenderer.Callbacks remoteRender) {
        super(context, listener, domain, params, eglContext, localRender, remoteRender);
    }
}
