/*
 * A LinearLayoutManager that sizes the RecyclerView to its items rather than to the space offered,
 * and disables scrolling. onMeasure measures every adapter item through the recycler. It adds up
 * sizes along the orientation and takes the cross size from the first item. An EXACTLY spec
 * replaces the computed value on that axis. measureChild measures one item, adds its margins into
 * the shared childSize array, and returns the view to the recycler.
 */
package com.cyvenex.hoho.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 根据子项尺寸测量自身大小的LinearLayoutManager
 *
 */
public class HHLinearLayoutManager extends LinearLayoutManager {

    /**
     * Scratch output of measureChild: width at index 0, height at index 1, overwritten for each
     * item.
     */
    private int[] childSize = new int[2];
    int orientation = LinearLayoutManager.VERTICAL;

    public HHLinearLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
        this.orientation = orientation;
    }

    public HHLinearLayoutManager(Context context, int orientation,
                                 boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
    
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec)
    {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;

        // Every adapter item is fetched and measured on each pass, so the cost grows with the item
        // count.
        for (int i = 0; i < getItemCount(); i++)
        {
            if (getOrientation() == LinearLayoutManager.HORIZONTAL)
            {
                measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED), heightSpec, childSize);
                width += childSize[0];

                // The cross-axis size comes only from the first item.
                if (i == 0)
                {
                    height = childSize[1];
                }

            } else
            {
                measureChild(recycler, i, widthSpec, View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED), childSize);

                height += childSize[1];

                if (i == 0)
                {
                    width = childSize[0];
                }
            }

        }

        // Under AT_MOST or UNSPECIFIED the summed content size is kept, even if it exceeds the
        // spec size. Example: three vertical items 50 pixels tall with 5-pixel top and bottom
        // margins give a height of 180.
        switch (widthMode)
        {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;

            case View.MeasureSpec.AT_MOST:

            case View.MeasureSpec.UNSPECIFIED:
        }

        switch (heightMode)
        {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;

            case View.MeasureSpec.AT_MOST:

            case View.MeasureSpec.UNSPECIFIED:
                
        }

        setMeasuredDimension(width, height);
    }
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                              int heightSpec, int[] dimensions)
    {
        // getViewForPosition may bind a view for this position; it is handed back to the recycler
        // at the end.
        View child = recycler.getViewForPosition(position);
        if (child.getVisibility() == View.GONE)
        {
            // Items that are GONE add nothing to either axis.
            dimensions[0] = dimensions[1] = 0;
            return;
        }
        RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) child.getLayoutParams();
        // Child specs are derived from the parent spec minus this layout manager's padding,
        // following the item's own layout params.
        final int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                getPaddingLeft() + getPaddingRight(), p.width);
        final int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                getPaddingTop() + getPaddingBottom(), p.height);
        child.measure(childWidthSpec, childHeightSpec);
        dimensions[0] = child.getMeasuredWidth() + p.leftMargin
                + p.rightMargin;
        dimensions[1] = child.getMeasuredHeight() + p.bottomMargin
                + p.topMargin;

        recycler.recycleView(child);
    }


    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state)
    {
        super.onLayoutChildren(recycler, state);
    }

    /**
     * Scrolling is disabled on both axes, which matches sizing the list to its full content.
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
