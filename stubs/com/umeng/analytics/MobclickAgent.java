// Stand-in for Umeng analytics' MobclickAgent: no analytics server; page and session events are only logged.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onPageStart(String page) {
        Log.d(TAG, "page start " + page);
    }

    public static void onPageEnd(String page) {
        Log.d(TAG, "page end " + page);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + (context == null ? null : context.getClass().getSimpleName()));
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + (context == null ? null : context.getClass().getSimpleName()));
    }
}
