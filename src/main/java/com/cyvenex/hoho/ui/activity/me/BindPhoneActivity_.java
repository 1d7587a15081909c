/*
 * Subclass that reads the phoneNum and phoneStatus extras before creation, binds the layout's
 * views and click handlers, and then runs onAuthStarted. The layout is set after the parent's
 * onCreate, and the setContentView overrides notify viewHelper, which calls onViewChanged. This
 * way every field is filled before onAuthStarted reads it. sendVerifyCode is moved onto a
 * background task. IntentBuilder offers several aliases for writing the two extras.
 */
package com.cyvenex.hoho.ui.activity.me;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BindPhoneActivity_ extends BindPhoneActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in viewHelper so that the registration in initFromBundle lands on it, then
        // restores the previous notifier once super.onCreate returns.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
        // Triggers onViewChanged through the override below, so onAuthStarted sees extras that
        // have already been read.
        setContentView(R.layout.activity_bind_phone);
    }

    private void initFromBundle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        readIntentExtras();
    }

    /**
     * Each setContentView overload notifies listeners after the layout is in place, so
     * findViewById in onViewChanged can find the views.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static IntentBuilder intentBuilder(Context context) {
        return new IntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        topview = (TopView) hasViews.findViewById(R.id.topview);
        tvBindStatus = (TextView) hasViews.findViewById(R.id.tv_bind_status);
        btnViewContacts = (Button) hasViews.findViewById(R.id.btn_view_phone_contacts);
        btnChangePhone = (Button) hasViews.findViewById(R.id.btn_change_phone);
        // A click handler is attached only when its button exists in the layout. The contacts
        // button runs onContactsClick, and the other button runs onChangePhoneClick.
        if (btnViewContacts != null) {
            btnViewContacts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onContactsClick();
                }
            });
        }
        if (btnChangePhone != null) {
            btnChangePhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onChangePhoneClick();
                }
            });
        }
        // Called last, so topview, tvBindStatus and both buttons are assigned before it runs.
        onAuthStarted();
    }

    /**
     * Missing extras leave phoneNum and phoneStatus null. A null status keeps isBind true in
     * onAuthStarted.
     */
    private void readIntentExtras() {
        Bundle args_ = getIntent().getExtras();
        if (args_ != null) {
            if (args_.containsKey("phoneNum")) {
                phoneNum = args_.getString("phoneNum");
            }
            if (args_.containsKey("phoneStatus")) {
                phoneStatus = args_.getString("phoneStatus");
            }
        }
    }

    /**
     * A new intent rereads both extras but does not rerun onAuthStarted, so the text and labels
     * already shown stay as they were.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readIntentExtras();
    }

    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, BindPhoneActivity_.class);
        }

        /**
         * setPhoneNum, mobile and withPhoneNum all write the phoneNum extra, which is shown
         * formatted and passed on to the edit and captcha screens.
         */
        public IntentBuilder setPhoneNum(String phoneNum) {
            return super.extra("phoneNum", phoneNum);
        }

        public IntentBuilder mobile(String phoneNum) {
            return setPhoneNum(phoneNum);
        }

        public IntentBuilder withPhoneNum(String phoneNum) {
            return setPhoneNum(phoneNum);
        }

        /**
         * setPhoneStatus and mobileStatus write phoneStatus, which onAuthStarted compares against
         * "active".
         */
        public IntentBuilder setPhoneStatus(String phoneStatus) {
            return super.extra("phoneStatus", phoneStatus);
        }

        public IntentBuilder mobileStatus(String phoneStatus) {
            return setPhoneStatus(phoneStatus);
        }

        /**
         * Starts through the support fragment first, then the platform fragment, then an Activity
         * context. Any other context starts the activity without a request code.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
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

    @Override
    void sendVerifyCode(final String phone) {
        // Runs the parent's SMS request call as a background task. Any throwable is passed to the
        // default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    BindPhoneActivity_.super.sendVerifyCode(phone);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
