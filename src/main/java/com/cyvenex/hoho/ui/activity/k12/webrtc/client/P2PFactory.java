/*
 * Creates one WebRTC PeerConnectionFactory on demand and keeps it in a static field for reuse.
 */
package com.cyvenex.hoho.ui.activity.k12.webrtc.client;

import android.content.Context;

import com.cyvenex.hoho.app.HHApplication;

import org.webrtc.PeerConnectionFactory;

public class P2PFactory {

    private static P2PFactory instance = null;
    private static PeerConnectionFactory factory;

    private P2PFactory(Context context, String initAndroidGlobals, boolean initializeVideoCodecs) {
        // The tracer, field trials and Android globals are initialized before the factory is
        // constructed.
        PeerConnectionFactory.initializeInternalTracer();
        PeerConnectionFactory.initializeFieldTrials(initAndroidGlobals);
        PeerConnectionFactory.initializeAndroidGlobals(context, initializeVideoCodecs);
        factory = new PeerConnectionFactory(null);
    }

    /**
     * Only a call made while the factory is null runs the global setup and builds the factory with
     * the application context. Later calls return the stored factory without using their
     * arguments.
     */
    public static PeerConnectionFactory getInstance(Context context, String initAndroidGlobals, boolean initializeVideoCodecs) {
        if (factory == null) {
            instance = null;

            instance = new P2PFactory(HHApplication.appContext, initAndroidGlobals, initializeVideoCodecs);
        }
        return factory;
    }

}
