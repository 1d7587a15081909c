/*
 * Wires the join screen to its layout with the AndroidAnnotations runtime and moves work onto the
 * right threads. onCreate sets the layout, which fires onViewChanged. That binds the views, makes
 * the search field open the search screen, and then calls setupViews. Server calls for
 * recommendations, the permission check and the join request run on a background executor.
 * showRecommendations and handleJoinCheck, which touch views, are posted to the main thread.
 */
package com.cyvenex.hoho.ui.activity.group;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvenex.hoho.ui.view.HHistView;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.GroupRecommendResponse;

import java.util.List;

import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupJoinActivity_
    extends com.cyvenex.hoho.ui.activity.group.GroupJoinActivity
    implements org.androidannotations.api.view.HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current only around initAnnotations and super.onCreate,
        // so the listener registration attaches to it; the previous notifier is put back
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        initAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call fires notifyViewChanged, so every view field is bound and setupViews runs
        // here, after the base onCreate.
        setContentView(com.cyvenex.hoho.R.layout.activity_group_join);
    }

    private void initAnnotations(Bundle savedInstanceState) {
        // No extras are read; this activity takes no launch parameters.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewChangedNotifier.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    public static GroupJoinActivity_.IntentBuilder intent(Context context) {
        return new GroupJoinActivity_.IntentBuilder(context);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // Missing ids give null fields. setupViews uses topView, emptyTip and searchList without
        // null checks, so the layout must provide them.
        topView = ((TopView) hasViews.findViewById(com.cyvenex.hoho.R.id.topview));
        searchEdit = ((TextView) hasViews.findViewById(com.cyvenex.hoho.R.id.et_search));
        emptyTip = ((TextView) hasViews.findViewById(com.cyvenex.hoho.R.id.tv_empty));
        searchList = ((HHistView) hasViews.findViewById(com.cyvenex.hoho.R.id.search_list));
        searchTipLayout = ((LinearLayout) hasViews.findViewById(com.cyvenex.hoho.R.id.ll_search_tip));
        // The search field only acts as a button that opens the search screen.
        if (searchEdit!= null) {
            searchEdit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    GroupJoinActivity_.this.openSearch();
                }

            }
            );
        }
        // Runs last, so setupViews finds every view bound. Its first page load is queued in the
        // background, and the results come back through the main-thread post below, after
        // setupViews has created the adapter.
        setupViews();
    }

    @Override
    void showRecommendations(final List<GroupRecommendResponse> recommendResponses) {
        // The base method changes view visibility and notifies the adapter, so it is posted to the
        // main thread with zero delay, whichever thread the API callback uses.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GroupJoinActivity_.super.showRecommendations(recommendResponses);
            }
        }, 0);
    }

    @Override
    void handleJoinCheck(final boolean allowed, final String entryType, final String figureId) {
        // Posted to the main thread because the base method shows toasts, starts activities and
        // calls finish.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GroupJoinActivity_.super.handleJoinCheck(allowed, entryType, figureId);
            }
        }, 0);
    }

    @Override
    void loadRecommendList(final int page) {
        // Runs the page request on a background executor; the page argument is captured as final
        // for the worker.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    GroupJoinActivity_.super.loadRecommendList(page);
                } catch (Throwable e) {
                    // Exceptions from the base call go to the default uncaught-exception handler
                    // instead of being lost on the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void allowJoin(final String entryType, final String figureID) {
        // The permission check runs in the background. Its result reaches handleJoinCheck, which
        // this class posts back to the main thread.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    GroupJoinActivity_.super.allowJoin(entryType, figureID);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void applyToJoin(final String figureId) {
        // The join request runs in the background. The base loadGroupDetail is private and not
        // wrapped, so it runs on whatever thread delivers the join callback.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    GroupJoinActivity_.super.applyToJoin(figureId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Adds no extra setters; startForResult picks support fragment, then platform fragment, then
     * an Activity context.
     */
    public static class IntentBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<GroupJoinActivity_.IntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private android.app.Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, GroupJoinActivity_.class);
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
                        // For a context that is not an Activity, requestCode is dropped and the
                        // activity is started without a result.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
