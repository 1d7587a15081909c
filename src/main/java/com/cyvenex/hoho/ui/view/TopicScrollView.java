/*
 * A ScrollView that takes every touch for itself, so its content never gets touches directly, and
 * replays taps and long presses to its first child as built events. onInterceptTouchEvent lets the
 * base class track the gesture but always returns true; onTouchEvent feeds a GestureDetector, then
 * scrolls through the base class.
 */
package com.cyvenex.hoho.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class TopicScrollView extends ScrollView implements GestureDetector.OnGestureListener {

    private GestureDetector gestureDetector = new GestureDetector(getContext(), this);

    public TopicScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopicScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        super.onInterceptTouchEvent(ev);
        // Returning true even for a down sends the whole gesture to onTouchEvent.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The detector's result is ignored, so the return values of the callbacks below have no
        // effect.
        gestureDetector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (getChildCount() > 0) {
            long downTime = e.getDownTime();
            long eventtime = e.getDownTime();
            // Adding the scroll offset maps the touch into the child's coordinates: a tap at y 100
            // while scrolled by 300 lands at y 400 in the child.
            MotionEvent eventDown = MotionEvent.obtain(downTime, eventtime, MotionEvent.ACTION_DOWN,
                    getScrollX() + e.getX(), getScrollY() + e.getY(), 0);

            long downTime2 = e.getEventTime();
            long eventtime2 = e.getEventTime();
            MotionEvent eventUp = MotionEvent.obtain(downTime2, eventtime2, MotionEvent.ACTION_UP,
                    getScrollX() + e.getX(), getScrollY() + e.getY(), 0);

            getChildAt(0).onTouchEvent(eventDown);
            getChildAt(0).onTouchEvent(eventUp);

        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // Only a down is replayed, stamped with the original down time.
        if (getChildCount() > 0) {
            long time = e.getDownTime();
            MotionEvent down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN,
                    getScrollX() + e.getX(), getScrollY() + e.getY(), 0);
            getChildAt(0).onTouchEvent(down);

        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
