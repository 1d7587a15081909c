package com.cyvenex.hoho.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * Expandable list; its {@link ScrollListener} is the scroll callback the contact lists use.
 */
public class XExpandableListView extends ExpandableListView {

    /**
     * Adds no methods, so any AbsListView.OnScrollListener body fits it and it can go to
     * setOnScrollListener.
     */
    public interface ScrollListener extends AbsListView.OnScrollListener {
    }

    public XExpandableListView(Context context) {
        super(context);
    }

    public XExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
