/*
 * Subclass that wires MiracastTipActivity into the activity lifecycle. onCreate installs a local
 * view notifier, registers this activity as its listener and calls super.onCreate, then restores
 * the previous notifier. It then sets the tip layout, which fires onViewChanged. That binds the
 * header and text views and runs onAuthStarted to fill them. No intent extras are read.
 */
package com.cyvenex.hoho.ui.activity.k12;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MiracastTipActivity_
    extends MiracastTipActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds this activity's registration and calls it back whenever a content view is set.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes viewNotifier current so the registration in initFromBundle lands on it, then
        // restores the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after super.onCreate triggers onViewChanged and so loads the tip
        // text.
        setContentView(R.layout.activity_miracast_tip);
    }

    /**
     * Only registers the listener; this screen takes no extras and does not read
     * savedInstanceState.
     */
    private void initFromBundle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Each overload notifies, so a new layout rebinds the views and reloads the asset text.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    /**
     * Binds both views before onAuthStarted, which writes to both.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        topView = ((TopView) hasViews.findViewById(R.id.top_view));
        tipView = ((TextView) hasViews.findViewById(R.id.tv_tip));
        onAuthStarted();
    }

}
