/*
 * Feeds a view pager from a list of speaker fragments. The list can only be built through Builder,
 * which hands its own list straight to the adapter. Pages come back by index, and the count is the
 * list size at the time of each call.
 */
package com.cyvenex.hoho.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The speaker pages of a stage-mode group, one fragment per speak item, in the order added.
 * Pages may be appended later through getFragments() followed by notifyDataSetChanged().
 */
public class SpeakerFragmentAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> fragments;

    /**
     * Private, so that instances come only from Builder.build().
     */
    private SpeakerFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    /**
     * Returns the adapter's own list, not a copy, so additions to it show up after
     * notifyDataSetChanged.
     */
    public List<Fragment> getFragments() {
        return fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public static class Builder {
        private final FragmentManager fragmentManager;
        /**
         * This same list object becomes the adapter's list; adding to the builder after build()
         * also changes that adapter's pages.
         */
        private final List<Fragment> fragments = new ArrayList<>();

        public Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        /**
         * Returns the builder, so calls can be chained before build().
         */
        public Builder addFragment(Fragment fragment) {
            fragments.add(fragment);
            return this;
        }

        public SpeakerFragmentAdapter build() {
            return new SpeakerFragmentAdapter(fragmentManager, fragments);
        }
    }
}
