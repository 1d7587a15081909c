/*
 * Extends DateSelectActivity with injection of the startTime and endTime extras, view binding and
 * click wiring, plus a builder for launching it. onCreate reads the extras and registers
 * onViewChanged on this instance's notifier before the layout is set. When setContentView fires
 * the notifier, the views are bound and the confirm button and the top bar's right-hand text are
 * wired to confirmSelection and resetSelection. initViews then runs with the passed-in times
 * already in place.
 */
package com.cyvenex.hoho.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DateSelectActivity_
        extends DateSelectActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection happens here, before the setContentView below, which is what lets initViews
        // see startTime and endTime.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The overridden setContentView fires the notifier, leading to onViewChanged and then
        // initViews.
        setContentView(R.layout.activity_date_select);
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Views exist only after the superclass call, so the notification must follow it.
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    public static DateSelectActivity_.DateSelectActivityBuilder intent(Context context) {
        return new DateSelectActivity_.DateSelectActivityBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerView = (RecyclerView) hasViews.findViewById(R.id.rv_calendar);
        topView = (TopView) hasViews.findViewById(R.id.top_view);
        startDateView = (TextView) hasViews.findViewById(R.id.tv_start_time);
        endDateView = (TextView) hasViews.findViewById(R.id.tv_end_time);
        confirmButton = (Button) hasViews.findViewById(R.id.bt_affirm);
        // The top bar's right text is looked up only to attach the listener that calls
        // resetSelection; it is not kept in a field.
        View txtRight = hasViews.findViewById(R.id.txt_right);
        if (confirmButton != null) {
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DateSelectActivity_.this.confirmSelection();
                }
            });
        }
        if (txtRight != null) {
            txtRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DateSelectActivity_.this.resetSelection();
                }
            });
        }
        // Called last because initViews uses every field bound above.
        initViews();
    }

    private void injectExtras_() {
        // Only keys present overwrite the fields; missing ones leave startTime and endTime at
        // their current value, 0 on a fresh launch, which DateSelectActivity treats as no
        // passed-in range.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // These keys are camelCase, while the result intent uses start_time and end_time.
            if (extras_.containsKey("startTime")) {
                startTime = extras_.getLong("startTime");
            }
            if (extras_.containsKey("endTime")) {
                endTime = extras_.getLong("endTime");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class DateSelectActivityBuilder
            extends ActivityIntentBuilder<DateSelectActivity_.DateSelectActivityBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public DateSelectActivityBuilder(Context context) {
            super(context, DateSelectActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Picks the launcher in order: support fragment, framework fragment, Activity context,
            // or, for any other Context, a plain start that returns no result.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Times go in as long extras that injectExtras_ reads back with getLong. Omitting them or
         * passing 0 gives no preset range.
         */
        public DateSelectActivity_.DateSelectActivityBuilder withStartTime(long startTime) {
            return super.extra("startTime", startTime);
        }

        public DateSelectActivity_.DateSelectActivityBuilder withEndTime(long endTime) {
            return super.extra("endTime", endTime);
        }
    }

}
