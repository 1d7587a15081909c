/*
 * Binds the top bar view and the launching Intent's string extras into the fields of
 * GroupMemberSelectActivity, and queues its two network calls on BackgroundExecutor instead of the
 * calling thread. onCreate registers this object for view-change callbacks and loads groupId and
 * currentFigureId before the base onCreate runs. setContentView then fires onViewChanged, which
 * finds the top bar and calls initViews, so the member fragment is built with groupId already set.
 * IntentBuilder_ writes its extras under the same keys that loadIntentExtras reads.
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

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupMemberSelectActivity_ extends GroupMemberSelectActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Receives the listeners registered during creation and notifies them after each
     * setContentView call.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current only for the span of init_ and the base onCreate,
        // then puts the previous one back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, and through it initViews, after the extras are
        // loaded.
        setContentView(R.layout.activity_group_member_select);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadIntentExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the super call, so view lookups see the newly set content.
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

    /**
     * Gives callers a typed way to pass groupId and currentFigureId when opening this screen.
     */
    public static GroupMemberSelectActivity_.IntentBuilder_ intentBuilder(Context context) {
        return new GroupMemberSelectActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Only the top bar is looked up here. The member list lives in the fragment that initViews
        // places in fl_container.
        topView = ((TopView) hasViews.findViewById(R.id.topview));
        initViews();
    }

    /**
     * Keys that are absent leave the fields unchanged, so currentFigureId can stay null if the
     * caller never supplies it.
     */
    private void loadIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("groupId")) {
                groupId = extras_.getString("groupId");
            }
            if (extras_.containsKey("currentFigureId")) {
                currentFigureId = extras_.getString("currentFigureId");
            }
        }
    }

    /**
     * A replacement Intent refreshes the two id fields, but the fragment that initViews already
     * placed keeps its earlier groupId.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        loadIntentExtras();
    }

    @Override
    void transferOwnership(final String selectedFigureId) {
        // The ownership transfer call is queued on the background executor, so onMemberChosen
        // returns right after showing the loading indicator.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    GroupMemberSelectActivity_.super.transferOwnership(selectedFigureId);
                } catch (java.lang.Throwable e) {
                    // A Throwable from the base call is sent to the default uncaught-exception
                    // handler instead of being dropped inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadGroupDetail() {
        // The detail fetch that follows a successful transfer is also queued on the background
        // executor, with the same exception forwarding.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    GroupMemberSelectActivity_.super.loadGroupDetail();
                } catch (java.lang.Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the Intent for this screen and starts it, for a result when started from a fragment
     * or an Activity.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<GroupMemberSelectActivity_.IntentBuilder_> {

        private Fragment fragment_;

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GroupMemberSelectActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launch source is chosen in order: support fragment, then framework fragment,
            // then an Activity context through ActivityCompat. A plain context falls back to
            // startActivity, which delivers no result.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores one string extra under the key that loadIntentExtras reads, and
         * returns the builder for chaining.
         */
        public GroupMemberSelectActivity_.IntentBuilder_ groupId(String groupId) {
            return super.extra("groupId", groupId);
        }

        public GroupMemberSelectActivity_.IntentBuilder_ currentFigureId(String currentFigureId) {
            return super.extra("currentFigureId", currentFigureId);
        }

    }
}
