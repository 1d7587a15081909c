/*
 * Subclass of GroupApplyListActivity that injects the groupID and currentFigureID extras, binds
 * the title bar and list from activity_group_apply_list, and splits the superclass work across
 * threads. The two network calls, loadApplyList and sendApproval, run on a background executor.
 * showApplyList and refreshAdapter are posted to the main thread, so adapter work reaches the list
 * there. onCreate loads the extras before the layout is set, and setting the layout runs
 * onViewChanged, which binds the views and then calls onAuthStarted. The nested builder writes the
 * same two extra keys.
 */
package com.cyvenex.hoho.ui.activity.group;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.GroupApplyDTO;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupApplyListActivity_
        extends GroupApplyListActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this instance; onCreate makes it the current one while this activity
     * registers.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installed before init_ so that registerOnViewChangedListener targets this notifier, and
        // restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Last step of onCreate: it fires onViewChanged, so onAuthStarted starts loading only
        // after groupId and currentFigureId are read and the list view exists.
        setContentView(R.layout.activity_group_apply_list);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after the superclass attaches the layout so lookups in onViewChanged see it;
        // the other two overloads do the same.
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

    public static GroupApplyListActivity_.GroupApplyListIntentBuilder intent(Context context) {
        return new GroupApplyListActivity_.GroupApplyListIntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        topView = (TopView) hasViews.findViewById(R.id.topview);
        // The list must have the id lv_group_apply in this layout, because showApplyList sets its
        // adapter on this field.
        listView = (ListView) hasViews.findViewById(R.id.lv_group_apply);
        onAuthStarted();
    }

    private void injectExtras_() {
        // A missing key keeps its field's previous value. For example, an intent with only groupID
        // leaves currentFigureId as it was, which is null on first create.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("groupID")) {
                groupId = extras_.getString("groupID");
            }
            if (extras_.containsKey("currentFigureID")) {
                currentFigureId = extras_.getString("currentFigureID");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replacement intent re-runs the injection, so later reads of groupId use the new value.
        injectExtras_();
    }

    @Override
    void showApplyList(final List<GroupApplyDTO> applies) {
        // Posted with zero delay because the superclass method touches the adapter and the
        // ListView, which belong to the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GroupApplyListActivity_.super.showApplyList(applies);
            }
        }, 0L);
    }

    @Override
    void refreshAdapter() {
        // The same main-thread hand-off, applied to notifyDataSetChanged.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GroupApplyListActivity_.super.refreshAdapter();
            }
        }, 0L);
    }

    @Override
    void loadApplyList(final String groupId, final String currentFigureId) {
        // Background task: SyncApi is called off the main thread, and a Throwable from it goes to
        // the default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    GroupApplyListActivity_.super.loadApplyList(groupId, currentFigureId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void sendApproval(final String groupId, final List<GroupApplyDTO> list, final boolean approved, final int pos) {
        // Also runs in the background; the parameters are final copies captured by the task, so
        // list and pos stay fixed at their values from the tap.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    GroupApplyListActivity_.super.sendApproval(groupId, list, approved, pos);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builder for the launch intent: withGroupId and groupId share the groupID key, and
     * withCurrentFigureId and figureId share currentFigureID.
     */
    public static class GroupApplyListIntentBuilder
            extends ActivityIntentBuilder<GroupApplyListActivity_.GroupApplyListIntentBuilder> {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public GroupApplyListIntentBuilder(Context context) {
            super(context, GroupApplyListActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Same launch precedence as the other builders: support fragment, framework fragment,
            // Activity context, then a plain startActivity without a result.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment != null) {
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

        public GroupApplyListActivity_.GroupApplyListIntentBuilder withGroupId(String groupId) {
            return super.extra("groupID", groupId);
        }

        public GroupApplyListActivity_.GroupApplyListIntentBuilder withCurrentFigureId(String currentFigureId) {
            return super.extra("currentFigureID", currentFigureId);
        }
        public GroupApplyListActivity_.GroupApplyListIntentBuilder groupId(String groupId) {
            return super.extra("groupID", groupId);
        }

        public GroupApplyListActivity_.GroupApplyListIntentBuilder figureId(String figureId) {
            return super.extra("currentFigureID", figureId);
        }
    }
}
