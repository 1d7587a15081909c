/*
 * Supplies the contacts screen's pager with pages from the given fragment list, whose order is the
 * tab order. The list is held by reference. Being a FragmentStatePagerAdapter, it saves and
 * destroys the state of pages that leave range.
 */
package com.cyvenex.hoho.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * The pages of the contacts screen, one fragment per tab.
 */
public class ContactFragmentAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> fragments;

    public ContactFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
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
}
