package com.cyvenex.hoho.ui.view.recycleview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid for a list placed inside a scrolling page: the page scrolls, the list itself does not.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    /**
     * Unlike GridLayoutManager, context is the last argument here. Layout is never reversed.
     */
    public FullyGridLayoutManager(int spanCount, int orientation, Context context) {
        super(context, spanCount, orientation, false);
    }

    /**
     * Both directions report no scrolling, so the enclosing page does all of it.
     */
    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }
}
