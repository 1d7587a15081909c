/*
 * Extends the welcome screen so that its layout is set, its phone-login button is found and clicks
 * on that button call openPhoneLogin. onCreate registers this screen on its own notifier, restores
 * the previous notifier after the parent's onCreate, then sets the layout, which triggers
 * onViewChanged. The nested builder carries no extras and launches the screen the same way as
 * SetPasswordActivityBuilder.
 */
package com.cyvenex.hoho.ui.activity.login;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cyvenex.hoho.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StartActivity_ extends StartActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ happens while this screen's notifier is current; the previous
        // notifier is restored once the parent's onCreate has finished.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Fires onViewChanged through onViewChangedNotifier_, so the button is bound only after
        // this call and is still null during super.onCreate.
        setContentView(R.layout.activity_start);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Each overload notifies after the view is in place; calling one again rebinds the button and
     * attaches a fresh listener.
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

    public static StartActivityBuilder intentBuilder(Context context) {
        return new StartActivityBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        phoneLoginButton = (Button) hasViews.findViewById(R.id.btn_phone_login);
        // A layout without btn_phone_login leaves the field null and attaches no handler.
        if (phoneLoginButton != null) {
            phoneLoginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StartActivity_.this.openPhoneLogin();
                }
            });
        }
    }

    public static class StartActivityBuilder extends ActivityIntentBuilder<StartActivityBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public StartActivityBuilder(Context context) {
            super(context, StartActivity_.class);
        }

        /**
         * Tries a support fragment, then a platform fragment, then an Activity context; any other
         * context gets a plain start, with no result delivered and requestCode ignored.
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
    }
}
