/*
 * Wraps JoinCompanyNetworkActivity so that its views are looked up and its click handlers attached
 * as soon as a content view is set, after which initialize runs. onCreate installs its own
 * view-change notifier while the parent's onCreate runs. Each setContentView overload fires that
 * notifier, which calls back into onViewChanged. refreshBindState is posted to the UI thread,
 * while loadMobileSocial and bindWechat run the parent's versions on a background task. A nested
 * builder creates intents that launch this class.
 */
package com.cyvenex.hoho.ui.activity.circle;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.LinearLayout;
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

public final class JoinCompanyNetworkActivity_ extends JoinCompanyNetworkActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered during onCreate; calling notifyViewChanged on it is what
     * triggers onViewChanged.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    public void onCreate(Bundle bundle)
    {
        // The static notifier is swapped for viewHelper only while the parent's onCreate runs, so
        // registrations made then land here, and the prior notifier is put back afterward.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewHelper);
        injectHooks(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the notifier is restored, but the override below still fires
        // viewHelper, so onViewChanged runs here.
        setContentView(R.layout.activity_join_company_network);
    }

    private void injectHooks(Bundle bundle)
    {
        // Adds this activity to whichever notifier is current, which is viewHelper because
        // onCreate swaps it in first.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void setContentView(int i)
    {
        // Each overload lets the parent attach the views before notifying, so findViewById in
        // onViewChanged can reach them.
        super.setContentView(i);
        viewHelper.notifyViewChanged(this);
    }

    public void setContentView(View view, android.view.ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        viewHelper.notifyViewChanged(this);
    }

    public void setContentView(View view)
    {
        super.setContentView(view);
        viewHelper.notifyViewChanged(this);
    }

    public static IntentBuilder intentBuilder(Context context)
    {
        return new IntentBuilder(context);
    }

    /**
     * Same as intentBuilder; both return a new builder targeting this class.
     */
    public static IntentBuilder intent(Context context) {
        return intentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        // A view missing from the layout leaves its field null; only the listener steps below
        // check for null.
        topView = (TopView)hasViews.findViewById(R.id.top_view);
        bindText = (TextView)hasViews.findViewById(R.id.tv_bind);
        bindLayout = (LinearLayout)hasViews.findViewById(R.id.lin_bind);
        View searchNetworkView = hasViews.findViewById(R.id.lin_search_network);
        View createNetworkView = hasViews.findViewById(R.id.lin_create_network);
        if (searchNetworkView != null)
            searchNetworkView.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    // All three clickable views share onViewClick, which tells them apart by the view
                    // passed in.
                    onViewClick(view);
                }

            });
        if (createNetworkView != null)
            createNetworkView.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onViewClick(view);
                }

            });
        if (bindText != null)
            bindText.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onViewClick(view);
                }

            });
        // Runs last, so the parent's setup sees every bound field and attached listener.
        initialize();
    }

    @Override
    void refreshBindState()
    {
        // Posts the parent's version to the UI thread with no delay, so it may be called from any
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                JoinCompanyNetworkActivity_.super.refreshBindState();
            }

        }, 0L);
    }

    @Override
    void loadMobileSocial()
    {
        // Runs the parent's load as a background task with an empty id and serial key and no
        // delay, so the caller returns at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute()
            {
                try {
                    JoinCompanyNetworkActivity_.super.loadMobileSocial();
                } catch (Throwable throwable) {
                    // Any throwable from the parent goes to the current thread's default uncaught
                    // exception handler instead of propagating out of the task.
                    Thread
                            .getDefaultUncaughtExceptionHandler()
                            .uncaughtException(Thread.currentThread(), throwable);
                }
            }

        });
    }

    @Override
    void bindWechat(final String authCode)
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute()
            {
                try {
                    // authCode is final so the anonymous task can capture it for the later background
                    // call.
                    JoinCompanyNetworkActivity_.super.bindWechat(authCode);
                } catch (Throwable throwable) {
                    Thread
                            .getDefaultUncaughtExceptionHandler()
                            .uncaughtException(Thread.currentThread(), throwable);
                }
            }

        });
    }

    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder>
    {

        @Override
        public PostActivityStarter startForResult(int i)
        {
            // Picks the launcher in order: support fragment, framework fragment, then an Activity
            // context; a plain Context starts the screen without a result, so the request code is
            // dropped.
            if (supportFragment != null)
                supportFragment.startActivityForResult(intent, i);
            else
            if (fragment != null)
                fragment.startActivityForResult(intent, i, lastOptions);
            else
            if ((context instanceof Activity))
                ActivityCompat.startActivityForResult((Activity)context, intent, i, lastOptions);
            else
                context.startActivity(intent, lastOptions);
            // The returned starter wraps the same context for any follow-up after the launch.
            return new PostActivityStarter(context);
        }

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context)
        {
            super(context, com.cyvenex.hoho.ui.activity.circle.JoinCompanyNetworkActivity_.class);
        }
    }

}
