/*
 * LoginActivity subclass that binds its views, reads its intent extras and moves requestLogin and
 * loadFigures onto a background executor. onCreate reads the extras before the base onCreate, then
 * sets the activity_login layout. Each of the three setContentView overloads notifies
 * onViewChanged, which looks up the views, attaches click listeners and finally calls
 * onAuthStarted. The nested builder is how other screens start it, writing the same extra keys
 * that readIntentExtras reads.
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

public final class LoginActivity_ extends LoginActivity implements HasViews, OnViewChangedListener {

    /**
     * Owned by this instance; the listener registered in init_ lands here because this notifier is
     * installed as the current one at that moment.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored after super.onCreate, so only this activity's
        // registration goes to its own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
                .replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the extras are read, so deviceInfo, deviceId and phoneNumber are
        // already filled when onViewChanged calls onAuthStarted.
        setContentView(R.layout.activity_login);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readIntentExtras();
    }

    /**
     * Notifies after the base call so the views exist when onViewChanged looks them up.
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


    public static LoginActivityBuilder intentBuilder(Context context) {
        return new LoginActivityBuilder(context);
    }

    /**
     * A lookup returns null when the layout lacks that id, and listeners are attached only to
     * views that were found. The forgotten-password view is wired to onRegisterClicked.
     * onAuthStarted runs last because it uses the password field, hint and login button found
     * here.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        passwordHint = (TextView) hasViews.findViewById(R.id.tv_password);
        passwordInput = (EditText) hasViews.findViewById(R.id.et_password);
        passwordVisibleToggle = (TextView) hasViews.findViewById(R.id.tv_password_visible);
        loginButton = (Button) hasViews.findViewById(R.id.btn_login);
        View view_register = hasViews.findViewById(R.id.tv_password_forget);
        View view_toggle = hasViews.findViewById(R.id.rl_password_visible);
        View view_back = hasViews.findViewById(R.id.ib_back);

        if (loginButton != null) {
            loginButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onLoginClicked();
                }
            });
        }
        if (view_register != null) {
            view_register.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onRegisterClicked();
                }
            });
        }
        if (view_toggle != null) {
            view_toggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    togglePasswordVisible();
                }
            });
        }
        if (view_back != null) {
            view_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackClicked();
                }
            });
        }

        onAuthStarted();
    }

    /**
     * A missing key leaves its field unchanged, so a key absent from a new intent keeps the
     * earlier value.
     */
    private void readIntentExtras() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("mDeviceInfo")) {
                deviceInfo = (DeviceInfo) extras_.getSerializable("mDeviceInfo");
            }
            if (extras_.containsKey("mDeviceId")) {
                deviceId = extras_.getString("mDeviceId");
            }
            if (extras_.containsKey("phoneNum")) {
                phoneNumber = extras_.getString("phoneNum");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readIntentExtras();
    }

    /**
     * Extra keys written here must match those readIntentExtras looks for; changing only one side
     * leaves the field null.
     */
    public static class LoginActivityBuilder extends ActivityIntentBuilder<LoginActivityBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public LoginActivityBuilder(Context context) {
            super(context, LoginActivity_.class);
        }

        /**
         * Checks the support fragment first, then the platform fragment, then an Activity context
         * with the request code. Any other context cannot receive a result, so it starts the
         * intent plainly and the request code has no effect.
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
                        ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public LoginActivityBuilder withDeviceInfo(DeviceInfo deviceInfo) {
            return super.extra("mDeviceInfo", deviceInfo);
        }

        public LoginActivityBuilder withDeviceId(String deviceId) {
            return super.extra("mDeviceId", deviceId);
        }

        public LoginActivityBuilder withPhoneNumber(String phoneNumber) {
            return super.extra("phoneNum", phoneNumber);
        }

    }

    @Override
    void requestLogin(final LoginInfo info, final DeviceInfo deviceInfo) {
        // Runs the base login request on an executor thread; any Throwable goes to the default
        // uncaught exception handler rather than being lost inside the task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    LoginActivity_.super.requestLogin(info, deviceInfo);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadFigures() {
        // Same background dispatch for the figure list request that a successful login triggers.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    LoginActivity_.super.loadFigures();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
