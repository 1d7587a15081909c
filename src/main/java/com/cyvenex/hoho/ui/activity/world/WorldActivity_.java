/*
 * Provides the lifecycle for WorldActivity. onCreate inflates activity_world_square, the
 * setContentView overrides notify the view listener, and onViewChanged binds the title bar, list
 * and empty text before calling onAuthStarted. No intent extras are read, and IntentBuilder adds
 * none. Because showFeeds is reposted to the UI thread, the SyncApi callbacks can call it from any
 * thread.
 */
package com.cyvenex.hoho.ui.activity.world;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.LocalFeedsDTO;
import com.cyvenex.hoho.ui.view.TopView;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of WorldActivity that binds the views, loads the feeds off the UI thread and shows them
 * on it.
 */
public final class WorldActivity_ extends WorldActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only for super.onCreate, so the registration lands on this
        // activity's own notifier.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(viewHelper);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
        // Setting the layout leads, through notifyViewChanged, to onAuthStarted and the first
        // loadFeeds.
        setContentView(R.layout.activity_world_square);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        topView = (TopView) hasViews.findViewById(R.id.topview);
        worldList = (RecyclerView) hasViews.findViewById(R.id.rv_world_list);
        emptyText = (TextView) hasViews.findViewById(R.id.tv_empty);
        onAuthStarted();
    }

    @Override
    void loadFeeds() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // Calls the parent body; its SyncApi callbacks then reach showFeeds, which
                    // this class reposts to the UI thread.
                    WorldActivity_.super.loadFeeds();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void showFeeds(final List<LocalFeedsDTO> loaded) {
        // Posted with zero delay, because the parent body touches the adapter and the views and
        // has to run on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WorldActivity_.super.showFeeds(loaded);
            }
        }, 0L);
    }

    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {

        public IntentBuilder(Context context) {
            super(context, WorldActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (context instanceof Activity) {
                // From an Activity context the screen starts for a result through ActivityCompat
                // with the stored options; any other context just starts it.
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }
    }
}
