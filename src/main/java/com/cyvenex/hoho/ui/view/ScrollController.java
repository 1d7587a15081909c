/*
 * Converts vertical touch input into integer scroll deltas for a ScrollListener. Drags report
 * finger movement directly, while flings and startScroll drive a Scroller that a self-reposting
 * Handler polls, passing on the change in position at each step. The listener sees onScrollStart
 * once, then onScroll deltas, then onScrollFinished, and finally onScrollStop when the MSG_FINISH
 * pass runs. A new ACTION_DOWN cancels any running animation and pending messages.
 */
package com.cyvenex.hoho.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Turns drags, flings and programmatic scrolls into onScroll deltas. A handler loop drives the
 * animation.
 */
public class ScrollController {

    public static interface ScrollListener {
        void onScrollStart();

        void onScrollStop();

        void onScroll(int distance);

        void onScrollFinished();
    }

    private GestureDetector gestureDetector;
    private Scroller scroller;

    private Context context;

    /**
     * Scroller Y seen at the previous handler step; it is reset to 0 before each animation so
     * deltas are measured from the origin.
     */
    private int lastScrollY;

    private float lastTouchY;

    private ScrollListener listener;

    /**
     * Guards onScrollStart and onScrollStop so each fires once per scroll session.
     */
    private boolean scrolling;

    private final int MSG_FLING = 0, MSG_FINISH = 1;

    public ScrollController(Context context, ScrollListener listener) {
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);

        scroller = new Scroller(context);

        this.listener = listener;
        this.context = context;
    }

    public void setInterpolator(Interpolator interpolator) {
        scroller.forceFinished(true);
        scroller = new Scroller(context, interpolator);
    }

    public void startScroll(int distance, int time) {
        scroller.forceFinished(true);
        lastScrollY = 0;
        // A time of 0 falls back to 400 ms. Deltas are lastScrollY minus the current Y, so a
        // positive distance yields negative onScroll values: startScroll(100, 0) reports deltas
        // that sum to -100.
        scroller.startScroll(0, 0, 0, distance, time != 0 ? time : 400);
        postMessage(MSG_FLING);
        notifyScrollStart();
    }

    public void stopScroll() {
        scroller.forceFinished(true);
    }

    public boolean onTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                scroller.forceFinished(true);
                cancelMessages();
                break;
            case MotionEvent.ACTION_MOVE:
                // lastTouchY moves only once a whole pixel has been reported, so sub-pixel moves
                // add up: three moves of 0.4 report nothing, nothing, then 1.
                int distance = (int) (event.getY() - lastTouchY);
                if (distance != 0) {
                    notifyScrollStart();
                    listener.onScroll(distance);
                    lastTouchY = event.getY();
                }
                break;
            default:
                break;
        }
        // The detector returns true for an ACTION_UP that ends in a fling; in that case the
        // handler loop ends the scroll when the fling settles, otherwise the scroll ends here at
        // once.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            onScrollEnd();
        }

        return true;
    }

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            lastScrollY = 0;
            int maxValue = Integer.MAX_VALUE;
            int minValue = -maxValue;
            // Velocity is negated so a downward fling makes the Scroller's Y fall and the
            // handler's delta positive, matching the sign of a downward drag; the
            // ±Integer.MAX_VALUE bounds leave the fling unclamped.
            scroller.fling(0, lastScrollY, 0, (int) -velocityY, 0, 0, minValue, maxValue);
            postMessage(MSG_FLING);
            return true;
        }
    };

    private void postMessage(int what) {
        // Removing both pending message types first means only one polling loop runs at a time.
        cancelMessages();
        scrollHandler.sendEmptyMessage(what);
    }

    private void cancelMessages() {
        scrollHandler.removeMessages(MSG_FLING);
        scrollHandler.removeMessages(MSG_FINISH);
    }

    private void onScrollEnd() {
        listener.onScrollFinished();
        postMessage(MSG_FINISH);
    }

    private void notifyScrollStart() {
        if (!scrolling) {
            scrolling = true;
            listener.onScrollStart();
        }
    }

    void notifyScrollStop() {
        if (scrolling) {
            listener.onScrollStop();
            scrolling = false;
        }
    }

    /**
     * Bound to the looper of the thread that builds the controller. Each message advances the
     * Scroller and re-posts itself until the Scroller finishes. A finished MSG_FLING ends the
     * scroll through onScrollEnd, which posts a MSG_FINISH pass that calls notifyScrollStop.
     */
    private Handler scrollHandler = new Handler() {
        public void handleMessage(Message msg) {
            scroller.computeScrollOffset();
            int curY = scroller.getCurrY();
            int delta = lastScrollY - curY;
            lastScrollY = curY;
            if (delta != 0) {
                listener.onScroll(delta);
            }
            // Within one pixel of the target the Scroller is forced finished, so the loop ends
            // without waiting out the rest of the duration.
            if (Math.abs(curY - scroller.getFinalY()) < 1) {
                scroller.getFinalY();
                scroller.forceFinished(true);
            }
            if (!scroller.isFinished()) {
                scrollHandler.sendEmptyMessage(msg.what);
            } else if (msg.what == MSG_FLING) {
                onScrollEnd();
            } else {
                notifyScrollStop();
            }
        }
    };
}
