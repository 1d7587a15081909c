/*
 * Wires LaunchActivity to its layout and moves several of its methods onto other threads. onCreate
 * registers this class for view changes under its own notifier and calls onInjected, all before
 * super.onCreate. Setting launch_layout afterwards binds rootLayout, contentText and sourceText,
 * then calls setupLaunch. startLaunchFlow and handleIntentData are re-posted to the UI thread,
 * while uploadLogsIfNeeded, checkServerVersion, activateDevice2, loginWithToken,
 * loginWithWechatCode and fetchFigureList run on the background executor. Each of these overrides
 * returns at once and the base method runs later, so callers cannot rely on its effects having
 * happened when the call returns.
 */
package com.cyvenex.hoho.ui.activity.login;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenex.hoho.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LaunchActivity_ extends LaunchActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        initInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.launch_layout);
    }

    private void initInjector(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // onInjected runs before super.onCreate and before any view lookup, so the bound view
        // fields are still null when it is called.
        onInjected();
    }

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

    @Override
    public void onViewChanged(HasViews hasViews) {
        rootLayout = hasViews.findViewById(R.id.ll_root);
        contentText = ((TextView) hasViews.findViewById(R.id.tv_content));
        sourceText = ((TextView) hasViews.findViewById(R.id.tv_source));
        // setupLaunch runs only after all three lookups, so it sees the views from the layout just
        // set.
        setupLaunch();
    }

    @Override
    void startLaunchFlow() {
        // Posted to the main thread with zero delay instead of being called directly, so the base
        // method runs in a later turn of the message loop, even when the caller is already on the
        // UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // The LaunchActivity_.super form runs LaunchActivity's own body; a plain
                // startLaunchFlow() call would reach this override again and keep re-posting.
                LaunchActivity_.super.startLaunchFlow();
            }
        }, 0);
    }

    @Override
    void handleIntentData() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LaunchActivity_.super.handleIntentData();
            }
        }, 0);
    }

    @Override
    void uploadLogsIfNeeded() {
        // Runs the base method on a background thread, with zero delay given in the Task
        // arguments.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    LaunchActivity_.super.uploadLogsIfNeeded();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler()
                            .uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void checkServerVersion() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    LaunchActivity_.super.checkServerVersion();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler()
                            .uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void activateDevice2() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    LaunchActivity_.super.activateDevice2();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler()
                            .uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loginWithToken(final String figureId, final String pushToken, final String routePath, final String token) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    LaunchActivity_.super.loginWithToken(figureId, pushToken, routePath, token);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler()
                            .uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loginWithWechatCode(final String code) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    LaunchActivity_.super.loginWithWechatCode(code);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler()
                            .uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void fetchFigureList(final String userId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    // Same background pattern: userId is passed through unchanged, and failures go
                    // to the default handler.
                    LaunchActivity_.super.fetchFigureList(userId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler()
                            .uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
