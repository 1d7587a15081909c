/*
 * Wraps the bind screen with AndroidAnnotations wiring. On creation it copies the intent extras
 * into deviceInfo and figure, then binds views and calls initViews once the layout is set.
 * onAuthCode, login3 and loadFigureList are rerouted onto BackgroundExecutor, while goToMain is
 * rerouted to the UI thread. The nested IntentBuilder starts this screen with the same extra keys
 * that injection reads.
 */
package com.cyvenex.hoho.ui.activity.login;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.cif.common.service.facade.model.DeviceInfo;
import hoho.cif.common.service.facade.model.FigureDTO;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WxBindActivity_ extends WxBindActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only while super.onCreate runs, so view listeners registered
        // then attach to this activity's helper. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousValue = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        // Extras are injected before super.onCreate and before the layout is set, so deviceInfo
        // and figure are ready when initViews runs.
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousValue);
        // Setting the layout notifies injectionHelper, which calls onViewChanged and with it
        // initViews.
        setContentView(R.layout.activity_wx_bind);
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies the helper, so views are rebound whichever overload
        // is used.
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectionHelper.notifyViewChanged(this);
    }

    public static WxBindActivity_.IntentBuilder intentBuilder(Context context) {
        return new WxBindActivity_.IntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        topView = (TopView) hasViews.findViewById(R.id.top_view);
        View view_btn_bind = hasViews.findViewById(R.id.btn_bind);
        {
            // The click listener is attached only if the layout contains the bind button.
            if (view_btn_bind != null) {
                view_btn_bind.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startBind(view);
                    }
                });
            }
        }
        // Runs after topView is assigned, because initViews configures it.
        initViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Fields are changed only for keys that are present. A missing key keeps the field's
        // previous value, and with no extras at all both stay as they were.
        if (extras_ != null) {
            if (extras_.containsKey("mDeviceInfo")) {
                deviceInfo = (DeviceInfo) extras_.getSerializable("mDeviceInfo");
            }
            if (extras_.containsKey("mFigureDTO")) {
                figure = (FigureDTO) extras_.getSerializable("mFigureDTO");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replacement intent re-reads the extras, so a new intent can change deviceInfo and
        // figure.
        injectExtras_();
    }

    @Override
    void goToMain() {
        // Posted to the UI thread with no delay, because goToMain can be reached from saveFigures
        // inside a network callback.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WxBindActivity_.super.goToMain();
            }
        }, 0L);
    }

    @Override
    public void onAuthCode(final String code) {
        // Any exception from the superclass call is handed to the default uncaught-exception
        // handler of the worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    WxBindActivity_.super.onAuthCode(code);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void login3() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    WxBindActivity_.super.login3();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadFigureList() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    WxBindActivity_.super.loadFigureList();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder
            extends ActivityIntentBuilder<WxBindActivity_.IntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, WxBindActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The result is routed to a support fragment, then a framework fragment, then an
            // Activity context. Any other context starts the screen without a result.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return (new PostActivityStarter(context));
        }

        /**
         * The key must match the one read in injectExtras_, or the field will not be set on the
         * started screen.
         */
        public WxBindActivity_.IntentBuilder mDeviceInfo(DeviceInfo mDeviceInfo) {
            return super.extra("mDeviceInfo", mDeviceInfo);
        }

        public WxBindActivity_.IntentBuilder mFigureDTO(FigureDTO mFigureDTO) {
            return super.extra("mFigureDTO", mFigureDTO);
        }
    }

}
