package com.cyvenex.hoho.ui.view;

import android.view.View;

import com.cyvenex.hoho.ui.view.swipeLayout.SwipeLayout;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Remembers which list position a row view shows; when a recycled row moves to another position,
 * its swipe layout (found through the adapter's id mapping) is closed so the menu does not follow.
 */
public class ViewHolderHelper {

    private final PositionMapper mapper;
    /** Kept here, not in the view's tag: the adapters' bindView caches the row's child views there (ViewUtils). */
    private final Map<View, Integer> positions = new WeakHashMap<>();

    public ViewHolderHelper(PositionMapper mapper) {
        this.mapper = mapper;
    }

    public void attach(View view, int position) {
        // Records the position without closing anything.
        positions.put(view, position);
    }

    public void refresh(View view, int position) {
        Integer old = positions.get(view);
        // A view seen for the first time also gets its swipe layout closed.
        if (old == null || old != position) {
            // The mapper's result is used as a view id inside the row.
            View swipe = view.findViewById(mapper.mapPosition(position));
            if (swipe instanceof SwipeLayout) {
                ((SwipeLayout) swipe).close();
            }
        }
        // Stored after the check so the next refresh compares against this position.
        positions.put(view, position);
    }
}
