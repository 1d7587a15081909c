/*
 * List view that is an HHistView under another name: both constructors run the inherited initView,
 * and its listener type and setter only forward to HHistViewListener and setHHistViewListener.
 */
package com.cyvenex.hoho.ui.view.waterdropview;

import android.content.Context;
import android.util.AttributeSet;

import com.cyvenex.hoho.ui.view.HHistView;

/**
 * Pull-to-refresh / load-more list of the nearby screen; it works as {@link HHistView} does.
 */
public class WaterDropListView extends HHistView {

    public interface WaterDropListViewListener extends HHistViewListener {
    }

    public WaterDropListView(Context context) {
        super(context);
        initView();
    }

    public WaterDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void setWaterDropListViewListener(WaterDropListViewListener listener) {
        setHHistViewListener(listener);
    }
}
