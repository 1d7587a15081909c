/*
 * Extends JumpToActivity so that creating the screen installs a view-change notifier, sets the
 * activity_login_wechat layout and then calls onAuthStarted, and so that loginAndRoute runs off
 * the main thread. During onCreate the notifier owned by this instance is swapped in only around
 * super.onCreate, so the registration made in initInjection lands on it. Each setContentView
 * overload then fires onViewChanged once its layout is attached.
 */
package com.cyvenex.hoho.ui.activity.hohojump;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenex.hoho.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class JumpToActivity_ extends JumpToActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_login_wechat);
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        annotationHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        annotationHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        annotationHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // No views are bound here; onAuthStarted is reached only through a setContentView call, so
        // it always runs after a layout is in place.
        onAuthStarted();
    }

    @Override
    void loginAndRoute(final String account, final String nickname, final String avatar, final String unionId, final Uri uri) {
        // Returns at once; the superclass login runs later on a BackgroundExecutor worker, and any
        // Throwable it throws is passed to the default uncaught-exception handler instead of being
        // dropped.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    JumpToActivity_.super.loginAndRoute(account, nickname, avatar, unionId, uri);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
