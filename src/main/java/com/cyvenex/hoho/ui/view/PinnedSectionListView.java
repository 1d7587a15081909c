/*
 * A ListView that declares PinnedSectionChecker, through which adapters mark section rows by
 * position, and keeps a shadow-visibility flag.
 */
package com.cyvenex.hoho.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List whose adapter tells which rows are section rows ({@link PinnedSectionChecker}).
 */
public class PinnedSectionListView extends ListView {

    public interface PinnedSectionChecker {
        boolean isItemPinned(int position);
    }

    /**
     * Defaults to true; setShadowVisible redraws the list after changing it.
     */
    private boolean shadowVisible = true;

    public PinnedSectionListView(Context context) {
        super(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setShadowVisible(boolean visible) {
        shadowVisible = visible;
        invalidate();
    }
}
