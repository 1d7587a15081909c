/*
 * Extends GroupSetLabelActivity with AndroidAnnotations wiring: an intent builder for the "group",
 * "groupID" and "currentFigureID" extras, extra injection, view binding and a background-thread
 * version of saveGroupCatalog. onCreate makes this instance's notifier current, registers the
 * activity on it and reads the extras. It then runs super.onCreate and restores the previous
 * notifier. The setContentView that follows triggers onViewChanged, which binds the radio views
 * and calls onAuthStarted. Because of this order, group is set before onAuthStarted reads its
 * catalog.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.ui.view.TopView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupSetLabelActivity_
    extends GroupSetLabelActivity
    implements HasViews, OnViewChangedListener
{

    public static class GroupSetLabelIntentBuilder
        extends ActivityIntentBuilder<GroupSetLabelIntentBuilder>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment supportFragment_;

        /**
         * Tries the support fragment, then the framework fragment, then an Activity context; a
         * non-Activity context starts the screen without a result, ignoring requestCode.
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
         * Stores the DTO under "group", the key injectExtras reads with getSerializable.
         */
        public GroupSetLabelIntentBuilder group(LocalGroupDTO group)
        {
            return super.extra("group", group);
        }

        /**
         * The key "groupID" must match the one injectExtras reads.
         */
        public GroupSetLabelIntentBuilder groupId(String s)
        {
            return super.extra("groupID", s);
        }

        public GroupSetLabelIntentBuilder currentFigureId(String s)
        {
            return super.extra("currentFigureID", s);
        }

        public GroupSetLabelIntentBuilder(Context context)
        {
            super(context, GroupSetLabelActivity_.class);
        }
    }


    /**
     * Made current only during listener registration in onCreate; every setContentView overload
     * uses it to rebind views.
     */
    private final OnViewChangedNotifier lifecycleHelper_ = new OnViewChangedNotifier();

    public GroupSetLabelActivity_()
    {
    }

    private void injectDependencies(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    public static GroupSetLabelIntentBuilder newIntentBuilder(Context context)
    {
        return new GroupSetLabelIntentBuilder(context);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // Must come before injectDependencies, since registration attaches to whichever notifier
        // is current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(lifecycleHelper_);
        injectDependencies(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after super.onCreate and is the call that leads to onViewChanged and onAuthStarted.
        setContentView(R.layout.activity_group_set_label);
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
     * Each field is set only when its key is present, so absent keys keep earlier values;
     * "groupNickName" is read here although the builder has no setter for it.
     */
    private void injectExtras()
    {
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            if (extras.containsKey("groupID"))
            {
                groupId = extras.getString("groupID");
            }
            if (extras.containsKey("groupNickName"))
            {
                groupNickName = extras.getString("groupNickName");
            }
            if (extras.containsKey("currentFigureID"))
            {
                currentFigureId = extras.getString("currentFigureID");
            }
            if (extras.containsKey("group"))
            {
                group = (LocalGroupDTO)extras.getSerializable("group");
            }
        }
    }

    @Override
    public void setIntent(Intent intent)
    {
        super.setIntent(intent);
        // Re-injects the extras for a replaced intent without rebinding views or rerunning
        // onAuthStarted.
        injectExtras();
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        topView = (TopView)hasViews.findViewById(R.id.topview);
        labelGroup = (RadioGroup)hasViews.findViewById(R.id.group_label);
        dailyRadio = (RadioButton)hasViews.findViewById(R.id.label_daily);
        ordinaryRadio = (RadioButton)hasViews.findViewById(R.id.label_ordinary);
        seldomRadio = (RadioButton)hasViews.findViewById(R.id.label_seldom);
        // Called only after all five view fields are assigned, because onAuthStarted uses them
        // directly.
        onAuthStarted();
    }

    /**
     * Runs the superclass save on BackgroundExecutor with zero delay, so the click handler returns
     * at once and the SyncApi call and the result handling start from a worker thread.
     */
    @Override
    void saveGroupCatalog(final LocalGroupDTO groupDto)
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute()
            {
                try
                {
                    GroupSetLabelActivity_.super.saveGroupCatalog(groupDto);
                }
                catch (Throwable throwable)
                {
                    // Throwables from the save are passed to the default uncaught exception
                    // handler together with the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

}
