/*
 * Binds the layout's views and the launching Intent's string extras into the fields of
 * GroupMemberMultiSelectActivity, runs sendInvite off the calling thread through
 * BackgroundExecutor, and offers a builder for the Intent that opens this screen. onCreate
 * registers this object for view-change callbacks and reads the extras before the base onCreate
 * runs. setContentView then fires onViewChanged, which looks up each view and calls initViews, so
 * every field that initViews reads is already filled. IntentBuilder_ writes its extras under the
 * same keys that loadIntentExtras reads.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.PinyinSideBar;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.InviteRequest;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupMemberMultiSelectActivity_ extends GroupMemberMultiSelectActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Collects the view-change listeners registered while this activity is being created and
     * notifies them each time content is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier as the current one so that registrations made during
        // creation land here. The previous notifier is restored right after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The extras are read before the base onCreate and before any content view exists, so
        // groupId and inviteGroupId are set by the time initViews needs them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here triggers the notifier, and through it onViewChanged and
        // initViews.
        setContentView(R.layout.activity_group_member_multi_select);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadIntentExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies after the super call, so onViewChanged always
        // looks up views in the newly set content.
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
     * Entry point for opening this screen with typed extras instead of raw Intent keys.
     */
    public static GroupMemberMultiSelectActivity_.IntentBuilder_ intentBuilder(

            Context context) {
        return new GroupMemberMultiSelectActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each id must exist in the layout. A missing one leaves its field null, and initViews or
        // setupList then dereferences it.
        topView = (TopView) hasViews.findViewById(R.id.topview);
        titleLayout = (LinearLayout) hasViews.findViewById(R.id.title_layout);
        titleLayoutCatalog = (TextView) hasViews.findViewById(R.id.title_layout_catalog);
        listView = (ListView) hasViews.findViewById(R.id.lv_sort);
        dialogText = (TextView) hasViews.findViewById(R.id.dialog);
        sideBar = (PinyinSideBar) hasViews.findViewById(R.id.sidrbar);
        // initViews runs after all six fields are assigned, because it uses topView, and setupList
        // uses the list, side bar and header views.
        initViews();
    }

    /**
     * Reads only the keys that are present, so a missing key keeps the field's current value
     * rather than resetting it to null.
     */
    private void loadIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("inviteGroupId")) {
                inviteGroupId = extras_.getString("inviteGroupId");
            }
            if (extras_.containsKey("groupId")) {
                groupId = extras_.getString("groupId");
            }
            if (extras_.containsKey("networkId")) {
                networkId = extras_.getString("networkId");
            }
            if (extras_.containsKey("departmentId")) {
                departmentId = extras_.getString("departmentId");
            }
        }
    }

    /**
     * A new Intent re-reads the extras, but the member list and the adapter that initViews built
     * from the earlier values are not rebuilt here.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        loadIntentExtras();
    }

    @Override
    void sendInvite(final InviteRequest inviteRequest) {
        // The base sendInvite, which issues the invite request, is queued on the background
        // executor instead of running on the caller's thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    GroupMemberMultiSelectActivity_.super.sendInvite(inviteRequest);
                } catch (java.lang.Throwable e) {
                    // Any Throwable thrown by the base call is passed to the default
                    // uncaught-exception handler instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Holds the target Intent, the extras and the launch options inherited from
     * ActivityIntentBuilder, and starts the screen from a fragment or a context.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<GroupMemberMultiSelectActivity_.IntentBuilder_> {

        private android.support.v4.app.Fragment fragmentSupport_;

        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, GroupMemberMultiSelectActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launch source is chosen in order: support fragment, then framework fragment,
            // then an Activity context through ActivityCompat. Any other context uses a plain
            // startActivity, which delivers no result back.
            if (fragmentSupport_ != null) {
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
         * Each setter stores one string extra under the key that loadIntentExtras looks for, and
         * returns the builder for chaining.
         */
        public GroupMemberMultiSelectActivity_.IntentBuilder_ inviteGroupId(String inviteGroupId) {
            return super.extra("inviteGroupId", inviteGroupId);
        }

        public GroupMemberMultiSelectActivity_.IntentBuilder_ groupId(String groupId) {
            return super.extra("groupId", groupId);
        }

        public GroupMemberMultiSelectActivity_.IntentBuilder_ networkId(String networkId) {
            return super.extra("networkId", networkId);
        }

        public GroupMemberMultiSelectActivity_.IntentBuilder_ departmentId(String departmentId) {
            return super.extra("departmentId", departmentId);
        }

    }
}
