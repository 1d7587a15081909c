/*
 * Extends ModifyPwdActivity with view binding, threading and a launcher. onCreate registers this
 * activity with its own notifier around super.onCreate and then sets the layout, which calls
 * onViewChanged to bind the top bar and both password fields and then run onAuthStarted; the
 * fields are null before that. resetPassword2 is overridden to run the superclass request on a
 * background executor, so the confirm click returns without waiting. IntentBuilder and its intent
 * alias build the launch intent, which carries no extras.
 */
package com.cyvenex.hoho.ui.activity.me;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.ClearableEditText;
import com.cyvenex.hoho.ui.view.TopView;

import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ModifyPwdActivity_
    extends ModifyPwdActivity
    implements org.androidannotations.api.view.HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousInjector;
        // Makes injector current while registering, so this activity's listener is attached to it,
        // then the previous notifier is restored after super.onCreate.
        previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        initBeforeCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        // Setting the layout triggers onViewChanged and so onAuthStarted; the views it uses exist
        // only from this point.
        setContentView(R.layout.activity_modify_pwd);
    }

    private void initBeforeCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Any later setContentView call rebinds the fields and runs onAuthStarted again, which
        // sets a fresh confirm listener.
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

    public static ModifyPwdActivity_ .IntentBuilder newIntentBuilder(Context context) {
        return new ModifyPwdActivity_ .IntentBuilder(context);
    }

    /**
     * Shorter alias for newIntentBuilder.
     */
    public static ModifyPwdActivity_ .IntentBuilder intent(Context context) {
        return newIntentBuilder(context);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews finder) {
        topView = ((TopView) finder.findViewById(R.id.topview));
        oldPwdInput = ((ClearableEditText) finder.findViewById(R.id.et_old_pwd));
        newPwdInput = ((ClearableEditText) finder.findViewById(R.id.et_new_pwd));
        // Called only after all three fields are assigned, because onAuthStarted dereferences each
        // of them right away.
        onAuthStarted();
    }

    @Override
    void resetPassword2(final String oldPassword, final String newPassword) {
        // Hands the superclass request to a background executor; SyncApi's callback then hides the
        // loading indicator shown before the call.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ModifyPwdActivity_ .super.resetPassword2(oldPassword, newPassword);
                } catch (Throwable e) {
                    // Exceptions are passed to the default uncaught-exception handler instead of
                    // being swallowed by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<ModifyPwdActivity_ .IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, ModifyPwdActivity_ .class);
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

    }

}
