package com.cyvenex.hoho.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A list inside a scroll view: it measures all its rows, as {@link RollListView} does.
 */
public class IncludeScrollListView extends RollListView {

    /**
     * Only forwards the constructors, so layouts and code can use this name with RollListView's
     * behaviour.
     */
    public IncludeScrollListView(Context context) {
        super(context);
    }

    public IncludeScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IncludeScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
