/*
 * A view-pager adapter for a caller-supplied list of search result fragments, with page titles
 * taken from a fixed pair of string resources.
 */
package com.cyvenex.hoho.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.utils.AppContextUtils;

import java.util.List;

/**
 * The result pages of the shopping/web search: goods first, then web.
 */
public class SearchFragmentAdapter extends FragmentStatePagerAdapter {

    /**
     * Titles by page index; index 0 is goods and index 1 is web.
     */
    private static final int[] TITLES = {R.string.search_tab_goods, R.string.search_tab_web};

    private final List<Fragment> fragments;

    public SearchFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps any page count in range: with three fragments, page 2 reuses title 0.
        return AppContextUtils.getString2(TITLES[position % TITLES.length]);
    }
}
