/*
 * Inflates activity_switch_figure, binds lv_figures and calls initViews once the views exist.
 */
package com.cyvenex.hoho.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cyvenex.hoho.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SwitchFigureActivity_ extends SwitchFigureActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This screen's notifier is active only while super.onCreate runs; the previous one is
        // restored before the layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_switch_figure);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each of the three setContentView forms notifies listeners, so the views bind however the
        // content is set.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The list must be bound before initViews, which sets its adapter and click listener.
        figureList = (ListView) hasViews.findViewById(R.id.lv_figures);
        initViews();
    }
}
