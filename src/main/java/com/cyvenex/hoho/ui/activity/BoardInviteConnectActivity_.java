/*
 * Subclass of BoardInviteConnectActivity that binds its views and moves the invite call off the
 * calling thread. onCreate installs its own view notifier while the base onCreate runs, then sets
 * the layout; every setContentView overload fires that notifier, which calls onViewChanged to look
 * up each view by id and then onAuthStarted. inviteContacts2 is queued on BackgroundExecutor, and
 * IntentBuilder starts this class with an intent.
 */
package com.cyvenex.hoho.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.PinyinSideBar;
import com.cyvenex.hoho.ui.view.TopView;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BoardInviteConnectActivity_ extends BoardInviteConnectActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Receives the listener registered in initAnnotations; each setContentView fires it.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapped in only around initAnnotations and super.onCreate, so the listener registration
        // lands on this activity's notifier; the previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        initAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, so views are bound and onAuthStarted has run
        // by the end of onCreate.
        setContentView(R.layout.activity_board_invite_connect);
    }

    private void initAnnotations(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies, so calling setContentView again rebinds the views and runs
        // onAuthStarted again.
        viewNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged((HasViews) this);
    }

    /**
     * Rather than using {@link android.content.Intent#Intent(Context, Class)} you can also use this builder. 
     */
    public static BoardInviteConnectActivity_.IntentBuilder builder(Context context) {
        return new BoardInviteConnectActivity_.IntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews source) {
        // Each id must exist in the layout; findViewById returns null for a missing one, leaving
        // that field null.
        topView = ((TopView) source.findViewById(R.id.topview));
        emptyImage = ((ImageView) source.findViewById(R.id.iv_no_data_tip));
        contactListLayout = ((FrameLayout) source.findViewById(R.id.fl_contact_list));
        listView = ((ListView) source.findViewById(R.id.country_lvcountry));
        titleLayout = ((LinearLayout) source.findViewById(R.id.title_layout));
        titleCatalogText = ((TextView) source.findViewById(R.id.title_layout_catalog));
        dialogText = ((TextView) source.findViewById(R.id.dialog));
        sideBar = ((PinyinSideBar) source.findViewById(R.id.sidrbar));
        // Called last so initTopView and the loader see bound views.
        onAuthStarted();
    }

    @Override
    void inviteContacts2(final List<String> inviteIds) {
        // Runs the base body on BackgroundExecutor with zero delay, so the caller returns before
        // SyncApi is called.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BoardInviteConnectActivity_.super.inviteContacts2(inviteIds);
                } catch (Throwable e) {
                    // Any throwable is handed to the default uncaught handler on the worker thread
                    // instead of being dropped.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * An intent builder for injecting methods and launching BoardInviteConnectActivity_
     * intents for results.
     */
    public static class IntentBuilder
            extends ActivityIntentBuilder<IntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {

            super(context, BoardInviteConnectActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Prefers the support fragment, then the framework fragment, then an Activity context;
            // a plain Context falls back to startActivity, where requestCode is not used.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }
    }

}
