/*
 * Shifts the last child left by offset pixels, kept within 0 to the first child's width, to
 * uncover that first child, which onLayout pins to the right edge. Views are moved with
 * translationX, never re-laid out, so a drag costs no layout pass. Touches pass to children until
 * a horizontal move exceeds the touch slop. From then on onTouchEvent follows the finger, and on
 * release it settles the row open or closed. A tap on a closed row is passed on as the enclosing
 * AdapterView's item click. Listeners hear of each offset change, each release and the start and
 * end of every open and close. With fewer than two children nothing moves.
 */
package com.cyvenex.hoho.ui.view.swipeLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row whose top (last) child slides left to uncover the menu (first child) behind it. A drag
 * past half the menu's width opens the row on release, otherwise it closes again.
 */
public class SwipeLayout extends FrameLayout {

    public enum ShowMode {
        LayDown, PullOut
    }

    public enum Status {
        Open, Close, Middle
    }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    /**
     * Every notification loop walks a copy of this list, so a listener may add or remove listeners
     * from inside a callback.
     */
    private final List<SwipeListener> listeners = new ArrayList<>();
    /**
     * The distance in pixels a finger must travel sideways before the gesture counts as a swipe.
     */
    private final int touchSlop;
    private ShowMode showMode = ShowMode.PullOut;
    private boolean swipeEnabled = true;
    /**
     * The down position and the offset at the start of the gesture; each move is measured from
     * these.
     */
    private float downX;
    private int startOffset;
    private boolean dragging;
    /**
     * How far the surface is shifted left: 0 when closed, the menu width when open.
     */
    private int offset;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
        // Applied at once, so changing the mode repositions the menu for the current offset.
        applyOffset();
    }

    public ShowMode getShowMode() {
        return showMode;
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
        // Turning swiping off also closes an open row.
        if (!enabled) {
            close();
        }
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void removeSwipeListener(SwipeListener listener) {
        listeners.remove(listener);
    }

    public Status getOpenStatus() {
        if (offset == 0) {
            return Status.Close;
        }
        // Any partial offset reports Middle. With no menu the width is 0, offset is clamped to 0,
        // and Close is the only possible result.
        return offset == menuWidth() ? Status.Open : Status.Middle;
    }

    public void open() {
        for (SwipeListener l : new ArrayList<>(listeners)) {
            l.onStartOpen(this);
        }
        // Unlike close, open has no early return, so opening an open row fires both callbacks
        // again.
        setOffset(menuWidth());
        for (SwipeListener l : new ArrayList<>(listeners)) {
            l.onOpen(this);
        }
    }

    public void close() {
        // A closed row fires no callbacks.
        if (offset == 0) {
            return;
        }
        for (SwipeListener l : new ArrayList<>(listeners)) {
            l.onStartClose(this);
        }
        setOffset(0);
        for (SwipeListener l : new ArrayList<>(listeners)) {
            l.onClose(this);
        }
    }

    private View surface() {
        // The surface is the topmost child, and the menu is the bottom one.
        return getChildCount() < 2 ? null : getChildAt(getChildCount() - 1);
    }

    private View menu() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    private int menuWidth() {
        View menu = menu();
        return menu == null ? 0 : menu.getWidth();
    }

    private void setOffset(int value) {
        // Clamped to the range 0 to menu width: with a width of 200, 260 becomes 200 and -30
        // becomes 0. Listeners receive the negated value, the surface's shift.
        offset = Math.max(0, Math.min(menuWidth(), value));
        applyOffset();
        for (SwipeListener l : new ArrayList<>(listeners)) {
            l.onUpdate(this, -offset, 0);
        }
    }

    private void applyOffset() {
        View surface = surface();
        View menu = menu();
        if (surface == null) {
            return;
        }
        surface.setTranslationX(-offset);
        // In PullOut with a width of 200 and an offset of 50, the menu moves 150 px right, so its
        // left edge stays on the surface's right edge.
        if (menu != null) {
            // LayDown leaves the menu in place under the surface; PullOut pulls it in with it.
            menu.setTranslationX(showMode == ShowMode.PullOut ? menuWidth() - offset : 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View menu = menu();
        if (menu != null) {
            // The menu sits at the right edge, under the surface.
            int width = menu.getMeasuredWidth();
            menu.layout(right - left - width, menu.getTop(), right - left, menu.getBottom());
        }
        // Translations are reapplied after layout because the menu width may have changed.
        applyOffset();
    }

    /** A tap on a closed row is taken here with the drag, so the list holding the row gets it as its item click. */
    private void performItemClick() {
        View row = this;
        // The climb stops at the view whose parent is the AdapterView; if no such ancestor exists,
        // the tap goes nowhere.
        while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        if (row.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || surface() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                startOffset = offset;
                // Each gesture starts as a non-drag.
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal travel counts, so vertical moves leave list scrolling alone.
                // Once a drag starts, the list is told not to intercept the rest of it.
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        // Returning true takes the remaining events from the children, which then receive a
        // cancel.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || surface() == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                startOffset = offset;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving left raises the offset: a start of 0, a down at x 300 and a move to x 220
                // give 80.
                setOffset(startOffset + (int) (downX - ev.getX()));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                for (SwipeListener l : new ArrayList<>(listeners)) {
                    // Velocities are always reported as 0.
                    l.onHandRelease(this, 0, 0);
                }
                // With a width of 200, an offset of 101 opens and 100 closes.
                if (offset > menuWidth() / 2) {
                    open();
                } else {
                    close();
                }
                // Counts as a tap only when the gesture ended with a lift, began on a closed row
                // and stayed within the slop.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && startOffset == 0 && Math.abs(ev.getX() - downX) <= touchSlop) {
                    performItemClick();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
