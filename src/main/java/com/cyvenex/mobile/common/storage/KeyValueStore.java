/*
 * Holds one shared SharedPreferences file for app-wide strings; ConfigStore reads values back from
 * the same file by PREFS_NAME.
 */
package com.cyvenex.mobile.common.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide string settings kept in SharedPreferences.
 */
public class KeyValueStore {

    public static final String PREFS_NAME = "key_value_store";

    private static KeyValueStore instance;

    private final SharedPreferences prefs;

    private KeyValueStore(Context context) {
        // Uses the application context, so the shared instance holds no activity.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized KeyValueStore getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used.
            instance = new KeyValueStore(context);
        }
        return instance;
    }

    public void put(String key, String value) {
        // apply() writes to disk in the background, but the new value can be read at once.
        prefs.edit().putString(key, value).apply();
    }
}
