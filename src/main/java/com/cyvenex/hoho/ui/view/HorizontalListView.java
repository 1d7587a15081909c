/*
 * Lays out every adapter item as a child in one horizontal row, with dividerWidth pixels between
 * items, and scrolls the row sideways by changing the view's scroll offset during a drag.
 * setAdapter and the data set observer both rebuild all children through fillViews, which also
 * wires each child's click to performItemClick. onMeasure sums the child widths plus dividers, and
 * onLayout places the children left to right starting at x 0. The two touch handlers share lastX
 * and dragged: a move past a small threshold becomes a scroll, while a tap with no drag reaches
 * the row's own click listener.
 */
package com.cyvenex.hoho.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A row of adapter items laid out left to right with a gap between them; dragging sideways
 * scrolls the row, tapping an item reports it to the item click listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    private int dividerWidth;
    /**
     * X of the last touch seen; it is -1 until the first ACTION_DOWN, and onTouchEvent checks this
     * before scrolling.
     */
    private float lastX = -1;
    /**
     * Set by every move handled in onTouchEvent and cleared on ACTION_DOWN; an ACTION_UP counts as
     * a tap on the row only while it is false.
     */
    private boolean dragged;
    /**
     * Holds the listener for taps on the row itself; the overridden setOnClickListener stores it
     * here instead of passing it to View, and performClick calls it.
     */
    private OnClickListener clickListener;
    /**
     * Any change or invalidation of the adapter's data rebuilds every child from scratch, with no
     * view reuse.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillViews();
        }

        @Override
        public void onInvalidated() {
            fillViews();
        }
    };

    public HorizontalListView(Context context) {
        super(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDividerWidth(int width) {
        dividerWidth = width;
        requestLayout();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter newAdapter) {
        // Unregisters from the old adapter first, so later changes to the old adapter no longer
        // rebuild this row.
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Rebuilds right away, also for a null adapter, which leaves the row empty.
        fillViews();
    }

    private void fillViews() {
        // Drops all current children without a layout request per removal; the single
        // requestLayout at the end covers the whole rebuild.
        removeAllViewsInLayout();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                // Captured in a final local so each anonymous listener keeps its own index rather
                // than the loop counter.
                final int position = i;
                // convertView is always null, so the adapter builds a fresh view for each item.
                View child = adapter.getView(i, null, this);
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                // Items without layout params get wrap_content in both directions.
                if (lp == null) {
                    lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                // Index -1 appends at the end, so child order matches adapter position; passing
                // true defers layout until the end of the rebuild.
                addViewInLayout(child, -1, lp, true);
                child.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the item through AdapterView's item click listener, together
                        // with its adapter id.
                        performItemClick(v, position, adapter.getItemId(position));
                    }
                });
            }
        }
        requestLayout();
        invalidate();
    }

    /** A tap on the row outside its items (the row's callers listen for it as on any view). */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public boolean performClick() {
        // With no row listener set this returns false, so the tap is not reported as handled.
        if (clickListener == null) {
            return false;
        }
        clickListener.onClick(this);
        return true;
    }

    /**
     * Selection is not supported: there is never a selected view, and setSelection does nothing.
     */
    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        // Children get the parent's height limit with wrap_content, so under an exact or at-most
        // spec no item is measured taller than the row allows.
        int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Width is unspecified, so each item takes its natural width however wide the row is.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
            // A divider comes before every item but the first: widths 40, 50 and 60 with a divider
            // of 8 give 40 + 58 + 68 = 166.
            width += child.getMeasuredWidth() + (i > 0 ? dividerWidth : 0);
            height = Math.max(height, child.getMeasuredHeight());
        }
        // resolveSize fits the summed size to the parent's spec; the content may end up wider than
        // the view, and the drag scroll reaches that part.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Items start at x 0 in the view's own coordinates and sit at its top, ignoring padding;
        // scrolling shifts them through scrollX instead of moving them.
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth() + dividerWidth;
        }
    }

    private int contentWidth() {
        int count = getChildCount();
        // The right edge of the last child is the full width of the laid-out row; with no children
        // it is 0.
        return count == 0 ? 0 : getChildAt(count - 1).getRight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The down position is recorded here as well, because a child that takes the down
            // event keeps it from reaching onTouchEvent.
            lastX = ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - lastX) > 16) {
            // Once the finger has moved more than 16 pixels sideways, the row takes over the
            // gesture from the child.
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE && lastX >= 0) {
            // The largest scroll offset is the content width beyond the view width, or 0 when
            // everything fits.
            int max = Math.max(0, contentWidth() - getWidth());
            // Moving the finger left raises scrollX: scrollX 100, lastX 300 and a new x of 280
            // give 120.
            int next = (int) (getScrollX() + lastX - ev.getX());
            // Clamped to the range 0 to max: content 500 and width 300 give a max of 200, so 250
            // becomes 200.
            scrollTo(Math.max(0, Math.min(max, next)), 0);
            lastX = ev.getX();
            dragged = true;
        } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = ev.getX();
            dragged = false;
        } else if (ev.getAction() == MotionEvent.ACTION_UP && !dragged) {
            performClick();
        }
        // Always consumes the event, so later moves and the up also arrive here.
        return true;
    }
}
