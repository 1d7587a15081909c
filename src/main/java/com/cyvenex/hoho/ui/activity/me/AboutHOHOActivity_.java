/*
 * Adds view binding and an intent builder to the about screen, using the AndroidAnnotations API.
 * onCreate points the shared notifier at this instance's helper so the listener registers there.
 * Setting the layout then makes the helper call onViewChanged, which looks up the views, wires the
 * three clicks and finally runs onAuthStarted. Other screens start it through intent(), whose
 * builder targets this subclass rather than the plain activity.
 */
package com.cyvenex.hoho.ui.activity.me;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AboutHOHOActivity_ extends AboutHOHOActivity implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's helper the static current notifier and returns the
        // old one, so the registration in initInjection lands on this helper.
        OnViewChangedNotifier previousView = OnViewChangedNotifier.replaceNotifier(this.injectionHelper);
        this.initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier limits the swap to this activity's creation.
        OnViewChangedNotifier.replaceNotifier(previousView);
        // Setting the layout last fires onViewChanged, so the views exist before onAuthStarted
        // reads them.
        this.setContentView(R.layout.activity_about_hoho);
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    /**
     * Every setContentView overload notifies the helper, so replacing the content view binds the
     * views again and runs onAuthStarted again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.injectionHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.injectionHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.injectionHelper.notifyViewChanged((HasViews) this);
    }

    public static AboutHOHOActivity_.AboutHOHOIntentBuilder createIntentBuilder(Context context) {
        return new AboutHOHOActivity_.AboutHOHOIntentBuilder(context);
    }

    /**
     * Same as createIntentBuilder; callers chain onto the returned builder and then start it.
     */
    public static AboutHOHOActivity_.AboutHOHOIntentBuilder intent(Context context) {
        return createIntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews provider) {
        this.topview = (TopView) provider.findViewById(R.id.topview);
        this.tv_app_version = (TextView) provider.findViewById(R.id.tv_app_version);
        View view_sil_version_state = provider.findViewById(R.id.sil_version_state);
        View view_sil_help_feedback = provider.findViewById(R.id.sil_help_feedback);
        View view_tv_hoho_soft_allow = provider.findViewById(R.id.tv_hoho_soft_allow);
        // The three clickable views are null-checked, so a layout without one of those ids simply
        // gets no handler for it.
        if(view_sil_version_state != null) {
            view_sil_version_state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AboutHOHOActivity_.this.sil_version_state();
                }
            });
        }

        if(view_sil_help_feedback != null) {
            view_sil_help_feedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AboutHOHOActivity_.this.sil_help_feedback();
                }
            });
        }

        if(view_tv_hoho_soft_allow != null) {
            view_tv_hoho_soft_allow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AboutHOHOActivity_.this.tv_hoho_soft_allow();
                }
            });
        }

        // Runs after every view is bound and every listener is set, so onAuthStarted can use
        // topview and tv_app_version.
        this.onAuthStarted();
    }

    public static class AboutHOHOIntentBuilder
            extends ActivityIntentBuilder<AboutHOHOActivity_.AboutHOHOIntentBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public AboutHOHOIntentBuilder(Context context) {
            super(context, AboutHOHOActivity_.class);
        }


        /**
         * Starts for a result from the first launcher available: the support fragment, then the
         * platform fragment, then an Activity context. Any other context gets a plain
         * startActivity, which delivers no result.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if(this.supportFragment != null) {
                this.supportFragment.startActivityForResult(this.intent, requestCode);
            } else if(this.fragment != null) {
                this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
            } else if(this.context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity)this.context, this.intent, requestCode, lastOptions);
            } else {
                this.context.startActivity(this.intent, this.lastOptions);
            }

            return new PostActivityStarter(this.context);
        }
    }
}
