/*
 * Subclass of VoteDetailActivity that reads figureId, groupId, voteId and peerId from the intent
 * and inflates activity_vote_detail. It binds the title, status, list and commit button, then
 * calls onAuthStarted, which starts the first fetch. It overrides fetchVote, sendVote and
 * publishResult so that each parent body runs on BackgroundExecutor through one helper, while the
 * parent callbacks return to the UI thread with runOnUiThread. IntentBuilder writes the extras
 * under the keys loadExtras reads.
 */
package com.cyvenex.hoho.ui.activity.vote;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.OptionDTO;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VoteDetailActivity_ extends VoteDetailActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The per-activity notifier is current only during super.onCreate, which is when this
        // listener registers on it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras load first because onAuthStarted fetches right away with groupId, voteId and
        // figureId.
        loadExtras();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The overridden setContentView triggers onViewChanged, so the views are bound and the
        // fetch starts as soon as the layout is set.
        setContentView(R.layout.activity_vote_detail);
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
        titleText = (TextView) hasViews.findViewById(R.id.tv_title);
        statusText = (TextView) hasViews.findViewById(R.id.tv_vote_status);
        optionList = (ListView) hasViews.findViewById(R.id.lv_list);
        voteButton = (Button) hasViews.findViewById(R.id.btn_commit);
        // The commit button leads to onVoteClicked; showVote decides whether the button is
        // visible.
        if (voteButton != null) {
            voteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onVoteClicked();
                }
            });
        }
        onAuthStarted();
    }

    private void loadExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("figureId")) {
                figureId = extras_.getString("figureId");
            }
            if (extras_.containsKey("groupId")) {
                groupId = extras_.getString("groupId");
            }
            if (extras_.containsKey("voteId")) {
                voteId = extras_.getString("voteId");
            }
            if (extras_.containsKey("peerId")) {
                peerId = extras_.getString("peerId");
            }
        }
    }

    /**
     * Queues the runnable on BackgroundExecutor with zero delay and passes any Throwable it raises
     * to the default uncaught handler.
     */
    private static void background(final Runnable runnable) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    runnable.run();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void fetchVote() {
        background(new Runnable() {
            @Override
            public void run() {
                // The super call reaches the parent body; calling fetchVote itself here would only
                // queue another background task.
                VoteDetailActivity_.super.fetchVote();
            }
        });
    }

    @Override
    void sendVote(final OptionDTO option) {
        background(new Runnable() {
            @Override
            public void run() {
                VoteDetailActivity_.super.sendVote(option);
            }
        });
    }

    @Override
    void publishResult() {
        background(new Runnable() {
            @Override
            public void run() {
                // The parent body reads the vote field on this background thread; showVote set
                // that field on the UI thread.
                VoteDetailActivity_.super.publishResult();
            }
        });
    }

    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {

        public IntentBuilder(Context context) {
            super(context, VoteDetailActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Only an Activity context can receive a result; any other context just starts the
            // screen.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder figureId(String figureId) {
            return super.extra("figureId", figureId);
        }

        /**
         * The set-prefixed methods are aliases that write the same extra keys as the plain ones.
         */
        public IntentBuilder setFigureId(String figureId) {
            return figureId(figureId);
        }

        public IntentBuilder groupId(String groupId) {
            return super.extra("groupId", groupId);
        }

        public IntentBuilder setGroupId(String groupId) {
            return groupId(groupId);
        }

        public IntentBuilder voteId(String voteId) {
            return super.extra("voteId", voteId);
        }

        public IntentBuilder setVoteId(String voteId) {
            return voteId(voteId);
        }

        public IntentBuilder peerId(String peerId) {
            return super.extra("peerId", peerId);
        }
    }
}
