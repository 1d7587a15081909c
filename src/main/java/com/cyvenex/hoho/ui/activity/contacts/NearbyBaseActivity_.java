/*
 * Binds NearbyBaseActivity's title view once its layout is set, then runs onAuthStarted. onCreate
 * makes viewNotifier current while registering this activity, restores the previous notifier, and
 * sets activity_nearby_base, which fires onViewChanged.
 */
package com.cyvenex.hoho.ui.activity.contacts;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NearbyBaseActivity_
        extends NearbyBaseActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(viewNotifier);
        injectAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_nearby_base);
    }

    private void injectAnnotations(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    /**
     * Every setContentView overload notifies, so each one rebinds topView and calls onAuthStarted
     * again. The fragment check there keeps this from adding a second fragment.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view,
                               ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged((HasViews) this);
    }

    /**
     * topView is assigned before onAuthStarted, which sets its title.
     */
    @Override
    public void onViewChanged(HasViews finder) {
        topView = (TopView) finder.findViewById(R.id.topview);
        onAuthStarted();
    }

}
