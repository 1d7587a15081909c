/*
 * AndroidAnnotations-style subclass that supplies the lifecycle wiring for SameContactActivity.
 * onCreate reads the otherFigureId extra into figureId, then setting the layout notifies
 * onViewChanged, which binds the three views and calls initViews. It overrides onAuthStarted to
 * run the sync request on a background executor and showContacts to post list building onto the UI
 * thread. The nested IntentBuilder stores the figure id under the same extra key that readExtras
 * reads.
 */
package com.cyvenex.hoho.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.ui.view.BladeView;
import com.cyvenex.hoho.ui.view.PinnedSectionListView;
import com.cyvenex.hoho.ui.view.TopView;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SameContactActivity_
    extends SameContactActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this activity; every setContentView overload fires it so onViewChanged runs after
     * each layout change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier while injection runs, so registerOnViewChangedListener
        // attaches this activity to it, then restores the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Comes after extras are read, so initViews, reached through onViewChanged, already sees
        // figureId.
        setContentView(R.layout.activity_same_contact);
    }

    private void injectAnnotations(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static SameContactActivity_.IntentBuilder builder(Context context) {
        return new SameContactActivity_.IntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // The layout must contain these ids; each setContentView call binds them again and reruns
        // initViews.
        topView = ((TopView) finder.findViewById(R.id.topview));
        alphaBar = ((BladeView) finder.findViewById(R.id.sideBar));
        contactList = ((PinnedSectionListView) finder.findViewById(R.id.contactList));
        initViews();
    }

    private void readExtras() {
        // Leaves figureId unchanged when there are no extras or no otherFigureId key.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("ot" +
                    "herFigureId")) {
               figureId = extras_.getString("otherFigureId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A replaced intent updates figureId, but the list is not reloaded here.
        super.setIntent(newIntent);
        readExtras();
    }

    @Override
    void showContacts(final List<Contact> list) {
        // onAuthStarted runs the request on a background thread, so this posts list building and
        // adapter and view updates to the UI thread with no delay.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SameContactActivity_.super.showContacts(list);
            }

        }
        , 0);
    }

    @Override
    void onAuthStarted() {
        // Moves the sync request off the UI thread; any Throwable is handed to the default
        // uncaught exception handler rather than staying inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SameContactActivity_.super.onAuthStarted();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<SameContactActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, SameContactActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Prefers a support fragment, then a framework fragment, so the result goes to that
            // fragment; otherwise an Activity context starts for result and any other context
            // starts with no result.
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

        public SameContactActivity_.IntentBuilder figureId(String figureId) {
            // Same key readExtras looks up.
            return super.extra("otherFigureId", figureId);
        }

    }

}
