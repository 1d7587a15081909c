package com.cyvenex.hoho.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public final class ThreadUtils {

    /**
     * Bound to the main looper, so the class can be loaded from any thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ThreadUtils() {
    }

    /** Queues the runnable on the main thread. */
    public static void postToMainThread(Runnable runnable) {
        MAIN.post(runnable);
    }

    /** Runs at once when already on the main thread, else queues it there. */
    public static void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable finishes before this returns; from other threads it runs
        // later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
