/*
 * Binds the views, the networkDTO extra and background execution for CircleTransferActivity.
 * onCreate makes this instance's notifier current, registers itself and injects the extra, runs
 * the base onCreate, restores the previous notifier, and then sets the layout. Each setContentView
 * overload fires the notifier, so onViewChanged assigns titleView and recyclerView and then calls
 * onAuthStarted. loadDepartments, loadMembers and transferTo each run their base body on
 * BackgroundExecutor, so the SyncApi calls inside them start off the UI thread.
 */
package com.cyvenex.hoho.ui.activity.circle;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.NetworkDTO;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CircleTransferActivity_
    extends CircleTransferActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; it holds the listener registered in init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration inside init_ goes to onViewChangedNotifier_ because it is current at
        // that moment; the old notifier comes back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Layout is set last, and it fires onViewChanged; this is how onAuthStarted comes to run.
        setContentView(R.layout.activity_circle_transfer);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // network is read here, before super.onCreate and before onAuthStarted, which uses it in
        // loadDepartments.
        injectExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notification comes after the layout is installed, so the lookups in onViewChanged find
        // the new views.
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

    public static CircleTransferActivity_.IntentBuilder_ intent(Context context) {
        return new CircleTransferActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleView = ((TopView) hasViews.findViewById(R.id.top_view));
        recyclerView = ((RecyclerView) hasViews.findViewById(R.id.rv_view));
        // Called only after both fields are assigned, since setupTitleBar and setupRecyclerView
        // use them straight away.
        onAuthStarted();
    }

    /**
     * With no extras or no networkDTO key, network stays as it was, which is null on first
     * creation.
     */
    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("networkDTO")) {
                this.network = ((NetworkDTO) extras_.getSerializable("networkDTO"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Keeps network in step with any intent set later.
        injectExtras();
    }

    @Override
    void loadDepartments() {
        // Returns at once; the base body, including the getCompanyDepartment request, runs on a
        // BackgroundExecutor thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    CircleTransferActivity_.super.loadDepartments();
                } catch (Throwable e) {
                    // A Throwable from the body goes to the default uncaught exception handler
                    // rather than ending inside the task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void loadMembers() {
        // loadMembers is called from the department callback, so it is dispatched again onto
        // BackgroundExecutor here.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    CircleTransferActivity_.super.loadMembers();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void transferTo(final String userId) {
        // userId is captured as final so the task can pass it to the base transferTo later.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    CircleTransferActivity_.super.transferTo(userId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<CircleTransferActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment supportFragment_;

        public IntentBuilder_(Context context) {
            super(context, CircleTransferActivity_.class);
        }

        /**
         * Tries a support fragment first, then a platform fragment, then an Activity context via
         * ActivityCompat, and otherwise a plain startActivity that does not use requestCode.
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
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public CircleTransferActivity_.IntentBuilder_ setNetwork(NetworkDTO network) {
            // Stores the network under "networkDTO", the key injectExtras reads back.
            return super.extra("networkDTO", network);
        }

        public CircleTransferActivity_.IntentBuilder_ network(NetworkDTO network) {
            return setNetwork(network);
        }

    }

}
