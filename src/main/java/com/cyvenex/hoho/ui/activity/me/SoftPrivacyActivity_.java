/*
 * Wraps the privacy screen so that, once the layout is set, its two views are found and
 * onAuthStarted runs. The download is moved to a background thread and the display is posted back
 * to the UI thread. onCreate makes this instance's notifier current while registering, restores
 * the previous one, then sets the layout, which fires onViewChanged through the overridden
 * setContentView. The nested builder starts the screen with no extras.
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

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SoftPrivacyActivity_ extends SoftPrivacyActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    public SoftPrivacyActivity_()
    {
    }

    public static SoftPrivacyActivityBuilder intent(Context context)
    {
        return new SoftPrivacyActivityBuilder(context);
    }

    private void init_(Bundle bundle)
    {
        // Runs while onCreate has this instance's notifier installed as the current one, so the
        // activity is registered on its own notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        init_(bundle);
        super.onCreate(bundle);
        // Puts back the notifier that was current before, so the swap covers only init_ and the
        // parent's onCreate.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Going through the overridden setContentView is what fires onViewChanged and starts the
        // download.
        setContentView(R.layout.activity_soft_privacy);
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
        privacyView = (TextView)hasViews.findViewById(R.id.tv_privacy);
        // onAuthStarted runs every time a content view is set, so another setContentView call
        // would start another download.
        onAuthStarted();
    }

    @Override
    void loadPrivacy()
    {
        // Returns at once, and the parent's network call runs on the executor. Any Throwable is
        // handed to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute()
            {
                try
                {
                    SoftPrivacyActivity_.super.loadPrivacy();
                }
                catch(Throwable e)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void showPrivacy()
    {
        // showPrivacy is reached from the background download, and posting it here lets the parent
        // write to privacyView on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                SoftPrivacyActivity_.super.showPrivacy();
            }

        }
, 0L);
    }

    public static class SoftPrivacyActivityBuilder extends ActivityIntentBuilder<SoftPrivacyActivityBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        @Override
        public PostActivityStarter startForResult(int requestCode)
        {
            // Launches from the support fragment, then the platform fragment, then an Activity
            // context, and otherwise with a plain startActivity that ignores requestCode.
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

        public SoftPrivacyActivityBuilder(Context context)
        {
            super(context, SoftPrivacyActivity_.class);
        }
    }

}
