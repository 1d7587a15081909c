/*
 * List view that measures itself to the full height of all its items rather than a scrolled window
 * of them.
 */
package com.cyvenex.hoho.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class RollListView extends ListView {

    public RollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RollListView(Context context) {
        super(context);
    }

    public RollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a measure spec holds, because its top two
        // bits carry the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
