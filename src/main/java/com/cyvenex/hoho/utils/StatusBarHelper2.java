/*
 * Sets an activity's status bar colour. A tint colour is applied only after tinting has been
 * enabled, while setTranslucent switches the bar to a see-through overlay.
 */
package com.cyvenex.hoho.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

/**
 * Tints the system status bar of an activity.
 */
public class StatusBarHelper2 {

    private final Activity activity;
    /**
     * Starts false, so setStatusBarTintResource does nothing until tinting is enabled; disabling
     * only stops later tint calls and leaves the window flags as they are.
     */
    private boolean tintEnabled;

    public StatusBarHelper2(Activity activity) {
        this.activity = activity;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        tintEnabled = enabled;
        Window window = activity.getWindow();
        if (enabled) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // setStatusBarColor takes effect only while the window draws system bar backgrounds
            // and the translucent-status flag is off.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /** Colours the status bar with the colour resource (when tinting is on). */
    public void setStatusBarTintResource(int colorResId) {
        if (tintEnabled) {
            setStatusBarColor(activity.getResources().getColor(colorResId));
        }
    }

    public void setColor(int colorResId) {
        // Enabling must come first, or setStatusBarTintResource would skip the colour.
        setStatusBarTintEnabled(true);
        setStatusBarTintResource(colorResId);
    }

    /** Lets the content draw under a see-through status bar. */
    public void setTranslucent(boolean translucent) {
        Window window = activity.getWindow();
        if (translucent) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Makes the bar itself transparent so content drawn underneath shows through.
            setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    private void setStatusBarColor(int color) {
        activity.getWindow().setStatusBarColor(color);
    }
}
