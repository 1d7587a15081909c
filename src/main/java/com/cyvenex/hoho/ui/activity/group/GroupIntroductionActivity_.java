/*
 * Extends the group-introduction screen to fill its fields from the launching intent, bind its
 * views from the layout and run saving off the main thread. onCreate routes listener registration
 * to this instance's notifier and reads intent extras before the superclass creates, then sets the
 * layout. That triggers onViewChanged, which looks up the three views and calls onAuthStarted.
 * saveIntroduction wraps the superclass save in a background task, and the nested IntentBuilder
 * assembles the launch intent and starts it, for a result where the caller allows.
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
import android.widget.EditText;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.ui.view.TopView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupIntroductionActivity_
    extends GroupIntroductionActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewRegistry = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewRegistry);
        initInjections(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after extras are read, so onAuthStarted sees groupNickName,
        // currentFigureId and group already assigned.
        setContentView(R.layout.activity_group_introduction);
    }

    private void initInjections(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // Extras are read before super.onCreate, so they are available to the superclass during
        // creation as well.
        initExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the content changes, rebinding the three views and
        // rerunning onAuthStarted.
        viewRegistry.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewRegistry.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewRegistry.notifyViewChanged((HasViews) this);
    }

    /**
     * Entry point for callers: returns a fresh builder targeting this class, on which withGroup
     * and withCurrentFigureId can be chained before starting.
     */
    public static GroupIntroductionActivity_ .IntentBuilder createIntentBuilder(Context context) {
        return new GroupIntroductionActivity_ .IntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        topView = ((TopView) hasViews.findViewById(R.id.topview));
        restCountView = ((TextView) hasViews.findViewById(R.id.text_rest_count));
        introductionView = ((EditText) hasViews.findViewById(R.id.et_group_introduction));
        onAuthStarted();
    }

    private void initExtras() {
        // An extra missing from the intent leaves its field untouched, so a re-read keeps earlier
        // values; with no extras at all, nothing changes.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("groupID")) {
                groupId = extras_.getString("groupID");
            }
            if (extras_.containsKey("groupNickName")) {
                groupNickName = extras_.getString("groupNickName");
            }
            if (extras_.containsKey("currentFigureID")) {
                currentFigureId = extras_.getString("currentFigureID");
            }
            if (extras_.containsKey("group")) {
                // The cast expects the value under group to be a LocalGroupDTO, as withGroup
                // stores it.
                group = ((LocalGroupDTO) extras_.getSerializable("group"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Replacing the intent re-reads the extras so the fields follow the new intent; the views
        // are not refreshed here.
        initExtras();
    }

    @Override
    void saveIntroduction(String groupId, String currentFigureId, String groupName, String introduction) {
        String tag = "";
        long delay = 0;
        // The superclass save, including its SyncApi call, starts on a background thread with no
        // delay; this method returns before the request is sent.
        BackgroundExecutor.Task task = new BackgroundExecutor.Task(tag, delay, "") {
            @Override
            public void execute() {
                try {
                    GroupIntroductionActivity_.super.saveIntroduction(groupId, currentFigureId, groupName, introduction);
                } catch (Throwable throwable) {
                    // Failures on the worker thread are passed to the default uncaught-exception
                    // handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        };
        BackgroundExecutor.execute(task);
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<GroupIntroductionActivity_ .IntentBuilder>
    {

        /**
         * Optional fragment hosts; when one is set, the result is delivered to that fragment
         * rather than to the context.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, GroupIntroductionActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence is support fragment, then platform fragment, then an Activity context; a
            // non-Activity context gets a plain start that ignores the request code, so no result
            // comes back.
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
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned so callers can chain follow-up calls bound to the same context.
            return new PostActivityStarter(context);
        }

        public GroupIntroductionActivity_ .IntentBuilder withCurrentFigureId(String currentFigureId) {
            // The key must match the one initExtras reads, currentFigureID.
            return super.extra("currentFigureID", currentFigureId);
        }

        public GroupIntroductionActivity_ .IntentBuilder withGroup(LocalGroupDTO group) {
            // Stored under group, the key initExtras reads back with getSerializable.
            return super.extra("group", group);
        }

    }

}
