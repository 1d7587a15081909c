/*
 * Extends MyDevicesActivity with view binding, threading and a launcher. onCreate registers this
 * activity with its own notifier around super.onCreate and then sets the layout, which calls
 * onViewChanged to bind the list and top bar and start onAuthStarted. loadDevices is moved to a
 * background executor and showDevices back to the UI thread, so the request leaves the main thread
 * while the adapter and visibility changes happen on it, whichever thread the SyncApi callback
 * uses.
 */
package com.cyvenex.hoho.ui.activity.me;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.cif.common.service.facade.model.DeviceInfo;

import java.util.List;

import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyDevicesActivity_
    extends MyDevicesActivity
    implements org.androidannotations.api.view.HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousInjector;
        // Makes injector current while this activity registers as its listener, and restores the
        // previous notifier once super.onCreate returns.
        previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        initBeforeCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        // The layout is set after super.onCreate; only then do deviceList and topView exist and
        // onAuthStarted run.
        setContentView(R.layout.activity_my_devices);
    }

    private void initBeforeCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant rebinds the fields and calls onAuthStarted, which starts
        // another device load.
        injector.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    public static MyDevicesActivity_ .IntentBuilder newIntentBuilder(Context context) {
        return new MyDevicesActivity_ .IntentBuilder(context);
    }

    public static MyDevicesActivity_ .IntentBuilder intent(Context context) {
        return newIntentBuilder(context);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews finder) {
        // Both fields must be bound before onAuthStarted, which hides the list and configures the
        // top bar at once.
        deviceList = ((ListView) finder.findViewById(R.id.lv_devices));
        topView = ((TopView) finder.findViewById(R.id.top_bar));
        onAuthStarted();
    }

    @Override
    void showDevices(final List<DeviceInfo> deviceInfos) {
        // Posts the superclass body to the UI thread with zero delay, since it changes the list's
        // visibility and adapter.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyDevicesActivity_ .super.showDevices(deviceInfos);
            }
        }, 0);
    }

    @Override
    void loadDevices() {
        // Runs the superclass request on a background executor; its result reaches showDevices,
        // which hops back to the UI thread above.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MyDevicesActivity_ .super.loadDevices();
                } catch (Throwable e) {
                    // Exceptions go to the default uncaught-exception handler instead of being
                    // lost in the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<MyDevicesActivity_ .IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, MyDevicesActivity_ .class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
