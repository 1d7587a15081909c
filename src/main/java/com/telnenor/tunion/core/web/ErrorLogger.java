package com.telnenor.tunion.core.web;

import android.util.Log;

/**
 * Logs an exception the SDK recovers from.
 */
public class ErrorLogger {
    public static void log(Throwable e, String msg) {
        // This is written at error level whether or not LogUtils.isDebug is on.
        Log.e(LogUtils.TAG, msg, e);
    }
}
