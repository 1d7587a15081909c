package com.cyvenex.hoho.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores a second tap within MIN_INTERVAL ms, so a double tap does not
 * run the action twice.
 */
public abstract class SafeClickListener implements View.OnClickListener {

    private static final long MIN_INTERVAL = 800;

    /**
     * Starts at 0, and elapsedRealtime counts from boot, so the first tap always passes.
     */
    private long lastClick;

    @Override
    public final void onClick(View view) {
        // Monotonic clock; changing the wall clock cannot block or allow taps.
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick >= MIN_INTERVAL) {
            lastClick = now;
            onSafeClick(view);
        }
    }

    protected abstract void onSafeClick(View view);
}
