/*
 * Subclass that wires AddFriendGroupActivity to the androidannotations runtime. In onCreate it
 * first copies the intent extras into groupName, groupId and figureId, then sets the layout.
 * Setting the layout notifies onViewChanged, which looks up the title bar and the list and calls
 * onAuthStarted. addFriendGroup2 is moved onto BackgroundExecutor. IntentBuilder starts the screen
 * from a support Fragment, using the same extra keys that injectExtras reads.
 */
package com.cyvenex.hoho.ui.activity.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;

import java.util.Set;

import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddFriendGroupActivity_
        extends AddFriendGroupActivity
        implements org.androidannotations.api.view.HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is installed while init_ registers the listener, so the
        // registration lands on it. The previous notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the extras are read, so onAuthStarted, reached through
        // onViewChanged, already sees groupId and figureId.
        setContentView(R.layout.activity_add_friend_group);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        injectExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies the listener, so each call looks the views up
        // again and reruns onAuthStarted.
        onViewChangedNotifier_.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    public static IntentBuilder intent(Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // These views come from the ids topview and lv_group_list; onAuthStarted relies on both
        // being found.
        topView = (TopView) hasViews.findViewById(R.id.topview);
        listView = (RecyclerView) hasViews.findViewById(R.id.lv_group_list);
        onAuthStarted();
    }

    /**
     * A missing key leaves its field unchanged. With no extras at all, groupName, groupId and
     * figureId keep their current values (null on first creation).
     */
    private void injectExtras() {
        final Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("groupName")) {
                groupName = extras_.getString("groupName");
            }
            if (extras_.containsKey("groupID")) {
                groupId = extras_.getString("groupID");
            }
            if (extras_.containsKey("currentFigureId")) {
                figureId = extras_.getString("currentFigureId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A new intent updates the extras but does not rerun onAuthStarted, so the shown list
        // stays as loaded.
        super.setIntent(newIntent);
        injectExtras();
    }

    @Override
    void addFriendGroup2(final String serverGroupId, final Set<String> groups, final boolean isFrom) {
        // The parent's request runs as a background task with an empty id, no delay and an empty
        // serial key. Any Throwable is handed to the default uncaught exception handler.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AddFriendGroupActivity_.super.addFriendGroup2(serverGroupId, groups, isFrom);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder
            extends org.androidannotations.api.builder.ActivityIntentBuilder<IntentBuilder> {

        private Fragment fragmentSupport;
        private android.app.Fragment fragment;

        /**
         * The constructor always stores the support fragment, so startForResult starts through
         * that fragment.
         */
        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), AddFriendGroupActivity_.class);
            this.fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport != null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder groupId(String groupId) {
            // The keys groupID and currentFigureId match those injectExtras reads.
            return super.extra("groupID", groupId);
        }

        public IntentBuilder figureId(String figureId) {
            return super.extra("currentFigureId", figureId);
        }

    }

}
