/*
 * Adds an activity to the shared HHApplication.activities list and removes it when that activity
 * is destroyed. The list is locked on itself for each add and each remove. Each track call
 * registers its own lifecycle callback, which acts only on the tracked instance and unregisters
 * itself after removing it.
 */
package com.cyvenex.hoho.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.cyvenex.hoho.app.HHApplication;

/**
 * Keeps HHApplication's activity stack: an activity is added when tracked and removed when it is
 * destroyed.
 */
public final class ActivityTracker {

    private ActivityTracker() {
    }

    public static void track(final Activity activity) {
        synchronized (HHApplication.activities) {
            // The contains check keeps one entry per activity when track is called more than once.
            if (!HHApplication.activities.contains(activity)) {
                HHApplication.activities.add(activity);
            }
        }
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity a) {
                // Callbacks fire for every activity of the application, so only the one captured
                // by this call is removed.
                if (a == activity) {
                    synchronized (HHApplication.activities) {
                        HHApplication.activities.remove(a);
                    }
                    a.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }
        });
    }
}
