package com.cyvenex.mobile.common.config;

import android.content.Context;

import com.cyvenex.mobile.common.storage.KeyValueStore;

/**
 * Reads the app's stored configuration values (written through KeyValueStore).
 */
public class ConfigStore {

    /**
     * Null when the key was never stored.
     */
    public static String getString(Context context, String key) {
        // The same preferences file KeyValueStore writes, in private mode; a missing key gives
        // null.
        return context.getSharedPreferences(KeyValueStore.PREFS_NAME, Context.MODE_PRIVATE).getString(key, null);
    }
}
