/*
 * Subclass of GroupNoReplyPermissionActivity that binds its views, reads the group id from the
 * launching intent and moves three methods onto other threads. onCreate registers this object for
 * view-change events, reads the extras, runs the parent onCreate and then sets the layout. Setting
 * the layout calls onViewChanged, which looks up the views, attaches the click handlers and then
 * calls onAuthStarted. bindGroupInfo is posted to the UI thread, while fetchGroupBasics and
 * applyToJoin run on a background executor, so callers may use them from any thread. The nested
 * builder creates the launch intent and stores the group id under the key mGroupId.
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
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupNoReplyPermissionActivity_ extends GroupNoReplyPermissionActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listener registered in init_; each setContentView overload fires it, so the view
     * fields are filled right after a layout is set.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this notifier is current, registerOnViewChangedListener in init_ attaches to it;
        // the previous notifier is put back after super.onCreate, so later registrations go to
        // whichever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        init_(savedInstanceState);
        // Extras are injected before super.onCreate, so groupId is already set when the parent's
        // onCreate runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The notifier has already been restored here, but onViewChanged still runs because the
        // overridden setContentView notifies viewNotifier directly.
        setContentView(R.layout.activity_group_no_reply_permission);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification comes after the parent has installed the layout, so findViewById in
        // onViewChanged sees the new views.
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
     * Returns a builder that targets this subclass, so the view binding and threading here apply
     * to the launched screen.
     */
    public static GroupNoReplyPermissionActivity_.GroupNoReplyPermissionIntentBuilder intent(Context context) {
        return new GroupNoReplyPermissionActivity_.GroupNoReplyPermissionIntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // If the layout lacks one of these ids the field is set to null without a check; only the
        // three clickable views below are null-checked.
        avatarView = ((SimpleDraweeView) hasViews.findViewById(R.id.sd_group_avatar));
        groupNameView = ((TextView) hasViews.findViewById(R.id.tv_group_name));
        memberCountView = ((TextView) hasViews.findViewById(R.id.tv_member_count));
        autoQuitBox = ((CheckBox) hasViews.findViewById(R.id.tv_auto_exit));
        View view_tv_top = hasViews.findViewById(R.id.tv_top);
        View view_join = hasViews.findViewById(R.id.btn_join_group);
        View view_llname_card = hasViews.findViewById(R.id.tv_see_group_detail);
        if (view_tv_top!= null) {
            view_tv_top.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupNoReplyPermissionActivity_.this.onBackClick(view);
                }

            }
            );
        }
        if (view_join!= null) {
            view_join.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupNoReplyPermissionActivity_.this.onJoinClick(view);
                }

            }
            );
        }
        if (view_llname_card!= null) {
            view_llname_card.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupNoReplyPermissionActivity_.this.onNameCardClick(view);
                }

            }
            );
        }
        // Runs last, after every field and click listener is in place, so onAuthStarted can use
        // the views.
        onAuthStarted();
    }

    private void injectExtras_() {
        // With no extras or no mGroupId key, groupId keeps its previous value rather than being
        // cleared.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("mGroupId")) {
                groupId = extras_.getString("mGroupId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Reading the extras again keeps groupId in step with whichever intent was set last.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    void bindGroupInfo() {
        // The parent body is posted to the main thread with no delay, so this can be called from
        // the background fetch; the call returns before that work runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GroupNoReplyPermissionActivity_.super.bindGroupInfo();
            }

        }
        , 0L);
    }

    @Override
    void fetchGroupBasics(final String groupId) {
        // The parent fetch runs on a background thread; any throwable is passed to the default
        // uncaught exception handler rather than being swallowed by the task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GroupNoReplyPermissionActivity_.super.fetchGroupBasics(groupId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void applyToJoin(final String figureId) {
        // Same background pattern as fetchGroupBasics; figureId is captured as final, so the task
        // uses the value passed at call time.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GroupNoReplyPermissionActivity_.super.applyToJoin(figureId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class GroupNoReplyPermissionIntentBuilder
        extends ActivityIntentBuilder<GroupNoReplyPermissionActivity_.GroupNoReplyPermissionIntentBuilder>
    {

        /**
         * Neither fragment field is assigned in this builder, so startForResult goes on to the
         * context branch.
         */
        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public GroupNoReplyPermissionIntentBuilder(Context context) {
            super(context, GroupNoReplyPermissionActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Picks the starter in this order: support fragment, framework fragment, then the
            // context; only an Activity context can get a result back, so a plain context falls
            // back to startActivity and the request code is dropped.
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

        public GroupNoReplyPermissionActivity_.GroupNoReplyPermissionIntentBuilder groupId(String groupId) {
            // Stores the id under mGroupId, the key that injectExtras_ reads back into groupId.
            return super.extra("mGroupId", groupId);
        }

    }

}
