/*
 * Wraps the version statement screen. onCreate registers this instance's notifier while the parent
 * initialises, restores the previous notifier and sets the layout. The view change that follows
 * stores the top bar and text view and calls onAuthStarted. No work is moved off the caller's
 * thread, so the asset is read on the main thread during view setup.
 */
package com.cyvenex.hoho.ui.activity.me;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VersionStateActivity_ extends VersionStateActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    public VersionStateActivity_()
    {
    }

    public static VersionStateActivityBuilder intent(Context context)
    {
        return new VersionStateActivityBuilder(context);
    }

    private void init_(Bundle bundle)
    {
        // Registers on the notifier that onCreate has just made current, which is this instance's
        // own.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // The returned notifier is kept so it can be put back once the parent's onCreate has
        // finished.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged through the overridden setContentView, and the
        // views are null until then.
        setContentView(R.layout.activity_version_state);
    }

    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        topView = (TopView)hasViews.findViewById(R.id.topview);
        stateView = (TextView)hasViews.findViewById(R.id.tv_version_state);
        // onAuthStarted needs both views, so it runs only after both lookups. A layout without
        // these ids would leave them null.
        onAuthStarted();
    }

    public static class VersionStateActivityBuilder extends ActivityIntentBuilder<VersionStateActivityBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        @Override
        public PostActivityStarter startForResult(int requestCode)
        {
            // Tries the support fragment first, then the platform fragment, then an Activity
            // context; a plain context starts the screen with no result delivered.
            if(supportFragment != null)
                supportFragment.startActivityForResult(intent, requestCode);
            else
            if(fragment != null)
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            else
            if(context instanceof Activity)
                ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
            else
                context.startActivity(intent, lastOptions);
            return new PostActivityStarter(context);
        }

        public VersionStateActivityBuilder(Context context)
        {
            // Targets this class rather than the parent, so the launched screen gets the view
            // binding above.
            super(context, VersionStateActivity_.class);
        }
    }

}
