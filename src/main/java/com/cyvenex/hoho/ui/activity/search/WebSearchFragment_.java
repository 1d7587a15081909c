/*
 * Binds WebSearchFragment to its layout and to threads. It inflates fragment_web_search, looks up
 * the three views once the view exists, and then starts the search. searchBing,
 * uploadImageForSearch and fetchSimilarImages are re-run on BackgroundExecutor, and the two finish
 * handlers are posted to the UI thread. This keeps HTTP and parsing off the main thread while view
 * changes happen on it. onDestroyView clears the view fields, which the first-page branch of
 * onSearchFinished checks.
 */
package com.cyvenex.hoho.ui.activity.search;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;

import java.io.File;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WebSearchFragment_ extends WebSearchFragment
        implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only while onCreate runs, so the registration in
        // injectDependencies goes to this instance's notifier. The previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, while contentView_ is null.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when the base class supplies no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_web_search, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references lets onSearchFinished see recyclerView as null once the view
        // is gone.
        contentView_ = null;
        recyclerView = null;
        emptyResultLayout = null;
        searchingView = null;
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the views and starts the search, so a search begins
        // on each view creation.
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerView = ((RecyclerView) hasViews.findViewById(R.id.rv_web));
        emptyResultLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_no_result));
        searchingView = ((TextView) hasViews.findViewById(R.id.tv_searching));
        // Must come after the lookups, since setupRecyclerView and the finish handlers use these
        // fields.
        searchFromArguments();
    }

    @Override
    void onSearchFinished(final int lastCount) {
        // Posted to the UI thread with no delay, because searchBing calls this from a background
        // task and it changes views.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                WebSearchFragment_.super.onSearchFinished(lastCount);
            }
        }
        , 0);
    }

    @Override
    void onSimilarFinished(final int lastCount) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                WebSearchFragment_.super.onSimilarFinished(lastCount);
            }
        }
        , 0);
    }

    @Override
    void searchBing(final String query, final int offset) {
        // Runs the base search on a background thread. Any Throwable is handed to the default
        // uncaught exception handler instead of being dropped.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    WebSearchFragment_.super.searchBing(query, offset);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void uploadImageForSearch(final File file) {
        // The upload also runs in the background, and errors go to the default uncaught exception
        // handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    WebSearchFragment_.super.uploadImageForSearch(file);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void fetchSimilarImages(final String data) {
        // This is called from the upload's background task, so it queues a further background task
        // instead of running inline.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    WebSearchFragment_.super.fetchSimilarImages(data);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }
}
