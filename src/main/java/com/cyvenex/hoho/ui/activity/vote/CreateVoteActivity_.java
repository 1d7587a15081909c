/*
 * Subclass of CreateVoteActivity that adds the lifecycle wiring. It reads groupId, groupName and
 * figureId from the launching intent, inflates activity_create_vote, binds the views and the
 * add-option click, and then calls onAuthStarted. It moves createVote onto BackgroundExecutor, so
 * the parent's network call runs off the UI thread. Its IntentBuilder writes the same three extra
 * keys that loadExtras reads.
 */
package com.cyvenex.hoho.ui.activity.vote;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.VoteDTO;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CreateVoteActivity_ extends CreateVoteActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is current only while super.onCreate runs, so the listener registration
        // below lands on it; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before any view binding, so the ids are already set when onAuthStarted
        // runs.
        loadExtras();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires notifyViewChanged, which calls onViewChanged and through it
        // onAuthStarted. Every setContentView override does this, so a later call rebinds the
        // views and runs onAuthStarted again.
        setContentView(R.layout.activity_create_vote);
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

    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    public static IntentBuilder intentBuilder(Context context) {
        return new IntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        topView = (TopView) hasViews.findViewById(R.id.topview);
        titleEdit = (EditText) hasViews.findViewById(R.id.et_vote_title);
        optionList = (ListView) hasViews.findViewById(R.id.lv_vote_options);
        View addOption = hasViews.findViewById(R.id.tv_add_option);
        // The add-option view may be absent from the layout; without it no rows can be added
        // beyond the initial ones.
        if (addOption != null) {
            addOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addOption();
                }
            });
        }
        onAuthStarted();
    }

    private void loadExtras() {
        // Each key is copied only when present, so a missing extra leaves its field null.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("groupId")) {
                groupId = extras_.getString("groupId");
            }
            if (extras_.containsKey("groupName")) {
                groupName = extras_.getString("groupName");
            }
            if (extras_.containsKey("figureId")) {
                figureId = extras_.getString("figureId");
            }
        }
    }

    @Override
    void createVote(final VoteDTO vote) {
        // The parent body is reached through CreateVoteActivity_.super so the override is not
        // entered again; any Throwable goes to the default uncaught handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    CreateVoteActivity_.super.createVote(vote);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {

        public IntentBuilder(Context context) {
            super(context, CreateVoteActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // From a non-Activity context the screen starts without a result channel, so the
            // requestCode and the RESULT_OK set after a successful vote are not delivered.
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

        public IntentBuilder figureId(String figureId) {
            return super.extra("figureId", figureId);
        }
    }
}
