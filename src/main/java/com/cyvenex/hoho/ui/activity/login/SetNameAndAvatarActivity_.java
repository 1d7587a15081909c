/*
 * Subclass of SetNameAndAvatarActivity that wires it up through AndroidAnnotations. During
 * onCreate it copies intent extras into the inherited fields. Once a layout is set, it looks up
 * the views, attaches click handlers and then calls onAuthStarted. It runs goToMain on the UI
 * thread, and loginAndEnter and fetchFigureList on a background executor. The nested builder
 * writes the same extra keys that injectExtras_ reads, so an intent built with it fills those
 * fields in the started screen.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;

import hoho.cif.common.service.facade.model.DeviceInfo;
import hoho.cif.common.service.facade.model.FigureDTO;
import hoho.cif.common.service.facade.model.LoginInfo;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SetNameAndAvatarActivity_
    extends SetNameAndAvatarActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier that has this activity registered as a listener; every setContentView override
     * calls notifyViewChanged on it, which is what makes onViewChanged run.
     */
    private final OnViewChangedNotifier activityHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one so that the registration in init_ lands
        // on it; the previous notifier is put back after super.onCreate, so listeners created
        // later do not attach here.
        OnViewChangedNotifier previousActivityHelper = OnViewChangedNotifier.replaceNotifier(activityHelper);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousActivityHelper);
        // Called after the notifier is restored, so view binding and onAuthStarted run only after
        // extras are injected and the superclass onCreate has finished.
        setContentView(com.cyvenex.hoho.R.layout.activity_set_name_avatar);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each field is overwritten only when its key is present, so absent keys keep the previous
     * values, and a null bundle changes nothing; setIntent calls this again for a new intent.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("mFigureDTO")) {
                figure = ((FigureDTO) extras_.getSerializable("mFigureDTO"));
            }
            if (extras_.containsKey("mDeviceInfo")) {
                deviceInfo = ((DeviceInfo) extras_.getSerializable("mDeviceInfo"));
            }
            if (extras_.containsKey("mDeviceId")) {
                deviceId = extras_.getString("mDeviceId");
            }
            if (extras_.containsKey("mLoginInfo")) {
                loginInfo = ((LoginInfo) extras_.getSerializable("mLoginInfo"));
            }
            if (extras_.containsKey("spreadType")) {
                spreadType = extras_.getString("spreadType");
            }
            if (extras_.containsKey("spreadToken")) {
                spreadToken = extras_.getString("spreadToken");
            }
            if (extras_.containsKey("unionID")) {
                unionID = extras_.getString("unionID");
            }
            // The "disableBack" key is stored into hideAvatar; the builder's withDisableBack
            // writes this same key.
            if (extras_.containsKey("disableBack")) {
                hideAvatar = extras_.getBoolean("disableBack");
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification is sent after the superclass call so that findViewById in onViewChanged
        // sees the newly set content; the other two overloads follow the same order.
        activityHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        activityHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        activityHelper.notifyViewChanged(this);
    }

    public final static SetNameAndAvatarActivity_.SetNameAndAvatarBuilder intentBuilder(Context context) {
        return new SetNameAndAvatarActivity_.SetNameAndAvatarBuilder(context);
    }

    /**
     * A lookup returns null when the layout lacks that id, so each listener is attached only to a
     * non-null view; onAuthStarted runs last so it sees every bound field, and it runs again
     * whenever setContentView is called again.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        rootLayout = ((RelativeLayout) hasViews.findViewById(R.id.rl_root));
        idText = ((TextView) hasViews.findViewById(R.id.tv_hhid));
        clearText = ((TextView) hasViews.findViewById(R.id.tv_user_name));
        nameInput = ((EditText) hasViews.findViewById(R.id.et_user_name));
        avatarView = ((SimpleDraweeView) hasViews.findViewById(R.id.iv_avatar));
        nextButton = ((Button) hasViews.findViewById(R.id.btn_sure));
        statusBarView = hasViews.findViewById(R.id.view_status_bar);
        // The view with id ib_back is cast to ViewGroup, so a layout whose ib_back view is not a
        // ViewGroup throws ClassCastException here; clicks on it call goBack.
        contentLayout = ((ViewGroup) hasViews.findViewById(R.id.ib_back));
        if (contentLayout!= null) {
            View.OnClickListener listener_back = new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SetNameAndAvatarActivity_.this.goBack();
                }

            }
            ;
            contentLayout.setOnClickListener(listener_back);
        }
        if (nextButton!= null) {
            View.OnClickListener listener_sure = new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SetNameAndAvatarActivity_.this.submit();
                }

            }
            ;
            nextButton.setOnClickListener(listener_sure);
        }
        if (avatarView!= null) {
            View.OnClickListener listener_avatar = new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SetNameAndAvatarActivity_.this.showAvatarChooser();
                }

            }
            ;
            avatarView.setOnClickListener(listener_avatar);
        }
        onAuthStarted();
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads extras so a replacement intent updates the injected fields, following the same
        // keep-if-absent rule.
        super.setIntent(newIntent);
        injectExtras_();
    }


    /**
     * Posts the superclass body to the UI thread with no delay and returns at once, so it can be
     * called from background code.
     */
    @Override
    void goToMain() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SetNameAndAvatarActivity_.super.goToMain();
            }

        }, 0L);

    }

    /**
     * Runs the superclass body on BackgroundExecutor; any Throwable is passed to the default
     * uncaught-exception handler instead of being silently lost on the worker thread.
     */
    @Override
    void loginAndEnter() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SetNameAndAvatarActivity_.super.loginAndEnter();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });

    }

    /**
     * Same background wrapping as loginAndEnter, applied to the superclass fetchFigureList.
     */
    @Override
    void fetchFigureList() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SetNameAndAvatarActivity_.super.fetchFigureList();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });

    }

    /**
     * Intent builder for this screen; each with... method returns the builder so calls chain
     * before start or startForResult.
     */
    public static class SetNameAndAvatarBuilder
        extends ActivityIntentBuilder<SetNameAndAvatarActivity_.SetNameAndAvatarBuilder>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment supportFragment_;

        public SetNameAndAvatarBuilder(Context context) {
            super(context, SetNameAndAvatarActivity_.class);
        }

        /**
         * Tries the launchers in a fixed order: support fragment, then platform fragment, then an
         * Activity context, so the result is delivered to whichever caller is set first.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment_!= null) {
                supportFragment_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so
                        // requestCode is not passed on here.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public SetNameAndAvatarActivity_.SetNameAndAvatarBuilder withFigureDTO(FigureDTO value) {
            return super.extra("mFigureDTO", value);
        }

        public SetNameAndAvatarActivity_.SetNameAndAvatarBuilder withDeviceInfo(DeviceInfo value) {
            return super.extra("mDeviceInfo", value);
        }

        public SetNameAndAvatarActivity_.SetNameAndAvatarBuilder withDeviceId(String value) {
            return super.extra("mDeviceId", value);
        }

        public SetNameAndAvatarActivity_.SetNameAndAvatarBuilder withLoginInfo(LoginInfo value) {
            return super.extra("mLoginInfo", value);
        }

        public SetNameAndAvatarActivity_.SetNameAndAvatarBuilder withSpreadType(String value) {
            return super.extra("spreadType", value);
        }

        public SetNameAndAvatarActivity_.SetNameAndAvatarBuilder withSpreadToken(String value) {
            return super.extra("spreadToken", value);
        }

        /**
         * The boolean travels under "disableBack" and ends up in the hideAvatar field of the
         * started activity.
         */
        public SetNameAndAvatarActivity_.SetNameAndAvatarBuilder withDisableBack(boolean value) {
            return super.extra("disableBack", value);
        }

    }

}
