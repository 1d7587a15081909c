/*
 * Tab host that shows one fragment per tab in a container view and keeps the others detached
 * rather than removed. setup must run before switching: it stores the fragment manager and
 * container and installs the host as TabHost's own change listener. A caller's listener is kept in
 * a field and called after each switch. addTab records each tag with its fragment class and
 * arguments and gives TabHost a blank placeholder view. switchTo detaches the old fragment and
 * attaches, reuses or creates the new one in one transaction that runs at once.
 */
package com.cyvenex.hoho.ui.view.tab;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

/**
 * TabHost whose tabs are fragments: the fragment of the selected tab is attached in the content
 * container, the others are detached and kept.
 */
public class MyFragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

    private static final class TabInfo {
        final String tag;
        final Class<?> clss;
        final Bundle args;
        /**
         * Null until the tab is first shown; then found in the manager by tag, or created.
         */
        Fragment fragment;

        TabInfo(String tag, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }

    private final List<TabInfo> tabs = new ArrayList<>();
    private Context context;
    private FragmentManager fragmentManager;
    private int containerId;
    /**
     * The tab whose fragment is attached; switching to it again does nothing.
     */
    private TabInfo lastTab;
    private OnTabChangeListener onTabChangeListener;

    public MyFragmentTabHost(Context context) {
        super(context, null);
    }

    public MyFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        super.setup();
        this.context = context;
        this.fragmentManager = manager;
        this.containerId = containerId;
        // Calls super because this class overrides setOnTabChangedListener to store the caller's
        // listener instead.
        super.setOnTabChangedListener(this);
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener listener) {
        onTabChangeListener = listener;
    }

    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        tabSpec.setContent(new TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                // The real content is the fragment in containerId; TabHost still wants a view per
                // tab, so it gets a blank one with no minimum size.
                View v = new View(context);
                v.setMinimumWidth(0);
                v.setMinimumHeight(0);
                return v;
            }
        });
        TabInfo info = new TabInfo(tabSpec.getTag(), clss, args);
        tabs.add(info);
        // The info is listed before TabHost gets the spec, so a change event fired while adding
        // can already find it.
        addTab(tabSpec);
    }

    /** The fragment of the tab with this tag, or null before that tab was first shown. */
    public Fragment getFragment(String tag) {
        for (TabInfo info : tabs) {
            if (info.tag.equals(tag)) {
                return info.fragment;
            }
        }
        return null;
    }

    @Override
    public void onTabChanged(String tabId) {
        switchTo(tabId);
        if (onTabChangeListener != null) {
            onTabChangeListener.onTabChanged(tabId);
        }
    }

    private void switchTo(String tabId) {
        TabInfo newTab = null;
        // There is no break, so when two tabs share a tag the last one wins.
        for (TabInfo info : tabs) {
            if (info.tag.equals(tabId)) {
                newTab = info;
            }
        }
        // Before setup the manager is null and switches are ignored, leaving lastTab unchanged.
        if (newTab == null || newTab == lastTab || fragmentManager == null) {
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (lastTab != null && lastTab.fragment != null) {
            ft.detach(lastTab.fragment);
        }
        if (newTab.fragment == null) {
            // After recreation the manager may already hold a fragment under this tag; reusing it
            // avoids adding a second one.
            newTab.fragment = fragmentManager.findFragmentByTag(newTab.tag);
        }
        if (newTab.fragment == null) {
            newTab.fragment = Fragment.instantiate(context, newTab.clss.getName(), newTab.args);
            ft.add(containerId, newTab.fragment, newTab.tag);
        } else {
            ft.attach(newTab.fragment);
        }
        lastTab = newTab;
        // Allows state loss so a switch after state saving doesn't throw; the pending transaction
        // is then run immediately, so getFragment sees the result.
        ft.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Shows the current tab's fragment once the view is attached, e.g. when setup and addTab
        // ran before attachment.
        switchTo(getCurrentTabTag());
    }
}
