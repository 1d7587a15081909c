/*
 * Pools item views removed from a wheel's container for reuse, keeping views for real adapter
 * positions apart from views for empty slots outside a non-cyclic wheel's range. Pools are created
 * on first use and hand views out first in, first out; the getters return null when a pool is
 * empty.
 */
package com.cyvenex.hoho.ui.view;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

public class WheelRecycler {

    private List<View> itemViews;

    private List<View> invalidViews;

    private WheelView wheel;

    public WheelRecycler(WheelView wheelView) {
        wheel = wheelView;
    }

    /**
     * Walks the children with their adapter index, starting at first, and removes those outside
     * the range. i advances only when a child stays, since a removal shifts the next child into
     * slot i. Example: first 5, children 5–8, range 6–7: 5 and 8 are removed and 6 is returned.
     */
    public int recycleOutOfRange(LinearLayout container, int first, ItemRange isRangeFunc) {
        int index = first;
        int i = 0;
        while (i < container.getChildCount()) {
            if (!isRangeFunc.contains(index)) {
                    recycleView(container.getChildAt(i), index);
                    container.removeViewAt(i);
                    if (i == 0) { // first item
                        first++;
                    }
            } else {
                i++;
            }
            index++;
        }
        return first;
    }

    public View getItemView() {
        return pollFirstView(itemViews);
    }

    public View getInvalidView() {
        return pollFirstView(invalidViews);
    }

    public void clearAll() {
        if (itemViews != null) {
            itemViews.clear();
        }
        if (invalidViews != null) {
            invalidViews.clear();
        }
    }

    private List<View> addToList(View view, List<View> list) {
        if (list == null) {
            list = new LinkedList<>();
        }
        list.add(view);
        return list;
    }

    private void recycleView(View view, int index) {
        int count = wheel.getViewAdapter().getItemsCount();

        // In a cyclic wheel every index counts as a real item, so only out-of-bounds positions of
        // a non-cyclic wheel go to the empty-slot pool.
        if ((index < 0 || index >= count) && !wheel.isCyclic()) {
            invalidViews = addToList(view, invalidViews);
        } else {
            while (index < 0) {
                index = count + index;
            }
            int position = index % count;
            itemViews = addToList(view, itemViews);
        }
    }

    private View pollFirstView(List<View> list) {
        View view = null;
        if (list != null && list.size() > 0) {
            view = list.get(0);
            list.remove(0);
        }
        return view;
    }

}
