/*
 * Subclass of LectureListActivity that binds its three views and the group and figureId extras
 * into the parent's fields, and then starts the parent's setup. Extras are read before the
 * parent's onCreate runs. Setting the layout triggers onViewChanged, which binds the views and
 * calls onAuthStarted. fetchLectures is moved to a background thread, and LectureListBuilder
 * writes the two extras under the keys injectIntentExtras reads.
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

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.ui.view.TopView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LectureListActivity_
    extends LectureListActivity
    implements HasViews, OnViewChangedListener {

    /**
     * Collects this activity as a listener during onCreate and calls onViewChanged after each
     * setContentView.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes injector current so that injectOnCreate registers on it; the previous notifier is
        // restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injector);
        injectOnCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, so the list is built and the first page is
        // requested from here.
        setContentView(R.layout.activity_lecture_list);
    }

    private void injectOnCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        injectIntentExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged((HasViews) this);
    }

    public static LectureListBuilder intentBuilder(Context context) {
        return new LectureListBuilder(context);
    }

    /**
     * The three views are bound before onAuthStarted because that method uses topView,
     * recyclerView and refreshLayout at once. It runs each time a content view is set, and each
     * run rebuilds the adapter and loads again.
     */
    @Override
    public void onViewChanged(
        HasViews hasViews) {
        topView = (TopView) hasViews.findViewById(R.id.topview);
        recyclerView = ((RecyclerView) hasViews.findViewById(R.id.rv_lecture_list));
        refreshLayout = ((BGARefreshLayout) hasViews.findViewById(R.id.refreshLayout));
        onAuthStarted();
    }

    /**
     * Only keys that are present overwrite group and figureId; setIntent calls this again so the
     * fields follow a replacement intent.
     */
    private void injectIntentExtras() {
        Intent intent_ = getIntent();
        Bundle extras_ = intent_ .getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("groupDTO")) {
                group = ((LocalGroupDTO) extras_.getSerializable("groupDTO"));
            }
            if (extras_.containsKey("currentFigureId")) {
                figureId = extras_.getString("currentFigureId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectIntentExtras();
    }

    /**
     * Every fetch goes through here: the first load, pull-to-refresh and load-more. So the SyncApi
     * request starts on a background thread, and the parent's runOnUiThread brings the results
     * back.
     */
    @Override
    void fetchLectures() {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    LectureListActivity_.super.fetchLectures();
                } catch (Throwable e) {
                    // Throwables from the worker go to the default uncaught-exception handler
                    // instead of being dropped.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class LectureListBuilder
        extends ActivityIntentBuilder<LectureListBuilder> {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment nativeFragment;

        public LectureListBuilder(Context context) {
            super(context, LectureListActivity_.class);
        }

        /**
         * With an Activity context, the result goes to that activity's onActivityResult; any other
         * context just starts the list, with no result.
         */
        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (nativeFragment != null) {
                    nativeFragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new org.androidannotations.api.builder.PostActivityStarter(context);
        }

        public LectureListBuilder group(LocalGroupDTO group) {
            // Keys "groupDTO" and "currentFigureId" must match those in injectIntentExtras, or the
            // fields stay unset and onAuthStarted fails on a null group.
            return super.extra("groupDTO", group);
        }

        public LectureListBuilder figureId(String figureId) {
            return super.extra("currentFigureId", figureId);
        }

        // Names callers use for the extras above.
        public LectureListBuilder currentFigureId(String figureId) { return figureId(figureId); }
    }

}
