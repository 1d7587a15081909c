package com.cyvenex.hoho.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Wheel picker: shows the items of its adapter and, when cyclic, wraps around past either end.
 */
public class WheelView extends View {

    /**
     * Source of the wheel's items.
     */
    public interface ViewAdapter {
        int getItemsCount();
    }

    private ViewAdapter viewAdapter;
    /**
     * Starts non-cyclic.
     */
    private boolean cyclic;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setViewAdapter(ViewAdapter viewAdapter) {
        // The setters only store the value; they request no layout or redraw here.
        this.viewAdapter = viewAdapter;
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }
}
