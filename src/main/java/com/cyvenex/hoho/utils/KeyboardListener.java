package com.cyvenex.hoho.utils;

import android.app.Activity;

/**
 * Soft keyboard open/close callbacks for an activity (see ListenerRegistry).
 */
public final class KeyboardListener {

    /**
     * Adds no methods: callers implement ListenerRegistry.KeyboardListener's contract unchanged.
     */
    public interface OnKeyboardChangeListener extends ListenerRegistry.KeyboardListener {
    }

    private KeyboardListener() {
    }

    public static void register(Activity activity, OnKeyboardChangeListener listener) {
        ListenerRegistry.register(activity, listener);
    }
}
