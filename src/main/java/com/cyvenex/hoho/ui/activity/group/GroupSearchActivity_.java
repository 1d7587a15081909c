/*
 * Subclass of GroupSearchActivity that binds its views, wires the cancel button and assigns
 * threads to three methods. onCreate registers this object for view-change events, runs the parent
 * onCreate and then sets the layout, which calls onViewChanged. That method fills the view fields
 * and then calls setupSearch, so the search screen is set up only once its views exist.
 * searchGroups and exportDatabase run on a background executor, and showResults is posted to the
 * UI thread so a background search hands its results back to the main thread.
 */
package com.cyvenex.hoho.ui.activity.group;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.ClearableEditText;

import hoho.appserv.common.service.facade.model.WebformDTO;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupSearchActivity_
    extends GroupSearchActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives the listener registered in init_; each setContentView overload fires it.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this notifier is current, init_ registers the activity on it; the previous
        // notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Reaches onViewChanged through the overridden setContentView, which fills the fields
        // before setupSearch runs.
        setContentView(R.layout.activity_group_search);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification comes after the parent call, so onViewChanged reads views from the
        // layout that was just set.
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    /**
     * Returns a builder that targets this subclass, so the view binding and threading apply to the
     * launched screen.
     */
    public static GroupSearchActivity_.GroupSearchIntentBuilder intent(Context context) {
        return new GroupSearchActivity_.GroupSearchIntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        searchEditText = ((ClearableEditText) hasViews.findViewById(R.id.et_search));
        resultList = ((RecyclerView) hasViews.findViewById(R.id.rv_view));
        searchTip = ((LinearLayout) hasViews.findViewById(R.id.ll_search_tip));
        tipText = ((TextView) hasViews.findViewById(R.id.tv_tip));
        // Only the cancel view is null-checked; if the layout lacks one of the four ids above,
        // that field is set to null.
        View view_tvcancel = hasViews.findViewById(R.id.tv_cancel);
        if (view_tvcancel!= null) {
            view_tvcancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Cancel runs onAuthStarted, which hides the keyboard and leaves the screen.
                    GroupSearchActivity_.this.onAuthStarted();
                }

            }
            );
        }
        // Called last because setupSearch uses searchEditText and resultList, which are assigned
        // above.
        setupSearch();
    }

    @Override
    void showResults(final List<WebformDTO> objects) {
        // Posted with no delay; the parent body runs later on the main thread, where RecyclerView
        // updates must happen.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GroupSearchActivity_.super.showResults(objects);
            }

        }
        , 0L);
    }

    @Override
    void searchGroups(final String keyword) {
        // The parent search runs on a background thread; any throwable is passed to the default
        // uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GroupSearchActivity_.super.searchGroups(keyword);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void exportDatabase() {
        // The database copy runs off the main thread with the same error handling as the search.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GroupSearchActivity_.super.exportDatabase();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class GroupSearchIntentBuilder
        extends ActivityIntentBuilder<GroupSearchActivity_.GroupSearchIntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public GroupSearchIntentBuilder(Context context) {
            super(context, GroupSearchActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Start order: support fragment, framework fragment, Activity context with a result,
            // and otherwise a plain start with no result.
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

    }

}
