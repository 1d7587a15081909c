/*
 * Subclass that connects CaptchaEditActivity to its layout and its threads. onCreate registers for
 * view-change callbacks and reads the intent extras, then setContentView fires onViewChanged.
 * onViewChanged looks up the views, attaches click handlers and finally calls onAuthStarted, so
 * the parent sees both fields and views already set. The network methods are overridden to run the
 * parent version on a background executor, and onBindSuccess is overridden to run on the UI
 * thread. CaptchaEditActivityBuilder builds the launch intent with the same extra keys that
 * loadExtras reads.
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
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CaptchaEditActivity_ extends CaptchaEditActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this activity; every setContentView overload fires it, so onViewChanged
     * runs after any layout is set.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current during super.onCreate so the registration in
        // initFromBundle goes to it, then restores the previous notifier so other instances are
        // unaffected.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(viewNotifier);
        // Extras must be loaded before setContentView, because the view callback at the end of
        // onCreate calls onAuthStarted, which reads phoneNum and isBind.
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the overridden setContentView below, which triggers onViewChanged.
        setContentView(R.layout.activity_captcha_edit);
    }

    private void initFromBundle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadExtras();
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

    public static CaptchaEditActivityBuilder createBuilder(Context context) {
        return new CaptchaEditActivityBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout yields null; the click handlers below are attached only
        // when their view was found.
        topView = (TopView) hasViews.findViewById(R.id.topview);
        bindPhoneHint = (TextView) hasViews.findViewById(R.id.tv_bind_phone_hint);
        captchaInput = (EditText) hasViews.findViewById(R.id.et_captcha);
        resendCaptchaText = (TextView) hasViews.findViewById(R.id.tv_resend_captcha);
        passwordInput = (EditText) hasViews.findViewById(R.id.et_password);
        passwordVisibleIcon = (TextView) hasViews.findViewById(R.id.tv_password_visible);
        passwordLayout = (RelativeLayout) hasViews.findViewById(R.id.rl_password);
        View view_btn_next = hasViews.findViewById(R.id.btn_next);
        View view_rl_password_visible = hasViews.findViewById(R.id.rl_password_visible);
        if (resendCaptchaText != null) {
            resendCaptchaText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CaptchaEditActivity_.this.resendCaptcha();
                }
            });
        }
        if (view_btn_next != null) {
            view_btn_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CaptchaEditActivity_.this.submitCaptcha();
                }
            });
        }
        if (view_rl_password_visible != null) {
            view_rl_password_visible.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CaptchaEditActivity_.this.togglePasswordVisible();
                }
            });
        }
        // Called last so every view and listener exists before the parent sets up the screen.
        onAuthStarted();
    }

    /**
     * A field keeps its current value when its key is absent or the intent has no extras; isBind
     * then stays false and the update flow is used.
     */
    private void loadExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("phoneNum")) {
                phoneNum = extras_.getString("phoneNum");
            }
            if (extras_.containsKey("currentUserId")) {
                currentUserId = extras_.getString("currentUserId");
            }
            if (extras_.containsKey("isBind")) {
                isBind = extras_.getBoolean("isBind");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Reloads extras so the fields follow an intent replaced later; the screen itself is not
        // set up again.
        super.setIntent(newIntent);
        loadExtras();
    }

    @Override
    void onBindSuccess() {
        // Posts the parent's onBindSuccess to the main thread with no delay, so it can touch views
        // and start activities whichever thread the SyncApi callback arrives on.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CaptchaEditActivity_.super.onBindSuccess();
            }
        }, 0);
    }

    @Override
    void requestBindCode(final String phone) {
        // Runs the parent method off the UI thread; calling through CaptchaEditActivity_.super
        // avoids re-entering this override. Any Throwable is passed to the default uncaught
        // exception handler instead of staying inside the executor.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    CaptchaEditActivity_.super.requestBindCode(phone);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void bindMobile3(final String captcha, final String password) {
        // Same background pattern as requestBindCode; captcha and password are final so the task
        // can capture them.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    CaptchaEditActivity_.super.bindMobile3(captcha, password);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void updateMobile2(final String captcha) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    CaptchaEditActivity_.super.updateMobile2(captcha);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the launch intent for CaptchaEditActivity_; the alias setters each store the same
     * extra key as the method they forward to.
     */
    public static class CaptchaEditActivityBuilder extends ActivityIntentBuilder<CaptchaEditActivityBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public CaptchaEditActivityBuilder(Context context) {
            super(context, CaptchaEditActivity_.class);
        }

        /**
         * Picks the launcher in order: support fragment, then framework fragment, then an Activity
         * context; a non-Activity context falls back to startActivity, where no result can come
         * back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent,
                        requestCode);
            } else {
                if (fragment != null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * The key "phoneNum" must match the one loadExtras reads.
         */
        public CaptchaEditActivityBuilder withPhoneNum(String phoneNum) {
            return super.extra("phoneNum", phoneNum);
        }

        public CaptchaEditActivityBuilder phoneNum(String phoneNum) {
            return withPhoneNum(phoneNum);
        }

        public CaptchaEditActivityBuilder withPhoneNumber(String phoneNum) {
            return withPhoneNum(phoneNum);
        }

        /**
         * If this is never called, the intent has no isBind extra and the activity runs the update
         * flow.
         */
        public CaptchaEditActivityBuilder withIsBind(boolean isBind) {
            return super.extra("isBind", isBind);
        }

        public CaptchaEditActivityBuilder isBind(boolean isBind) {
            return withIsBind(isBind);
        }

        public CaptchaEditActivityBuilder isBindPhone(boolean isBind) {
            return withIsBind(isBind);
        }
    }

}
