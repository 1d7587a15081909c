/*
 * Extends MergeCaptchaEditActivity with view binding, intent-extra loading, threading and a typed
 * launcher. onCreate loads the unionID, phoneNum and hasPassword extras into superclass fields
 * before super.onCreate, then sets the layout. Each setContentView variant then calls
 * onViewChanged, which looks up the views, attaches the resend, password-visibility and next click
 * handlers and calls initViews. Overrides move sendCaptcha and the two merge calls onto a
 * background executor and openAccountMerge onto the UI thread. IntentBuilder writes the same extra
 * keys that loadExtras reads, so the two sides must stay in step.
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

import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MergeCaptchaEditActivity_
    extends MergeCaptchaEditActivity
    implements org.androidannotations.api.view.HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity; onCreate makes it the current notifier while registering,
     * so the setContentView overrides notify only this activity's listener.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousInjector;
        // Swaps in this activity's notifier and keeps the previous one, so the registration in
        // initBeforeCreate lands on injector; restoring it after super.onCreate leaves the shared
        // current notifier as it was.
        previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        initBeforeCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        // Setting the layout last is what triggers onViewChanged; until this line the view fields
        // are null, so nothing in super.onCreate may use them.
        setContentView(R.layout.activity_merge_captcha_edit);
    }

    private void initBeforeCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // Extras are read before super.onCreate so targetId, mobile and codeOnlyMode are already
        // set when the superclass's onCreate runs.
        loadExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each content change rebinds the view fields and reattaches the listeners, so calling
        // setContentView a second time runs initViews a second time.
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

    /**
     * Launch entry point; chain withUnionId, withPhoneNum and withHasPassword on the returned
     * builder before starting.
     */
    public static MergeCaptchaEditActivity_ .IntentBuilder newIntentBuilder(Context context) {
        return new MergeCaptchaEditActivity_ .IntentBuilder(context);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews finder) {
        // Fields are filled by id lookup; an id missing from the layout leaves its field null
        // instead of failing here.
        topView = ((TopView) finder.findViewById(R.id.topview));
        hintText = ((TextView) finder.findViewById(R.id.tv_merge_inquire));
        captchaInput = ((EditText) finder.findViewById(R.id.et_captcha));
        resendButton = ((TextView) finder.findViewById(R.id.tv_resend_captcha));
        passwordLayout = ((RelativeLayout) finder.findViewById(R.id.rl_password));
        passwordInput = ((EditText) finder.findViewById(R.id.et_pwd));
        passwordToggle = ((TextView) finder.findViewById(R.id.tv_password_visible));
        View view_rl_password_visible = finder.findViewById(R.id.rl_password_visible);
        View view_btn_next = finder.findViewById(R.id.btn_next);
        // Listeners are attached only to views that exist, so a layout without one of these ids
        // simply loses that action.
        if (resendButton!= null) {
            resendButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MergeCaptchaEditActivity_ .this.resendCode();
                }
            });
        }
        if (view_rl_password_visible!= null) {
            view_rl_password_visible.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MergeCaptchaEditActivity_ .this.togglePasswordVisibility();
                }
            });
        }
        if (view_btn_next!= null) {
            view_btn_next.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MergeCaptchaEditActivity_ .this.submitMerge();
                }
            });
        }
        // initViews runs after every field and listener above is in place, so it may read any of
        // the bound views.
        initViews();
    }

    private void loadExtras() {
        // Keys absent from the bundle leave their fields at their current values; with no extras
        // at all nothing changes.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("unionID")) {
                targetId = (extras_.getString("unionID"));
            }
            if (extras_.containsKey("phoneNum")) {
                mobile = (extras_.getString("phoneNum"));
            }
            if (extras_.containsKey("hasPassword")) {
                codeOnlyMode = (extras_.getBoolean("hasPassword"));
            }
        }
    }

    /**
     * Replacing the intent re-reads the extras, so a later setIntent updates targetId, mobile and
     * codeOnlyMode without recreating the activity.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        loadExtras();
    }

    @Override
    void openAccountMerge(final String unionId, final String phone) {
        // The superclass body is posted to the UI thread with no delay, so it may touch views even
        // when called from a background callback.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MergeCaptchaEditActivity_ .super.openAccountMerge(unionId, phone);
            }
        }, 0);
    }

    @Override
    void sendCaptcha(final String phone) {
        // Runs the superclass body on a background executor and returns at once, so the calling
        // thread is not held by the request.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MergeCaptchaEditActivity_ .super.sendCaptcha(phone);
                } catch (Throwable e) {
                    // An exception thrown inside the task is handed to the default
                    // uncaught-exception handler instead of vanishing inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Same background hand-off as sendCaptcha, carrying the union id, phone and code into the
     * task.
     */
    @Override
    void mergeWithCode(final String unionId, final String phone, final String code) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MergeCaptchaEditActivity_ .super.mergeWithCode(unionId, phone, code);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Same background hand-off, with the password added to the values passed through.
     */
    @Override
    void mergeWithPassword(final String unionId, final String phone, final String code, final String password) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MergeCaptchaEditActivity_ .super.mergeWithPassword(unionId, phone, code, password);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Typed launcher over ActivityIntentBuilder; its with methods store extras under exactly the
     * keys loadExtras reads.
     */
    public static class IntentBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<MergeCaptchaEditActivity_ .IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, MergeCaptchaEditActivity_ .class);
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

        public MergeCaptchaEditActivity_ .IntentBuilder withUnionId(String unionId) {
            return super.extra("unionID", unionId);
        }

        public MergeCaptchaEditActivity_ .IntentBuilder withPhoneNum(String phoneNum) {
            return super.extra("phoneNum", phoneNum);
        }

        /**
         * Alias of withPhoneNum; both store the number under phoneNum.
         */
        public MergeCaptchaEditActivity_ .IntentBuilder withPhoneNumber(String phoneNum) {
            return withPhoneNum(phoneNum);
        }

        public MergeCaptchaEditActivity_ .IntentBuilder withHasPassword(boolean hasPassword) {
            return super.extra("hasPassword", hasPassword);
        }

    }

}
