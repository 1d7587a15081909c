/*
 * Adds view binding, extra reading and thread dispatch to the recent-topics screen. onCreate
 * registers the activity with its notifier and reads isCreateTopic before the parent's onCreate,
 * then sets the layout. That fires onViewChanged, which binds the top bar and list and calls
 * onAuthStarted. loadHistory runs its parent body on a background task and showFeeds runs its
 * parent body on the main thread, so the request is made off the UI thread while the adapter is
 * set on it. RecentViewedTopicIntentBuilder builds the launching Intent.
 */
package com.cyvenex.hoho.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.FeedsDTO;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RecentViewedTopicActivity_ extends RecentViewedTopicActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this notifier so the registration in init_ targets it; the previous one is
        // restored after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last triggers onViewChanged, so the views exist before onAuthStarted
        // uses them.
        setContentView(R.layout.activity_recent_viewed_topic);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        injectExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static RecentViewedTopicIntentBuilder intentBuilder(Context context) {
        return new RecentViewedTopicIntentBuilder(context);
    }

    public static RecentViewedTopicIntentBuilder intentBuilder(Fragment fragment) {
        return new RecentViewedTopicIntentBuilder(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        topView = ((TopView) hasViews.findViewById(R.id.top_bar));
        historyList = ((RecyclerView) hasViews
                .findViewById(R.id.rv_history_list));
        // onAuthStarted dereferences topView and historyList, so both ids must exist in the
        // layout.
        onAuthStarted();
    }

    /**
     * A missing key leaves createTopic null, which onAuthStarted treats as history mode.
     */
    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("isCreateTopic")) {
                // The builder stores a Boolean through the Serializable path, so getSerializable
                // returns it and the cast holds.
                createTopic = (Boolean) extras_.getSerializable("isCreateTopic");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the flag when the Intent is replaced; a new Intent without the key keeps the
        // old value.
        super.setIntent(newIntent);
        injectExtras();
    }

    @Override
    void showFeeds(final List<FeedsDTO> feeds) {
        // The callback that calls showFeeds need not be on the main thread, so the adapter is set
        // through this hand-off.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RecentViewedTopicActivity_.super.showFeeds(feeds);
            }
        }, 0);
    }

    @Override
    void loadHistory() {
        // Runs the history request off the main thread and returns at once; any Throwable goes to
        // the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    RecentViewedTopicActivity_.super.loadHistory();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler()
                            .uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    // Factory names callers use.

    public static RecentViewedTopicIntentBuilder intent(Context context) { return intentBuilder(context); }


    public static class RecentViewedTopicIntentBuilder
            extends
            ActivityIntentBuilder<RecentViewedTopicIntentBuilder> {

        private android.app.Fragment nativeFragment;
        private Fragment supportFragment;

        public RecentViewedTopicIntentBuilder(Context context) {
            super(context, RecentViewedTopicActivity_.class);
        }

        public RecentViewedTopicIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), RecentViewedTopicActivity_.class);
            supportFragment = fragment;
        }

        /**
         * Same launcher order as the scan builder: support fragment, platform fragment, Activity
         * context, then a plain Context, where no result comes back. Picker mode relies on a
         * result, so launch it with startForResult from an activity or fragment.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (nativeFragment != null) {
                    nativeFragment
                            .startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat
                                .startActivityForResult(
                                        (Activity) context, intent,
                                        requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * The Boolean overload keeps null distinct from false, though both select history mode.
         */
        public RecentViewedTopicIntentBuilder setCreateTopic(Boolean createTopic) {
            return super.extra("isCreateTopic", createTopic);
        }

        // Names callers use for the extras above.
        public RecentViewedTopicIntentBuilder selectMode(boolean selectMode) { return setCreateTopic(selectMode); }
    }

}
