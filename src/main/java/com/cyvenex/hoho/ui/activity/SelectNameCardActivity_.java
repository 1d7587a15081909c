/*
 * AndroidAnnotations-style subclass that supplies the lifecycle wiring for SelectNameCardActivity.
 * onCreate reads the name and figureId extras, then setting the layout notifies onViewChanged,
 * which binds the title bar and calls onAuthStarted. The nested IntentBuilder can start from a
 * context or a support fragment and sets only the figureId extra.
 */
package com.cyvenex.hoho.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SelectNameCardActivity_
    extends SelectNameCardActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier while injection runs, so registerOnViewChangedListener
        // attaches this activity to it, then restores the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Comes after extras are read, so onAuthStarted already sees figureId when it builds the
        // fragment.
        setContentView(R.layout.activity_select_name_card);
    }

    private void injectAnnotations(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readExtras();
    }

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

    public static SelectNameCardActivity_.IntentBuilder builder(Context context) {
        return new SelectNameCardActivity_.IntentBuilder(context);
    }

    public static SelectNameCardActivity_.IntentBuilder builder(Fragment fragment) {
        return new SelectNameCardActivity_.IntentBuilder(fragment);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        topView = ((TopView) finder.findViewById(R.id.topview));
        // Each setContentView call reruns onAuthStarted; the fragment lookup there keeps it from
        // adding a second picker.
        onAuthStarted();
    }

    private void readExtras() {
        // Each field keeps its old value when its key is missing; the builder below only ever sets
        // figureId.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("name")) {
                name = extras_.getString("name");
            }
            if (extras_.containsKey("figureId")) {
               figureId = extras_.getString("figureId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replaced intent updates the fields, but the fragment already shown keeps the figureId
        // it was built with.
        readExtras();
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<SelectNameCardActivity_.IntentBuilder>
    {

        private android.app.Fragment fragment;
        private Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, SelectNameCardActivity_.class);
        }

        /**
         * Uses the fragment's activity as the context and remembers the fragment so startForResult
         * can deliver the result back to it.
         */
        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), SelectNameCardActivity_.class);
            this.supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Prefers the support fragment, then a framework fragment, so the result goes to that
            // fragment; otherwise an Activity context starts for result and any other context
            // starts with no result.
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

        public SelectNameCardActivity_.IntentBuilder figureId(String figureId) {
            // Same key readExtras looks up for figureId.
            return super.extra("figureId", figureId);
        }

    }

}
