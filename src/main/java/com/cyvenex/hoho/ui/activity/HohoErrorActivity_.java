/*
 * Ties the error screen to its layout and launching intent, and supplies the builder that opens
 * it. onCreate installs this instance's notifier, registers itself and reads the action and errTip
 * extras, runs the base onCreate, restores the earlier notifier and sets the layout. Setting the
 * layout fires onViewChanged, which binds the views, attaches the action click and runs
 * onAuthStarted.
 */
package com.cyvenex.hoho.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HohoErrorActivity_
    extends HohoErrorActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Each setContentView overload reports through this notifier, so view binding follows
     * whichever layout call is made.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener registered in init_ attaches to the notifier installed here; the swap is
        // undone right after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Comes after loadExtras, so action and errTip are set before onAuthStarted reads them.
        setContentView(R.layout.activity_hoho_error);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadExtras();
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

    public static HohoErrorActivity_ .HohoErrorIntentBuilder createIntentBuilder(Context context) {
        return new HohoErrorActivity_ .HohoErrorIntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        topView = ((TopView) hasViews.findViewById(R.id.top_view));
        tv_error_tip = ((TextView) hasViews.findViewById(R.id.tv_error_tip));
        // The click is attached only if the layout contains tv_action; onActionClicked then
        // decides whether to finish.
        tv_action = ((TextView) hasViews.findViewById(R.id.tv_action));
        if (tv_action!= null) {
            tv_action.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onActionClicked();
                }

            }
            );
        }
        onAuthStarted();
    }

    /**
     * A key absent from the extras leaves its field unchanged, and a null bundle leaves both
     * fields as they were.
     */
    private void loadExtras() {
        Bundle args_ = this.getIntent().getExtras();
        if (args_!= null) {
            if (args_.containsKey("action")) {
                this.action = args_.getString("action");
            }
            if (args_.containsKey("errTip")) {
                this.errTip = args_.getString("errTip");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras for a replaced intent without rebinding views or rerunning
        // onAuthStarted, so the text already shown stays.
        super.setIntent(newIntent);
        loadExtras();
    }

    public static class HohoErrorIntentBuilder
        extends ActivityIntentBuilder<HohoErrorIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public HohoErrorIntentBuilder(Context context) {
            super(context, HohoErrorActivity_ .class);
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
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stores action under the key loadExtras reads; the value "action_return" gives the back
         * label and finish-on-click behavior.
         */
        public HohoErrorActivity_ .HohoErrorIntentBuilder setAction(String action) {
            return super.extra("action", action);
        }

    }

}
