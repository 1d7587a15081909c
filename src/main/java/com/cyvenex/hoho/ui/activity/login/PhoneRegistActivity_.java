/*
 * Wires the phone-registration screen to its layout and moves its network-bound steps off the main
 * thread. onCreate reads the launch extras, lets the superclass create, then sets the layout. Each
 * setContentView call fires the notifier, and onViewChanged then binds the view fields, attaches
 * the next, back and country-row click handlers, and calls initViews. Five steps run their
 * superclass body as a BackgroundExecutor task. IntentBuilder_ builds the launch intent, including
 * the phone for the forgotten-password flow.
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
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.ClearableEditText;

import hoho.cif.common.service.facade.model.DeviceInfo;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PhoneRegistActivity_ extends PhoneRegistActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier. It only reaches listeners registered while it is the installed
     * notifier during onCreate, and only the setContentView overrides fire it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier for the span of init_ and super.onCreate, so the
        // registration in init_ lands here. The previous notifier is restored afterwards so other
        // objects keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only here, after init_. So onAuthStarted, reached through readExtras,
        // runs before any view field is bound, and view binding plus initViews happen inside this
        // call.
        setContentView(R.layout.activity_regist_phone);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload triggers binding after the new content is in place, so the fields are
        // looked up again in that content.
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

    public static PhoneRegistActivity_.IntentBuilder_ intent(Context context) {
        return new PhoneRegistActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view missing from the layout leaves its field null, and the listeners below are
        // attached only to views that exist.
        countryCodeText = ((TextView) hasViews.findViewById(R.id.tv_country));
        clearHint = ((TextView) hasViews.findViewById(R.id.tv_phone_number));
        phoneInput = ((ClearableEditText) hasViews.findViewById(R.id.et_phone));
        nextButton = ((Button) hasViews.findViewById(R.id.btn_next));
        titleView = ((TextView) hasViews.findViewById(R.id.tv_tip));
        View view_ib_back = hasViews.findViewById(R.id.ib_back);
        View view_rl_country = hasViews.findViewById(R.id.rl_country);
        if (nextButton!= null) {
            nextButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PhoneRegistActivity_.this.onNextClicked();
                }

            }
            );
        }
        if (view_ib_back!= null) {
            view_ib_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PhoneRegistActivity_.this.onBackClicked();
                }
            }
            );
        }
        if (view_rl_country!= null) {
            view_rl_country.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PhoneRegistActivity_.this.openCountryPicker();
                }
            }
            );
        }
        // Runs last, once every field and click handler is in place.
        initViews();
    }

    private void readExtras() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // When the key is absent, resetPhone keeps whatever value it already held.
            if (extras_.containsKey("phoneForForgetPassword")) {
                resetPhone = extras_.getString("phoneForForgetPassword");
            }
        }
        // Runs on every readExtras call: once at creation and again each time setIntent replaces
        // the intent.
        onAuthStarted();
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras so the new intent's phone replaces resetPhone.
        super.setIntent(newIntent);
        readExtras();
    }

    @Override
    void activateAndContinue(final DeviceInfo deviceInfo, final String deviceId) {
        // Returns at once, and the superclass body runs later on a BackgroundExecutor thread. Any
        // view updates in that body therefore have to be posted back to the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PhoneRegistActivity_.super.activateAndContinue(deviceInfo, deviceId);
                } catch (Throwable e) {
                    // A Throwable from the background body goes to the default uncaught-exception
                    // handler instead of staying inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void validateMobileAndContinue(final String phone, final DeviceInfo deviceInfo, final String deviceId) {
        // Same hand-off as activateAndContinue: the caller returns immediately and the superclass
        // logic runs in the background.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PhoneRegistActivity_.super.validateMobileAndContinue(phone, deviceInfo, deviceId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void checkAccountType(final String phone, final DeviceInfo deviceInfo) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PhoneRegistActivity_.super.checkAccountType(phone, deviceInfo);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void sendMergeSms(final String phone, final DeviceInfo deviceInfo) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PhoneRegistActivity_.super.sendMergeSms(phone, deviceInfo);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void forgetPasswordFlow(final String phone, final DeviceInfo deviceInfo, final String deviceId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PhoneRegistActivity_.super.forgetPasswordFlow(phone, deviceInfo, deviceId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Fluent launcher: extras are added to the inherited intent, then start or startForResult
     * opens PhoneRegistActivity_.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<PhoneRegistActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PhoneRegistActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launch target is chosen in this order: support fragment, then framework
            // fragment, then an Activity context. The support-fragment call passes no lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A plain Context cannot receive a result, so requestCode is dropped here.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public PhoneRegistActivity_.IntentBuilder_ phoneForForgetPassword(String phoneForForgetPassword) {
            // Uses the same key that readExtras looks up, so the value ends up in resetPhone.
            return super.extra("phoneForForgetPassword", phoneForForgetPassword);
        }

    }

}
