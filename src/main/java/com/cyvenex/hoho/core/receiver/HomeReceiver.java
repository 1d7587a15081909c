/*
 * Sets the application-wide background flag when a system-dialog close broadcast names the home or
 * recent-apps key; nothing in this receiver ever sets the flag back to false.
 */
package com.cyvenex.hoho.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvenex.hoho.app.HHApplication;

/**
 * Listens for ACTION_CLOSE_SYSTEM_DIALOGS; the home and recent-apps keys put the app in the
 * background state.
 */
public class HomeReceiver extends BroadcastReceiver {

    private static final String KEY_REASON = "reason";
    private static final String REASON_HOME_KEY = "homekey";
    private static final String REASON_RECENT_APPS = "recentapps";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            String reason = intent.getStringExtra(KEY_REASON);
            // Calling equals on the constant treats a missing reason extra (null) as neither key,
            // so other close reasons leave the flag alone.
            if (REASON_HOME_KEY.equals(reason) || REASON_RECENT_APPS.equals(reason)) {
                HHApplication.isInBackground = true;
            }
        }
    }
}
