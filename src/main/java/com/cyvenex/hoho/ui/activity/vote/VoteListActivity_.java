/*
 * Subclass of VoteListActivity that loads groupId, groupName and currFigureId from the intent,
 * inflates activity_vote_list, binds the title bar and list, and calls onAuthStarted. Its
 * fetchVotes override sends the parent request to BackgroundExecutor, so every onResume starts a
 * background load. IntentBuilder sets the extras under the keys loadExtras reads; this screen
 * takes currFigureId, where the vote screens take figureId.
 */
package com.cyvenex.hoho.ui.activity.vote;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VoteListActivity_ extends VoteListActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration happens while this activity's notifier is current; restoring the previous
        // one afterwards leaves the static notifier as it was before onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadExtras();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The views are bound here, inside onCreate, so the adapter exists before onResume calls
        // fetchVotes.
        setContentView(R.layout.activity_vote_list);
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

    public static IntentBuilder intentBuilder(Context context) {
        return new IntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        topView = (TopView) hasViews.findViewById(R.id.topview);
        // onAuthStarted uses both views without a null check, so activity_vote_list must contain
        // both ids.
        voteList = (ListView) hasViews.findViewById(R.id.lv_list);
        onAuthStarted();
    }

    private void loadExtras() {
        Bundle extras_ = getIntent().getExtras();
        // Missing keys leave their fields null, and those nulls are passed to groupVoteList as
        // they are.
        if (extras_ != null) {
            if (extras_.containsKey("groupId")) {
                groupId = extras_.getString("groupId");
            }
            if (extras_.containsKey("groupName")) {
                groupName = extras_.getString("groupName");
            }
            if (extras_.containsKey("currFigureId")) {
                currFigureId = extras_.getString("currFigureId");
            }
        }
    }

    @Override
    void fetchVotes() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // The call goes through super so the override is not entered again; any
                    // Throwable reaches the default uncaught handler.
                    VoteListActivity_.super.fetchVotes();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {

        public IntentBuilder(Context context) {
            super(context, VoteListActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A non-Activity context starts the list without a result channel.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder groupId(String groupId) {
            return super.extra("groupId", groupId);
        }

        public IntentBuilder groupName(String groupName) {
            return super.extra("groupName", groupName);
        }

        public IntentBuilder currFigureId(String currFigureId) {
            return super.extra("currFigureId", currFigureId);
        }
    }
}
