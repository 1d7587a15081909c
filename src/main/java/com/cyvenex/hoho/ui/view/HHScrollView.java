/*
 * A ScrollView with no behaviour of its own; its three constructors pass straight to the platform
 * ones, so it can be created from code or from layout XML.
 */
package com.cyvenex.hoho.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The app's vertical scroll container.
 */
public class HHScrollView extends ScrollView {

    public HHScrollView(Context context) {
        super(context);
    }

    public HHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HHScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
