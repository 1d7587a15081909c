/*
 * Extends GroupSetAvatarActivity with AndroidAnnotations wiring: an intent builder, loading of the
 * "group" extra, view binding and a background-thread version of updateGroup. In onCreate, this
 * instance's notifier is made current so the activity registers as view listener on it, then the
 * extra is read, super.onCreate runs and the previous notifier is restored. The setContentView
 * call that follows fires onViewChanged, which binds the views, attaches the click handlers and
 * finally calls onAuthStarted, so group is already loaded when that hook runs.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.ui.view.HorizontalListView;
import com.cyvenex.hoho.ui.view.TopView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupSetAvatarActivity_
    extends GroupSetAvatarActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Builds the launch intent for GroupSetAvatarActivity_ and starts it from a fragment or a
     * context.
     */
    public static class GroupSetAvatarIntentBuilder
        extends ActivityIntentBuilder<GroupSetAvatarIntentBuilder>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment supportFragment_;

        /**
         * Chooses the launcher in a fixed order: support fragment, then framework fragment, then
         * an Activity context. Only the support-fragment call omits the options bundle. With a
         * non-Activity context the intent is started without a result, so requestCode is not
         * delivered.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode)
        {
            if (supportFragment_ != null)
            {
                supportFragment_.startActivityForResult(intent, requestCode);
            } else
            if (fragment_ != null)
            {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else
            if (context instanceof Activity)
            {
                ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
            } else
            {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stores the DTO under "group", the same key loadGroupExtra reads back through
         * getSerializable.
         */
        public GroupSetAvatarIntentBuilder group(LocalGroupDTO group)
        {
            return super.extra("group", group);
        }

        public GroupSetAvatarIntentBuilder(Context context)
        {
            super(context, GroupSetAvatarActivity_.class);
        }
    }


    /**
     * Belongs to this instance; it is current only while onCreate registers listeners, and each
     * setContentView overload uses it to call onViewChanged.
     */
    private final OnViewChangedNotifier lifecycleHelper_ = new OnViewChangedNotifier();

    public GroupSetAvatarActivity_()
    {
    }

    private void injectDependencies(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadGroupExtra();
    }

    public static GroupSetAvatarIntentBuilder newIntentBuilder(Context context)
    {
        return new GroupSetAvatarIntentBuilder(context);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // The swap must come before injectDependencies, because registerOnViewChangedListener
        // attaches to whichever notifier is current at that moment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(lifecycleHelper_);
        injectDependencies(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after super.onCreate; this call is what triggers onViewChanged and, through it,
        // onAuthStarted.
        setContentView(R.layout.activity_group_set_avatar);
    }

    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        // Every content change re-notifies, so views are looked up again and onAuthStarted runs
        // again.
        lifecycleHelper_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        lifecycleHelper_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        lifecycleHelper_.notifyViewChanged(this);
    }

    /**
     * Leaves group unchanged when there are no extras or no "group" key.
     */
    private void loadGroupExtra()
    {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("group"))
        {
            group = (LocalGroupDTO)extras.getSerializable("group");
        }
    }

    @Override
    public void setIntent(Intent intent)
    {
        super.setIntent(intent);
        // Re-reads the extra whenever the intent is replaced, so group follows the newest intent;
        // views are not rebound here.
        loadGroupExtra();
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        topView = (TopView)hasViews.findViewById(R.id.topview);
        avatarView = (ImageView)hasViews.findViewById(R.id.iv_group_avatar);
        bottomPanel = (RelativeLayout)hasViews.findViewById(R.id.rl_select_pic);
        defaultAvatarList = (HorizontalListView)hasViews.findViewById(R.id.hlv_pic);
        View hideButton = hasViews.findViewById(R.id.btn_hide_select_pic);
        View view = hasViews.findViewById(R.id.btn_album_pic);
        // Listeners are attached only to views found in the layout; an absent view is skipped
        // instead of throwing.
        if (avatarView != null)
        {
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    showPanel();
                }
            });
        }
        if (hideButton != null)
        {
            hideButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    hidePanel();
                }
            });
        }
        if (view != null)
        {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    pickPhoto();
                }
            });
        }
        // Called last, after every view field has been assigned.
        onAuthStarted();
    }

    /**
     * Hands the superclass updateGroup to BackgroundExecutor with zero delay, so this call returns
     * at once and the work runs on a worker thread.
     */
    @Override
    void updateGroup(final String groupId, final String figureId, final String groupName, final String avatar)
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute()
            {
                try
                {
                    GroupSetAvatarActivity_.super.updateGroup(groupId, figureId, groupName, avatar);
                }
                catch (Throwable throwable)
                {
                    // Any throwable from the work goes to the default uncaught exception handler
                    // together with the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

}
