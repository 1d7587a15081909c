/*
 * Extends the set-password screen so that its layout, views, click handlers and intent extras are
 * wired in, and so that each of its server calls runs off the main thread. In onCreate the intent
 * extras are copied into fields first, then the parent's onCreate runs, then the layout is set.
 * Setting any content view fires onViewChanged, which looks up the views, attaches four click
 * handlers and finally calls onAuthStarted. The nested builder writes the same extra keys that
 * readIntentExtras reads, so the two sides must be changed together.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvenex.hoho.R;

import hoho.cif.common.service.facade.model.DeviceInfo;
import hoho.cif.common.service.facade.model.LoginInfo;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SetPasswordActivity_ extends SetPasswordActivity implements HasViews, OnViewChangedListener {

    /**
     * Owned by this screen; every listener registered while it is the current notifier is told
     * each time a content view is set here.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this screen's notifier the current one so that init_ registers this screen on it,
        // and the previous notifier is put back after the parent's onCreate so that later
        // registrations go to whichever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the intent fields are already filled when the parent's
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the notifier is restored, yet it still reaches this screen because
        // setContentView notifies onViewChangedNotifier_ directly, where init_ registered this
        // screen.
        setContentView(R.layout.activity_set_password);
    }

    /**
     * Must run only while onViewChangedNotifier_ is current, which is why onCreate calls it
     * between the two replaceNotifier calls.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readIntentExtras();
    }

    /**
     * Each setContentView overload notifies only after the parent has attached the view, so
     * findViewById in onViewChanged sees the new hierarchy; a second call rebinds every field,
     * attaches fresh listeners and runs onAuthStarted again.
     */
    @Override
    public void setContentView(int layoutResID) {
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

    /**
     * Entry point for launching this screen: chain the with* methods, then start or
     * startForResult.
     */
    public static SetPasswordActivityBuilder intentBuilder(Context context) {
        return new SetPasswordActivityBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view missing from the layout is stored as null; only the four views that get click
        // handlers are null-checked below, so the remaining fields may still be null when the
        // parent uses them.
        captchaInput = (EditText) hasViews.findViewById(R.id.et_captcha);
        passwordInput = (EditText) hasViews.findViewById(R.id.et_password);
        captchaButton = (TextView) hasViews.findViewById(R.id.tv_get_captcha);
        captchaTip = (TextView) hasViews.findViewById(R.id.tv_captcha_tip);
        passwordToggle = (TextView) hasViews.findViewById(R.id.tv_password_visible);
        clearCaptchaButton = (TextView) hasViews.findViewById(R.id.tv_clear_captcha);
        clearPasswordButton = (TextView) hasViews.findViewById(R.id.tv_clear_password);
        privacyText = (TextView) hasViews.findViewById(R.id.tv_privacy);
        submitButton = (Button) hasViews.findViewById(R.id.btn_submit);
        mergeHint = (TextView) hasViews.findViewById(R.id.tv_merge_hint);
        // The back and password-toggle views are kept only as locals, since nothing but their
        // click handlers needs them.
        View view_back = hasViews.findViewById(R.id.ib_back);
        View view_toggle = hasViews.findViewById(R.id.rl_password_visible);
        // Each handler only forwards to the parent's method, so any change in what a click does
        // belongs in the parent class.
        if (submitButton != null) {
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SetPasswordActivity_.this.onSubmit();
                }
            });
        }
        if (captchaButton != null) {
            captchaButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SetPasswordActivity_.this.sendCaptcha();
                }
            });
        }
        if (view_back != null) {
            view_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SetPasswordActivity_.this.onBackClicked();
                }
            });
        }
        if (view_toggle != null) {
            view_toggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SetPasswordActivity_.this.togglePasswordVisibility();
                }
            });
        }
        // Called last, after every field above is bound and every handler attached, so it can use
        // any of these views; it runs again each time a content view is set.
        onAuthStarted();
    }

    private void readIntentExtras() {
        // With no extras at all, every field keeps its current value.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_ != null) {
            // Each key is read only when present, so a missing key leaves its field unchanged
            // rather than resetting it; for example, a new intent carrying only phoneNum changes
            // phoneNumber and keeps the earlier deviceInfo and both mode flags.
            if (extras_.containsKey("mDeviceInfo")) {
                // The cast throws ClassCastException if a value of another type was put under this
                // key.
                deviceInfo = (DeviceInfo) extras_.getSerializable("mDeviceInfo");
            }
            if (extras_.containsKey("mDeviceId")) {
                deviceId = extras_.getString("mDeviceId");
            }
            if (extras_.containsKey("phoneNum")) {
                phoneNumber = extras_.getString("phoneNum");
            }
            if (extras_.containsKey("forgetPassword")) {
                forgetPasswordMode = extras_.getBoolean("forgetPassword");
            }
            if (extras_.containsKey("mergeAccount")) {
                wxMergeMode = extras_.getBoolean("mergeAccount");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading after the intent is replaced keeps the fields in step with the latest intent,
        // under the same keep-if-absent rule.
        super.setIntent(newIntent);
        readIntentExtras();
    }

    @Override
    void checkMobile(final String mobile) {
        // The call returns at once and the parent's method body runs on a background thread with
        // no delay; anything it does to views has to be posted back to the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                // An exception thrown by the parent's method is handed to the default
                // uncaught-exception handler instead of being lost inside the executor.
                try {
                    SetPasswordActivity_.super.checkMobile(mobile);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Like checkMobile, this and each override below returns immediately and runs the matching
     * parent method on a background thread, with failures passed to the default uncaught-exception
     * handler.
     */
    @Override
    void sendForgetPasswordCode(final String mobile) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SetPasswordActivity_.super.sendForgetPasswordCode(mobile);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The deviceInfo used here is the parameter, which hides the field of the same name that
     * readIntentExtras fills; the caller decides which value is passed.
     */
    @Override
    void sendBindSmsCode(final String mobile, final DeviceInfo deviceInfo) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SetPasswordActivity_.super.sendBindSmsCode(mobile, deviceInfo);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void sendMergeSmsCode(final String mobile, final DeviceInfo deviceInfo) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SetPasswordActivity_.super.sendMergeSmsCode(mobile, deviceInfo);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void resetPasswordBySms2(final String mobile, final String password, final String code) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SetPasswordActivity_.super.resetPasswordBySms2(mobile, password, code);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void login2(final LoginInfo loginInfo, final DeviceInfo deviceInfo) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SetPasswordActivity_.super.login2(loginInfo, deviceInfo);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void registerByMobile2(final String mobile, final String code, final String password) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SetPasswordActivity_.super.registerByMobile2(mobile, code, password);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void bindMobile2(final String code, final String password) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SetPasswordActivity_.super.bindMobile2(code, password);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void checkUnionIdByMobile(final String mobile) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SetPasswordActivity_.super.checkUnionIdByMobile(mobile);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void mergeToMobileAccount2(final String userId, final String mobile, final String unionId, final String smsCode, final String password) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SetPasswordActivity_.super.mergeToMobileAccount2(userId, mobile, unionId, smsCode, password);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadFigures() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SetPasswordActivity_.super.loadFigures();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Fills an intent that targets this screen with the extras it reads back in readIntentExtras.
     */
    public static class SetPasswordActivityBuilder extends ActivityIntentBuilder<SetPasswordActivityBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public SetPasswordActivityBuilder(Context context) {
            super(context, SetPasswordActivity_.class);
        }

        /**
         * Launches from the most specific starter available: a support fragment first, then a
         * platform fragment, then an Activity context, so the result goes back to that fragment or
         * activity.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment != null) {
                // This path passes no options, so lastOptions is not applied when a support
                // fragment launches the screen.
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment != null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so the screen
                        // is started plainly and requestCode is ignored.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each with* method stores one extra under the exact key readIntentExtras checks; renaming
         * either side means the field is simply never set from the intent.
         */
        public SetPasswordActivityBuilder withDeviceInfo(DeviceInfo deviceInfo) {
            return super.extra("mDeviceInfo", deviceInfo);
        }

        public SetPasswordActivityBuilder withDeviceId(String deviceId) {
            return super.extra("mDeviceId", deviceId);
        }

        public SetPasswordActivityBuilder withPhoneNumber(String phoneNumber) {
            return super.extra("phoneNum", phoneNumber);
        }

        /**
         * The forgetPassword key fills forgetPasswordMode, and the mergeAccount key below fills
         * wxMergeMode.
         */
        public SetPasswordActivityBuilder withForgotPassword(boolean forgetPassword) {
            return super.extra("forgetPassword", forgetPassword);
        }

        public SetPasswordActivityBuilder withMergeAccount(boolean mergeAccount) {
            return super.extra("mergeAccount", mergeAccount);
        }
    }
}
