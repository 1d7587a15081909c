/*
 * Adds AndroidAnnotations wiring to WechatBindTipActivity. It inflates the bind-tip layout, binds
 * the root view and two click targets, then calls init. Inflating in onCreate fires onViewChanged
 * through the notifier that initInjection registers, so init, and with it the receiver
 * registration, runs only once the layout is set. bindWechat2 is moved to a background executor,
 * and a nested builder starts the activity.
 */
package com.cyvenex.hoho.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cyvenex.hoho.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WechatBindTipActivity_
        extends WechatBindTipActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier only while initInjection registers the listener, then
        // restores the previous one.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
        // Fires onViewChanged, so the views, click listeners and init are all in place before
        // onCreate returns.
        setContentView(R.layout.activity_wechat_bind_tip);
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after inflation so that findViewById in onViewChanged finds the new views.
        viewHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.notifyViewChanged((HasViews) this);
    }

    public static WechatBindTipActivityBuilder builder(Context context) {
        return new WechatBindTipActivityBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        rootLayout = (RelativeLayout) hasViews.findViewById(R.id.rl_bind_tip);
        // The bind and close views are used only to attach listeners, so they are not kept in
        // fields. An id missing from the layout just leaves that view without a handler.
        View view_bt_bind = hasViews.findViewById(R.id.bt_bind);
        View view_iv_close = hasViews.findViewById(R.id.iv_close);

        if (view_bt_bind != null) {
            view_bt_bind.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The bind button calls cancelBind, which starts WeChat authorization through
                    // the helper that init creates.
                    WechatBindTipActivity_.this.cancelBind();
                }
            });
        }
        if (view_iv_close != null) {
            view_iv_close.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    WechatBindTipActivity_.this.onCloseClicked();
                }
            });
        }
        // Runs after the root view is bound and both listeners are attached. The auth helper it
        // creates is the one the bind button's handler uses.
        init();
    }

    @Override
    void bindWechat2(final String code) {
        // Starts the base bindWechat2, including the SyncApi.bindWechat call, on a background
        // thread, so onAuthCode returns at once. Any Throwable goes to the default uncaught
        // exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    WechatBindTipActivity_.super.bindWechat2(code);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class WechatBindTipActivityBuilder
            extends ActivityIntentBuilder<WechatBindTipActivityBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public WechatBindTipActivityBuilder(Context context) {
            super(context, WechatBindTipActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Same launch order as the other builder: support fragment, platform fragment,
            // Activity, then a plain Context, where the request code is dropped.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment != null) {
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
