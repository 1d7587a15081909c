/*
 * AndroidAnnotations-style subclass that supplies the lifecycle wiring for SameGroupActivity.
 * onCreate reads the otherFigureId extra into figureId, then setting the layout notifies
 * onViewChanged, which binds the title bar and RecyclerView and calls onAuthStarted.
 * loadSameGroups is moved to a background executor and showGroups is posted back to the UI thread.
 * The nested IntentBuilder stores the figure id under the key readExtras reads.
 */
package com.cyvenex.hoho.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SameGroupActivity_
    extends SameGroupActivity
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
        // Comes after extras are read, so onAuthStarted already sees figureId when the request
        // goes out.
        setContentView(R.layout.activity_same_group);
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

    public static SameGroupActivity_.IntentBuilder builder(Context context) {
        return new SameGroupActivity_.IntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        topView = ((TopView) finder.findViewById(R.id.topview));
        groupList = ((RecyclerView) finder.findViewById(R.id.same_group_rcv));
        // Each setContentView call rebinds the views and reruns onAuthStarted, which creates a new
        // DAO and sends another request.
        onAuthStarted();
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
        super.setIntent(newIntent);
        // A replaced intent updates figureId, but no new request is sent here.
        readExtras();
    }

    @Override
    void showGroups(final List<String> groupIds) {
        // loadSameGroups runs on a background thread, so this posts the RecyclerView setup, DAO
        // reads and adapter install to the UI thread with no delay.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SameGroupActivity_.super.showGroups(groupIds);
            }

        }
        , 0);
    }

    @Override
    void loadSameGroups() {
        // Moves the sameGroups request off the UI thread; any Throwable is handed to the default
        // uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SameGroupActivity_.super.loadSameGroups();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<SameGroupActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, SameGroupActivity_.class);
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

        public SameGroupActivity_.IntentBuilder figureId(String figureId) {
            // Same key readExtras looks up.
            return super.extra("otherFigureId", figureId);
        }

    }

}
