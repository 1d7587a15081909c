package com.cyvenex.hoho.video.videoplayer.utils;

import android.app.Activity;
import android.view.View;

/**
 * Hides the navigation keys for full-screen content and restores the flags saved before.
 */
public class CommonUtil {

    public static void hideNavKey(Activity activity) {
        // This replaces all flags; a caller saves getSystemUiVisibility() first to restore it
        // later. With sticky immersive mode, bars shown by a swipe hide again by themselves.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Puts back exactly the saved value, not just the navigation bit.
     */
    public static void showNavKey(Activity activity, int systemUiVisibility) {
        activity.getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
    }
}
