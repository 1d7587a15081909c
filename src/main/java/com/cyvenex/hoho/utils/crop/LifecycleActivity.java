/*
 * Base activity that passes its create, start, stop and destroy callbacks on to registered
 * listeners, each time after the framework's own handling via super. Listeners are kept in
 * registration order without duplicates and are notified in that order.
 */
package com.cyvenex.hoho.utils.crop;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * An activity that delegates its life cycle events to any number of
 * lifecycle listeners.
 */
abstract class LifecycleActivity extends Activity {

    /**
     * Notification follows this list's order. Callbacks must not add or remove listeners, because
     * changing the list during the for-each loops throws ConcurrentModificationException.
     */
    private final ArrayList<LifecycleListener> listeners
            = new ArrayList<LifecycleListener>();

    public static interface LifecycleListener {
        public void onActivityCreated(LifecycleActivity activity);
        public void onActivityDestroyed(LifecycleActivity activity);
        public void onActivityStarted(LifecycleActivity activity);
        public void onActivityStopped(LifecycleActivity activity);
    }

    /**
     * No-op implementation to subclass when only some of the four callbacks are needed.
     */
    public static class EmptyLifecycleListener implements LifecycleListener {

        @Override
        public void onActivityCreated(LifecycleActivity activity) {
        }

        @Override
        public void onActivityDestroyed(LifecycleActivity activity) {
        }

        @Override
        public void onActivityStarted(LifecycleActivity activity) {
        }

        @Override
        public void onActivityStopped(LifecycleActivity activity) {
        }
    }

    public void addListener(LifecycleListener listener) {
        // Duplicates are detected with equals, so adding the same listener twice registers it
        // once. A listener added after onCreate misses onActivityCreated.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(LifecycleListener listener) {
        listeners.remove(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (LifecycleListener listener : listeners) {
            listener.onActivityCreated(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (LifecycleListener listener : listeners) {
            listener.onActivityDestroyed(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (LifecycleListener listener : listeners) {
            listener.onActivityStarted(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (LifecycleListener listener : listeners) {
            listener.onActivityStopped(this);
        }
    }
}
