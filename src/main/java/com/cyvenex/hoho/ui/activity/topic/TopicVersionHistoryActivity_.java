/*
 * Binds the topic version history screen to its layout and intent. topicId and currentFigureId are
 * read from the extras before the base onCreate; setting the layout binds the top bar, history
 * list and empty-state text, then calls onAuthStarted. refreshList and removeItemAt are moved onto
 * the main thread, while loadHistory, deleteVersion and openVersion run on a background executor,
 * so the base methods can block without stalling the screen and background work can update the
 * list through the main-thread methods. The intent builder starts the screen from a Context or
 * from a support Fragment.
 */
package com.cyvenex.hoho.ui.activity.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.TopicDTO;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TopicVersionHistoryActivity_ extends TopicVersionHistoryActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier: onCreate makes it current so init_ registers this activity on it, and
     * every setContentView call fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TopicVersionHistoryActivity_()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Swaps in this activity's notifier for init_ and the base onCreate, then restores the
        // previous one, so registrations made meanwhile attach here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged, which binds the list views and calls onAuthStarted.
        setContentView(R.layout.activity_topic_version_history);
    }

    private void init_(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readExtras();
    }

    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TopicVersionHistoryIntentBuilder intentBuilder(Context context)
    {
        return new TopicVersionHistoryIntentBuilder(context);
    }

    /**
     * Builds from a support Fragment so that the started screen returns its result to that
     * fragment.
     */
    public static TopicVersionHistoryIntentBuilder intentBuilder(Fragment fragment)
    {
        return new TopicVersionHistoryIntentBuilder(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        topView = (TopView)hasViews.findViewById(R.id.top_view);
        historyList = (RecyclerView)hasViews.findViewById(R.id.lv_topic_history);
        emptyView = (TextView)hasViews.findViewById(R.id.tv_no_history_version);
        // Runs only after the top bar, list and empty view are bound.
        onAuthStarted();
    }

    /**
     * Copies only present keys; absent ones leave topicId or currentFigureId as they were, null on
     * first creation.
     */
    private void readExtras()
    {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null)
        {
            if (extras_.containsKey("topicId"))
                topicId = extras_.getString("topicId");
            if (extras_.containsKey("currentFigureId"))
                currentFigureId = extras_.getString("currentFigureId");
        }
    }

    @Override
    public void setIntent(Intent newIntent)
    {
        // Re-reads extras on a new intent without calling onAuthStarted again, so the list is not
        // reloaded by this alone.
        super.setIntent(newIntent);
        readExtras();
    }

    @Override
    void refreshList()
    {
        // Queues the base refreshList on the main thread, so background tasks may call it.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                TopicVersionHistoryActivity_.super.refreshList();
            }

        }, 0L);
    }

    @Override
    void removeItemAt(final int index)
    {
        // Queues the removal on the main thread, using the index as it was when the call was made.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                TopicVersionHistoryActivity_.super.removeItemAt(index);
            }

        }, 0L);
    }

    @Override
    void loadHistory(final String topicId)
    {
        // Runs the base loadHistory on the background executor; any throwable goes to the default
        // uncaught exception handler, so it is not swallowed inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute()
            {
                try
                {
                    TopicVersionHistoryActivity_.super.loadHistory(topicId);
                }
                catch (Throwable throwable)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        });
    }

    @Override
    void deleteVersion(final TopicDTO version, final int position)
    {
        // Runs the base deleteVersion in the background with the same throwable forwarding as
        // loadHistory.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute()
            {
                try
                {
                    TopicVersionHistoryActivity_.super.deleteVersion(version, position);
                }
                catch (Throwable throwable)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        });
    }

    @Override
    void openVersion(final TopicDTO version)
    {
        // Runs the base openVersion in the background with the same throwable forwarding as
        // loadHistory.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute()
            {
                try
                {
                    TopicVersionHistoryActivity_.super.openVersion(version);
                }
                catch (Throwable throwable)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        });
    }

    // Factory names callers use.

    public static TopicVersionHistoryIntentBuilder intent(Context context) { return intentBuilder(context); }

    public static TopicVersionHistoryIntentBuilder intent(Fragment fragment) { return intentBuilder(fragment); }


    public static class TopicVersionHistoryIntentBuilder extends ActivityIntentBuilder<TopicVersionHistoryIntentBuilder>
    {

        /**
         * Only supportFragment_ is set, by the Fragment constructor; fragment_ stays null in this
         * builder.
         */
        private android.app.Fragment fragment_;
        private Fragment supportFragment_;

        @Override
        public PostActivityStarter startForResult(int requestCode)
        {
            // With a support fragment the start goes through it and lastOptions is not passed;
            // otherwise an Activity context starts for a result, and any other context gets a
            // plain start that drops the request code.
            if (supportFragment_ != null)
                supportFragment_.startActivityForResult(intent, requestCode);
            else
            if (fragment_ != null)
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            else
            if (context instanceof Activity)
                ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
            else
                context.startActivity(intent, lastOptions);
            return new PostActivityStarter(context);
        }

        public TopicVersionHistoryIntentBuilder topicId(String topicId)
        {
            return super.extra("topicId", topicId);
        }

        public TopicVersionHistoryIntentBuilder currentFigureId(String currentFigureId)
        {
            return super.extra("currentFigureId", currentFigureId);
        }

        public TopicVersionHistoryIntentBuilder(Context context)
        {
            super(context, TopicVersionHistoryActivity_.class);
        }

        public TopicVersionHistoryIntentBuilder(Fragment fragment)
        {
            // The fragment's host activity becomes the context, so the builder should be made only
            // while the fragment is attached.
            super(fragment.getActivity(), TopicVersionHistoryActivity_.class);
            // Kept so that startForResult delivers the result to this fragment's onActivityResult.
            supportFragment_ = fragment;
        }

        // Names callers use for the extras above.
        public TopicVersionHistoryIntentBuilder figureId(String currentFigureId) { return currentFigureId(currentFigureId); }
    }

}
