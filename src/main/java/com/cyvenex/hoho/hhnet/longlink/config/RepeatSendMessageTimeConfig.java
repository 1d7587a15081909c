package com.cyvenex.hoho.hhnet.longlink.config;

import android.content.Context;

import com.cyvenex.hoho.hhnet.longlink.listener.NetWorkListener;

/**
 * Timing of the resend queue (RepeatSendMessageHandler), set from the current network on every
 * connectivity change.
 */
public class RepeatSendMessageTimeConfig {

    /** Milliseconds between two passes over the queued messages. */
    public static volatile long repeatInterval = LongLinkConfig.ISCONNECTTIME;

    /** Passes a message may stay unsent before it is reported as failed. */
    public static volatile int maxRepeatCount = 20;

    /**
     * Called on every connectivity change. The interval and the count are separate volatile
     * writes, so a reader between them can see the new interval with the old count.
     */
    public static void settingConfig(Context context) {
        int networkState = NetWorkListener.getInstance().getNetworkState(context);
        switch (networkState) {
            case NetWorkListener.NETWORK_WIFI:
                repeatInterval = LongLinkConfig.ISCONNECTTIME;
                maxRepeatCount = 20;
                break;
            case NetWorkListener.NETWORK_NONE:
                // nothing can go out; wait longer between passes and allow more of them
                repeatInterval = LongLinkConfig.ISCONNECTTIME * 2;
                maxRepeatCount = 30;
                break;
            // Mobile and other networks wait twice as long as Wi-Fi between passes but keep the
            // Wi-Fi limit of 20.
            default:
                repeatInterval = LongLinkConfig.ISCONNECTTIME * 2;
                maxRepeatCount = 20;
                break;
        }
    }
}
