package com.cyvenex.hoho.ui.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager paged by vertical swipes: touch events are handed to the pager with x and y
 * swapped.
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        super(context);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean inRecycleView;

    /**
     * While a list inside the current page is being scrolled, the pager leaves the gesture to it.
     */
    public void setInRecycleView(boolean inRecycleView) {
        this.inRecycleView = inRecycleView;
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // Maps y across the height onto x across the width, and x onto y, so a vertical swipe
        // reads as a horizontal one. For example, y 300 of a height of 600 on a width of 400
        // becomes x 200. A zero size keeps the raw coordinate.
        float newX = height == 0 ? ev.getY() : (ev.getY() / height) * width;
        float newY = width == 0 ? ev.getX() : (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (inRecycleView) {
            return false;
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Swaps back, because swapXY edits ev in place and the same event still goes on to the
        // children when the pager does not intercept. Applying the swap twice returns the original
        // coordinates.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }
}
