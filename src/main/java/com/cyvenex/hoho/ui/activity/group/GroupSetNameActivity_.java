/*
 * Extends GroupSetNameActivity with AndroidAnnotations wiring: an intent builder that carries the
 * group under "groupDTO", extra injection, view binding and a background-thread version of
 * updateGroupName. onCreate makes this instance's notifier current, registers the activity as
 * listener and reads the extra. It then runs super.onCreate and restores the previous notifier.
 * The setContentView that follows fires onViewChanged, which binds the title bar and name field
 * and calls onAuthStarted. That hook can then prefill the field from group.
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
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.ui.view.ClearableEditText;
import com.cyvenex.hoho.ui.view.TopView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupSetNameActivity_
    extends GroupSetNameActivity
    implements HasViews, OnViewChangedListener
{

    public static class GroupSetNameIntentBuilder
        extends ActivityIntentBuilder<GroupSetNameIntentBuilder>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment supportFragment_;

        /**
         * Tries the support fragment, then the framework fragment, then an Activity context; a
         * plain context starts the screen without a result, so requestCode is dropped.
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
         * The key here is "groupDTO", the one injectExtras reads; callers passing "group" would
         * leave group unset.
         */
        public GroupSetNameIntentBuilder group(LocalGroupDTO group)
        {
            return super.extra("groupDTO", group);
        }

        public GroupSetNameIntentBuilder(Context context)
        {
            super(context, GroupSetNameActivity_.class);
        }
    }


    /**
     * Current only during registration in onCreate; each setContentView overload uses it to call
     * onViewChanged.
     */
    private final OnViewChangedNotifier lifecycleHelper_ = new OnViewChangedNotifier();

    public GroupSetNameActivity_()
    {
    }

    private void injectDependencies(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    public static GroupSetNameIntentBuilder newIntentBuilder(Context context)
    {
        return new GroupSetNameIntentBuilder(context);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // Has to precede injectDependencies, since registration attaches to the notifier that is
        // current at that moment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(lifecycleHelper_);
        injectDependencies(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Comes after super.onCreate and is what leads to view binding and onAuthStarted.
        setContentView(R.layout.activity_group_set_name);
    }

    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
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
     * Leaves group unchanged when there are no extras or no "groupDTO" key.
     */
    private void injectExtras()
    {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("groupDTO"))
        {
            group = (LocalGroupDTO)extras.getSerializable("groupDTO");
        }
    }

    @Override
    public void setIntent(Intent intent)
    {
        super.setIntent(intent);
        // Re-reads the extra when the intent is replaced; views and the prefilled text are not
        // refreshed.
        injectExtras();
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        topView = (TopView)hasViews.findViewById(R.id.topview);
        nameEdit = (ClearableEditText)hasViews.findViewById(R.id.cet_group_name);
        // Runs after both view fields are set, because onAuthStarted uses them at once.
        onAuthStarted();
    }

    /**
     * Moves the superclass update onto BackgroundExecutor with zero delay; the click handler hides
     * the keyboard right away, without waiting for the server call.
     */
    @Override
    void updateGroupName(final String groupId, final String userId, final String updateName, final String picUri,
            final String userCaption)
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute()
            {
                try
                {
                    GroupSetNameActivity_.super.updateGroupName(groupId, userId, updateName, picUri, userCaption);
                }
                catch (Throwable throwable)
                {
                    // Throwables from the update are forwarded to the default uncaught exception
                    // handler together with the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

}
