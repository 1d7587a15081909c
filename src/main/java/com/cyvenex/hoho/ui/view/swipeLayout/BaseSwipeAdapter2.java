/*
 * Sectioned quick adapter that tracks which rows have an open SwipeLayout, keyed by adapter
 * position. SwipeItemManager.bindView links each SwipeLayout it finds to a position through the
 * view tag and registers the layout once. It also attaches a listener that adds the tagged
 * position to openPositions on open and removes it on close. In Single mode, starting to open one
 * layout closes every other registered one. The outer methods share the same set and find layouts
 * by tag through layoutAt.
 */
package com.cyvenex.hoho.ui.view.swipeLayout;

import android.view.View;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.cyvenex.hoho.ui.adapter.viewholder.GroupViewHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Sectioned list whose rows hold a {@link SwipeLayout}; it remembers which rows are open and, in
 * {@link SwipeAttributes.Mode#Single} mode, closes the others when one opens.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class BaseSwipeAdapter2 extends BaseSectionQuickAdapter {

    // Shared state for the whole adapter: the mode, the open-position set and every registered
    // layout.
    protected final SwipeItemManager mItemManger = new SwipeItemManager();

    public BaseSwipeAdapter2(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
    }

    /** The id of the SwipeLayout inside the row at this position. */
    public abstract int getSwipeLayoutId(int position);

    /** Binds a non-header row; rows are bound through convert. */
    protected void convertSection(BaseViewHolder helper, SectionEntity item) {
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        // Holders made through this factory are GroupViewHolder instances, so bind code may cast
        // the helper it receives.
        return new GroupViewHolder(view);
    }

    public void setMode(SwipeAttributes.Mode mode) {
        // Read on the next onStartOpen; rows already open stay open when switching to Single.
        mItemManger.mode = mode;
    }

    public List<Integer> getOpenItems() {
        // A copy, so callers may change it freely; its order is the HashSet's, not position order.
        return new ArrayList<>(mItemManger.openPositions);
    }

    public void closeItem(int position) {
        // Looked up before the set removal; if no registered layout carries this position as its
        // tag, only the set entry is dropped.
        SwipeLayout layout = mItemManger.layoutAt(position);
        mItemManger.openPositions.remove(position);
        if (layout != null) {
            layout.close();
        }
    }

    public void closeAllItems() {
        // Iterates over a copy because closeItem removes from openPositions during the loop.
        for (Integer position : new ArrayList<>(mItemManger.openPositions)) {
            closeItem(position);
        }
    }

    /** Tracks the open rows of this adapter. */
    public class SwipeItemManager {
        private SwipeAttributes.Mode mode = SwipeAttributes.Mode.Single;
        private final Set<Integer> openPositions = new HashSet<>();
        /**
         * Each SwipeLayout passed to bindView, in first-bind order; a recycled view keeps its
         * single entry.
         */
        private final List<SwipeLayout> layouts = new ArrayList<>();

        public void bindView(View convertView, final int position) {
            SwipeLayout layout = (SwipeLayout) convertView.findViewById(getSwipeLayoutId(position));
            if (layout == null) {
                return;
            }
            Object previous = layout.getTag();
            // A recycled row still tagged with its old position: forget that position, e.g. a view
            // tagged 3 rebound to 8 drops 3 from the set.
            if (previous != null && !previous.equals(position)) {
                openPositions.remove(previous);
            }
            layout.setTag(position);
            // The listener is added only on a layout's first bind, so reused views don't pile up
            // listeners; it reads the tag at event time and so follows later rebinds.
            if (!layouts.contains(layout)) {
                layouts.add(layout);
                final SwipeLayout bound = layout;
                layout.addSwipeListener(new SwipeLayout.SwipeListener() {
                    @Override
                    public void onStartOpen(SwipeLayout l) {
                        // The other rows close as soon as the opening gesture begins, not when it
                        // finishes.
                        if (mode == SwipeAttributes.Mode.Single) {
                            for (SwipeLayout other : layouts) {
                                if (other != bound) {
                                    other.close();
                                }
                            }
                        }
                    }

                    @Override
                    public void onOpen(SwipeLayout l) {
                        openPositions.add((Integer) l.getTag());
                    }

                    @Override
                    public void onStartClose(SwipeLayout l) {
                    }

                    @Override
                    public void onClose(SwipeLayout l) {
                        openPositions.remove((Integer) l.getTag());
                    }

                    @Override
                    public void onUpdate(SwipeLayout l, int leftOffset, int topOffset) {
                    }

                    @Override
                    public void onHandRelease(SwipeLayout l, float xvel, float yvel) {
                    }
                });
            }
            // A reused layout may still be drawn open from its old row; closing it keeps the view
            // in step with the set.
            if (!openPositions.contains(position)) {
                layout.close();
            }
        }

        SwipeLayout layoutAt(int position) {
            for (SwipeLayout layout : layouts) {
                // Compares boxed values, since bindView stores the tag as an Integer; the first
                // match wins.
                if (Integer.valueOf(position).equals(layout.getTag())) {
                    return layout;
                }
            }
            return null;
        }
    }
}
