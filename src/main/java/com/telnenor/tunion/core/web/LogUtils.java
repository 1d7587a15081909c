package com.telnenor.tunion.core.web;

import android.util.Log;

/**
 * The SDK's log; debug lines are written only while isDebug is on.
 */
public class LogUtils {
    public static final String TAG = "TUnionSDK";
    /**
     * volatile, so a change made on one thread is seen by logging calls on other threads.
     */
    public static volatile boolean isDebug = false;

    public static void debug(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        // Error lines are always written, unlike debug lines.
        Log.e(tag, msg);
    }
}
