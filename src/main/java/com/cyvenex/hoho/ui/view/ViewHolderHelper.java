package com.cyvenex.hoho.ui.view;

import android.view.View;

import com.cyvenex.hoho.ui.view.swipeLayout.SwipeLayout;

/**
 * Remembers which list position a row view shows; when a recycled row moves to another position,
 * its swipe layout (found through the adapter's id mapping) is closed so the menu does not follow.
 */
public class ViewHolderHelper {

    private final PositionMapper mapper;

    public ViewHolderHelper(PositionMapper mapper) {
        this.mapper = mapper;
    }

    public void attach(View view, int position) {
        view.setTag(position);
    }

    public void refresh(View view, int position) {
        Object old = view.getTag();
        if (old == null || (Integer) old != position) {
            View swipe = view.findViewById(mapper.mapPosition(position));
            if (swipe instanceof SwipeLayout) {
                ((SwipeLayout) swipe).close();
            }
        }
        view.setTag(position);
    }
}
