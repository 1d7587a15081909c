package com.cyvenex.hoho.ui.view.tab;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tab titles for a ViewPager: a tap selects the page, a page change marks its title.
 * Titles come from the adapter when it is a TabTitleProvider, else from getPageTitle.
 */
public class SlidingTabView extends LinearLayout {

    /**
     * Adapters that name their own tabs.
     */
    public interface TabTitleProvider {
        String getTabTitle(int position);
    }

    private ViewPager viewPager;

    public SlidingTabView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public SlidingTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Rebuilds the titles from the pager's adapter. With fillWidth the tabs share the width
     * equally; otherwise each is as wide as its title.
     */
    public void setViewPager(final ViewPager pager, boolean fillWidth) {
        this.viewPager = pager;
        // Earlier titles are dropped; the count is read now, so adapter changes need another call.
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // Without an adapter the row stays empty.
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter instanceof TabTitleProvider ? ((TabTitleProvider) adapter).getTabTitle(i) : adapter.getPageTitle(i);
            tab.setText(title);
            tab.setGravity(Gravity.CENTER);
            // setPadding takes pixels, so this padding does not scale with screen density.
            tab.setPadding(24, 16, 24, 16);
            // Width 0 with weight 1 splits the row equally whatever the title lengths.
            LayoutParams params = fillWidth ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            addView(tab, params);
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The selected state lets a state-list text color or background mark the tab.
                markSelected(position);
            }
        });
        // Marks the initial page, since no page change fires for it.
        markSelected(pager.getCurrentItem());
    }

    private void markSelected(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // A position out of range leaves no tab selected.
            getChildAt(i).setSelected(i == position);
        }
    }
}
