/*
 * EmoticonManageActivity_ is the class actually launched. It binds the layout's views into the
 * parent's fields and then starts the parent's setup. onCreate registers this activity with its
 * own notifier, runs the parent's onCreate, restores the previous notifier and sets the layout.
 * Every setContentView overload notifies the listener, which leads to onViewChanged, which looks
 * up the views and calls onAuthStarted. The nested builder creates launch intents that target this
 * class.
 */
package com.cyvenex.hoho.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.androidannotations.api.builder.PostActivityStarter;

public final class EmoticonManageActivity_ extends EmoticonManageActivity
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Holds this activity as its only registered listener once injectDependencies has run.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier injector = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // AndroidAnnotations keeps a process-wide current notifier. Swapping in this instance's
        // injector makes the registration below land on it, and restoring the previous one
        // afterwards leaves other activities' notifiers untouched.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(injector);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the parent's onCreate, so view lookup and onAuthStarted run only
        // once the parent's creation steps are done.
        setContentView(com.cyvenex.hoho.R.layout.activity_emoticon_manage);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Because every overload notifies, each later setContentView call looks up the views again
        // and runs onAuthStarted again.
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged(this);
    }

    public static EmoticonManageActivityBuilder createBuilder(Context appContext) {
        return new EmoticonManageActivityBuilder(appContext);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // findViewById returns null for an id missing from the layout. onAuthStarted dereferences
        // all four fields, so activity_emoticon_manage must contain every one of these ids.
        topView = ((com.cyvenex.hoho.ui.view.TopView) hasViews.findViewById(com.cyvenex.hoho.R.id.topview));
        gridView = ((GridView) hasViews.findViewById(com.cyvenex.hoho.R.id.gv_emoticon));
        deleteView = ((TextView) hasViews.findViewById(com.cyvenex.hoho.R.id.tv_delete));
        bottomToolbar = ((RelativeLayout) hasViews.findViewById(com.cyvenex.hoho.R.id.layout_toolbar_bottom));
        onAuthStarted();
    }

    public static class EmoticonManageActivityBuilder extends org.androidannotations.api.builder.ActivityIntentBuilder<EmoticonManageActivityBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public EmoticonManageActivityBuilder(Context context) {
            super(context, EmoticonManageActivity_.class);
        }

        /**
         * Starts through the first available launcher, in this order: support fragment, platform
         * fragment, an Activity context, and finally a plain startActivity. The last path gets no
         * result, and the support-fragment path drops lastOptions.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment != null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        android.support.v4.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }
    }

}
