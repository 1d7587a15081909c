/*
 * Reports soft keyboard open and close events for an activity. register hooks a global layout
 * listener onto the window's decor view. On every layout pass it measures how far the visible
 * frame's bottom sits above the root view's height, and it tells the listener only when that
 * open-or-closed state changes. addKeyboardListener is an alias that goes through register.
 */
package com.cyvenex.hoho.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Soft keyboard visibility: watches the activity's visible frame and reports the keyboard
 * height when it opens or closes.
 */
public final class ListenerRegistry {

    /** A keyboard counts as open when it takes more than this share of the screen. */
    private static final float KEYBOARD_MIN_SHARE = 0.15f;

    public interface KeyboardListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }

    public interface KeyboardHeightListener extends KeyboardListener {
    }

    private ListenerRegistry() {
    }

    public static void register(Activity activity, final KeyboardListener listener) {
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Per-registration state that starts false, so a first layout with the keyboard closed
            // reports nothing; only transitions reach the listener.
            private boolean shown;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int screen = root.getRootView().getHeight();
                // The gap below the visible frame; e.g. screen 2000, visible.bottom 1200 gives
                // height 800, which is above 2000 × 0.15 = 300, so the keyboard counts as open.
                int height = screen - visible.bottom;
                // A zero screen height, as before the view is measured, always counts as closed.
                boolean open = screen > 0 && height > screen * KEYBOARD_MIN_SHARE;
                if (open != shown) {
                    shown = open;
                    if (open) {
                        listener.onKeyboardShown(height);
                    } else {
                        // On hide the reported height is whatever gap remains below the threshold,
                        // so it may be nonzero.
                        listener.onKeyboardHidden(height);
                    }
                }
            }
        });
    }

    public static void addKeyboardListener(Activity activity, KeyboardListener listener) {
        register(activity, listener);
    }
}
