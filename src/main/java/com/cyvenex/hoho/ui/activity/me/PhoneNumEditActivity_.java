/*
 * Extends PhoneNumEditActivity with AndroidAnnotations wiring. It reads the intent extras into the
 * parent's fields and binds the four views and the Next click once the layout is set. It also
 * moves the parent's SyncApi calls onto the background executor and its navigation onto the UI
 * thread. In onCreate the extras are loaded before super.onCreate and the layout is set
 * afterwards. Setting the layout triggers onViewChanged, which finds the views and then calls
 * onAuthStarted with the extras already in place. IntentBuilder writes the same extra keys that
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
import android.widget.Button;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.ClearableEditText;
import com.cyvenex.hoho.ui.view.TopView;

import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PhoneNumEditActivity_ extends PhoneNumEditActivity
        implements org.androidannotations.api.view.HasViews, OnViewChangedListener {

    /**
     * Holds the listeners registered during onCreate and notifies them each time a content view is
     * set.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this activity's notifier makes the registration in initFromBundle land on
        // viewNotifier. The previous notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the old notifier is restored still reaches onViewChanged,
        // because this activity is already registered on viewNotifier.
        setContentView(R.layout.activity_phone_num_edit);
    }

    private void initFromBundle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        loadExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifying after the view tree exists lets findViewById in onViewChanged succeed. Every
        // later setContentView call binds the views again and runs onAuthStarted again.
        super.setContentView(layoutResID);
        viewNotifier.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    /**
     * The builder targets this subclass, so the started activity gets the wiring below; intent is
     * an alias.
     */
    public static PhoneNumEditActivity_.IntentBuilder builder(Context context) {
        return new PhoneNumEditActivity_.IntentBuilder(context);
    }

    public static PhoneNumEditActivity_.IntentBuilder intent(Context context) {
        return builder(context);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        topview = (TopView) hasViews.findViewById(R.id.topview);
        tvBindPhoneHint = (TextView) hasViews.findViewById(R.id.tv_bind_phone_hint);
        etPhoneNumber = (ClearableEditText) hasViews.findViewById(R.id.et_phone_number);
        btnNext = (Button) hasViews.findViewById(R.id.btn_next);
        // The listener is attached only when the layout has a btn_next view.
        if (btnNext != null) {
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PhoneNumEditActivity_.this.btnNext();
                }

            }

            );
        }
        // Called last, so the parent's setup sees bound views and loaded extras.
        onAuthStarted();
    }

    private void loadExtras() {
        // Only keys present in the extras overwrite the fields; missing keys leave them at null or
        // false.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("unionID")) {
                unionId = extras_.getString("unionID");
            }
            if (extras_.containsKey("boundPhone")) {
                boundPhone = extras_.getString("boundPhone");
            }
            if (extras_.containsKey("isValidate")) {
                validate = extras_.getBoolean("isValidate");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A new intent reloads the fields but does not rerun onAuthStarted, so the title, hint and
        // split country code keep their earlier values.
        super.setIntent(newIntent);
        loadExtras();
    }

    /**
     * Runs the parent's navigation through UiThreadExecutor, so the captcha screen is started on
     * the main thread whatever thread calls this method.
     */
    @Override
    void goCaptcha(final String phoneNumber) {
        // The navigation methods are routed through OnViewChangedListener with delay 0 before the activity starts.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PhoneNumEditActivity_.super.goCaptcha(phoneNumber);
            }
        }, 0);

    }

    @Override
    void goMergeCaptcha(final String phoneNumber) {
        // The same main-thread hand-off applies to the merge captcha screen.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PhoneNumEditActivity_.super.goMergeCaptcha(phoneNumber);
            }
        }, 0);

    }

    @Override
    void checkPhone(final String phoneNumber) {
        // Runs the parent's phone lookup on BackgroundExecutor, so btnNext returns at once with
        // loading shown. Any Throwable is passed to the default uncaught-exception handler instead
        // of escaping the task.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    PhoneNumEditActivity_.super.checkPhone(phoneNumber);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void checkUnionId(final String phoneNumber, final String unionId) {
        // Reached from the checkPhone callback, so each step of the chain re-enters the background
        // executor.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    PhoneNumEditActivity_.super.checkUnionId(phoneNumber, unionId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void checkPassword(final String unionId, final String phoneNumber) {
        // Each remaining network step wraps its parent call the same way, issuing the request off
        // the calling thread.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    PhoneNumEditActivity_.super.checkPassword(unionId, phoneNumber);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void sendBindSms(final String phoneNumber) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    PhoneNumEditActivity_.super.sendBindSms(phoneNumber);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void sendMergeSms(final String phoneNumber) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    PhoneNumEditActivity_.super.sendMergeSms(phoneNumber);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the Intent for PhoneNumEditActivity_; its extra keys must match the ones loadExtras
     * reads.
     */
    public static class IntentBuilder
            extends org.androidannotations.api.builder.ActivityIntentBuilder<PhoneNumEditActivity_.IntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, PhoneNumEditActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode
                );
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

        /**
         * Written under "unionID", the key that loadExtras reads into unionId; unionId(...) is an
         * alias.
         */
        public PhoneNumEditActivity_.IntentBuilder withUnionId(String unionId) {
            return super.extra("unionID", unionId);
        }

        public PhoneNumEditActivity_.IntentBuilder unionId(String unionId) {
            return withUnionId(unionId);
        }

        /**
         * onAuthStarted splits the value only when it starts with "+" and contains "-"; any other
         * form is shown whole in the hint.
         */
        public PhoneNumEditActivity_.IntentBuilder withBoundPhone(String boundPhone) {
            return super.extra("boundPhone", boundPhone);
        }

        public PhoneNumEditActivity_.IntentBuilder phoneNum(String boundPhone) {
            return withBoundPhone(boundPhone);
        }

        /**
         * Stored under "isValidate"; isBind is an alias for the same flag, not a separate bind
         * option.
         */
        public PhoneNumEditActivity_.IntentBuilder withValidate(boolean validate) {
            return super.extra("isValidate", validate);
        }

        public PhoneNumEditActivity_.IntentBuilder isBind(boolean validate) {
            return withValidate(validate);
        }

    }

}
