/*
 * Caches child view lookups in a SparseArray stored as the parent's tag, so repeated calls for one
 * id skip findViewById.
 */
package com.cyvenex.hoho.utils;

import android.util.SparseArray;
import android.view.View;

public class ViewUtils {
    public static <T extends View> T findViewCached(View parent, int viewId) {
        // The parent's tag must be unused or already this cache; otherwise the cast fails.
        SparseArray<View> viewHolder = (SparseArray<View>) parent.getTag();
        if (null == viewHolder) {
            viewHolder = new SparseArray<View>();
            parent.setTag(viewHolder);
        }
        View childView = viewHolder.get(viewId);
        if (null == childView) {
            childView = parent.findViewById(viewId);
            viewHolder.put(viewId, childView);
        }
        return (T) childView;
    }
}
