/*
 * Wraps MyCircleActivity so that, once its layout is set, the top bar is bound, both circle
 * buttons route clicks to onViewClicked, and onAuthStarted then sets up the title bar. onCreate
 * swaps in its own notifier around the parent's onCreate and then sets the layout. The
 * setContentView overloads fire that notifier, so onViewChanged runs. A nested builder starts this
 * class, with or without a result.
 */
package com.cyvenex.hoho.ui.activity.circle;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyCircleActivity_ extends com.cyvenex.hoho.ui.activity.circle.MyCircleActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState) {
        // Only the parent's onCreate runs with viewHelper as the current notifier; the previous
        // one is restored before the layout is set.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        injectHooks(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
        // Goes through the override below, which fires viewHelper and so binds the views.
        setContentView(R.layout.activity_my_circle);
    }

    private void injectHooks(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the parent sets the content means findViewById can already reach the new
        // views.
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.notifyViewChanged(this);
    }

    public static IntentBuilder intentBuilder(Context context) {
        return new IntentBuilder(context);
    }

    /**
     * Alias for intentBuilder.
     */
    public static IntentBuilder intent(Context context) {
        return intentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // onAuthStarted uses this field directly, so the layout must contain the top_bar id.
        topBar = ((TopView) hasViews.findViewById(R.id.top_bar));
        View view_bt_school_circle = hasViews.findViewById(R.id.bt_school_circle);
        View view_bt_company_circle = hasViews.findViewById(R.id.bt_company_circle);
        // A button absent from the layout simply gets no listener.
        if (view_bt_school_circle != null) {
            view_bt_school_circle.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    onViewClicked(view);
                }
            });
        }
        if (view_bt_company_circle != null) {
            view_bt_company_circle.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    onViewClicked(view);
                }
            });
        }
        // Called after topBar is assigned, because initTopBar dereferences it.
        onAuthStarted();
    }

    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {
        private Fragment fragment;

        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, com.cyvenex.hoho.ui.activity.circle.MyCircleActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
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

    }
}
