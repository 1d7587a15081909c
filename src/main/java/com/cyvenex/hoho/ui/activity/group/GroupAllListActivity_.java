/*
 * Subclass of GroupAllListActivity that fills in its intent extras, binds its views from
 * activity_group_all_list, and moves two superclass methods onto the right threads. onCreate reads
 * the extras, runs the superclass onCreate, then sets the layout. Setting the layout fires
 * onViewChanged, which looks up the views and only then calls onAuthStarted, so that method sees
 * both the extras and the views. refreshAdapter is posted to the main thread and loadGroups runs
 * on a background executor. The nested builder writes the same extra keys that loadGroupList
 * reads.
 */
package com.cyvenex.hoho.ui.activity.group;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupAllListActivity_
        extends GroupAllListActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this instance; layout changes reported through setContentView reach the
     * listeners registered on it, which here is this activity itself.
     */
    private final OnViewChangedNotifier activityHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one, so the registration in initialize lands
        // on it; the previous notifier is put back right after super.onCreate.
        OnViewChangedNotifier previousActivityHelper = OnViewChangedNotifier.replaceNotifier(activityHelper);
        initialize(savedInstanceState);
        super.onCreate( savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousActivityHelper);
        // Called last because it triggers onViewChanged, so view binding and onAuthStarted happen
        // after the extras are loaded and after the superclass onCreate has run.
        setContentView( R.layout.activity_group_all_list);
    }

    private void initialize(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadGroupList();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies only after the superclass has attached the layout,
        // so findViewById in onViewChanged can find the new views.
        activityHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        activityHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        activityHelper.notifyViewChanged(this);
    }

    public static GroupAllListActivity_.GroupAllListIntentBuilder intent(Context context) {
        return new GroupAllListActivity_.GroupAllListIntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to the field's type, so a view of another class under the same id
        // fails here with a ClassCastException.
        topView = (TopView) hasViews.findViewById( R.id.topview);
        listView = (RecyclerView) hasViews.findViewById( R.id.rv_view);
        bottomLayout = (RelativeLayout) hasViews.findViewById( R.id.rl_catalog);
        catalogTitle = (TextView) hasViews.findViewById( R.id.tv_catalog_name);
        catalogMore = (TextView) hasViews.findViewById( R.id.tv_catalog_statistics);
        // Runs after every field above is set, once per content change.
        onAuthStarted();
    }

    private void loadGroupList() {
        // A key absent from the intent leaves its field at the current value. Each key is the one
        // a builder setter writes: for example, withNetworkId("x") stores "x" under networkId, and
        // it lands in groupName.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("inviteGroupId")) {
                figureId = extras_.getString("inviteGroupId");
            }
            if (extras_.containsKey("networkId")) {
                groupName = extras_.getString("networkId");
            }
            if (extras_.containsKey("departmentId")) {
                localGroupId = extras_.getString("departmentId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so a replacement intent updates the fields; only keys present in the
        // new intent overwrite them.
        loadGroupList();
    }

    @Override
    void refreshAdapter() {
        // Posts the superclass body to the main thread with no delay, so this method may be called
        // from any thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GroupAllListActivity_.super.refreshAdapter();
            }
        }, 0);

    }

    @Override
    void loadGroups() {
        // Runs the superclass body on the background executor and returns at once; any Throwable
        // is handed to the process's default uncaught exception handler instead of being lost on
        // the worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    GroupAllListActivity_.super.loadGroups();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });

    }

    /**
     * Builds the launch intent for GroupAllListActivity_; each setter stores one string extra and
     * returns the builder for chaining.
     */
    public static class GroupAllListIntentBuilder
            extends ActivityIntentBuilder<GroupAllListActivity_.GroupAllListIntentBuilder> {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public GroupAllListIntentBuilder(Context context) {
            super(context, GroupAllListActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch route by precedence: support fragment, then framework fragment, then the
            // context if it is an Activity. Only a non-Activity context starts without a result,
            // which drops requestCode.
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

        public GroupAllListActivity_.GroupAllListIntentBuilder withInviteGroupId(String figureId) {
            return super.extra("inviteGroupId", figureId);
        }

        public GroupAllListActivity_.GroupAllListIntentBuilder withNetworkId(String networkId) {
            return super.extra("networkId", networkId);
        }

        public GroupAllListActivity_.GroupAllListIntentBuilder withDepartmentId(String localGroupId) {
            return super.extra("departmentId", localGroupId);
        }
        /**
         * Alias of withInviteGroupId: both write the inviteGroupId key, so the later call wins.
         */
        public GroupAllListActivity_.GroupAllListIntentBuilder groupId(String groupId) {
            return super.extra("inviteGroupId", groupId);
        }

        /**
         * Writes the same key as withNetworkId, and departmentId below matches withDepartmentId in
         * the same way.
         */
        public GroupAllListActivity_.GroupAllListIntentBuilder networkId(String networkId) {
            return super.extra("networkId", networkId);
        }

        public GroupAllListActivity_.GroupAllListIntentBuilder departmentId(String departmentId) {
            return super.extra("departmentId", departmentId);
        }
    }
}
