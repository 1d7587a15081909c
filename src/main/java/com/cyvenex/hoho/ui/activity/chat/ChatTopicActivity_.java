/*
 * Wires the topic screen: it reads the contact and current figure ids from the intent, sets
 * activity_chat_topic, binds the title bar and the RecyclerView, then calls onAuthStarted.
 * onAuthStarted reads the cache under those two ids, so the extras have to be in place before the
 * layout is set, and onCreate does them in that order. The nested builder writes the extras under
 * the keys readExtras expects.
 */
package com.cyvenex.hoho.ui.activity.chat;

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

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatTopicActivity_ extends ChatTopicActivity implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are read and the listener registered while this activity's notifier is current;
        // the layout set at the end fires onViewChanged.
        OnViewChangedNotifier previousView = OnViewChangedNotifier.replaceNotifier(this.viewHelper);
        this.initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousView);
        this.setContentView(R.layout.activity_chat_topic);
    }

    private void initialize(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.readExtras();
    }

    /**
     * Notifying after the platform call lets onViewChanged find the new views. Each call re-runs
     * onAuthStarted, which clears and refills the list.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.viewHelper.notifyViewChanged(this);
    }

    public static ChatTopicActivity_.ChatTopicIntentBuilder intentBuilder(Context context) {
        return new ChatTopicActivity_.ChatTopicIntentBuilder(context);
    }

    /**
     * Both fields are bound before onAuthStarted, which uses them straight away without null
     * checks.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        this.topView = (TopView) hasViews.findViewById(R.id.topview);
        this.topicList = (RecyclerView) hasViews.findViewById(R.id.rv_topic_list);
        this.onAuthStarted();
    }

    private void readExtras() {
        Bundle extras_ = this.getIntent().getExtras();
        if(extras_ != null) {
            if(extras_.containsKey("contactFigureId")) {
                this.contactFigureId = extras_.getString("contactFigureId");
            }

            if(extras_.containsKey("currentFigureId")) {
                this.currentFigureId = extras_.getString("currentFigureId");
            }
        }

    }

    /**
     * Refreshes the fields from the new intent, but the list keeps showing the earlier
     * conversation until onAuthStarted runs again.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        this.readExtras();
    }

    public static class ChatTopicIntentBuilder extends ActivityIntentBuilder<ChatTopicActivity_.ChatTopicIntentBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public ChatTopicIntentBuilder(Context context) {
            super(context, ChatTopicActivity_.class);
        }

        /**
         * Launch order: support fragment, then platform fragment, then an Activity context,
         * otherwise a plain startActivity that ignores requestCode.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if(this.supportFragment != null) {
                this.supportFragment.startActivityForResult(this.intent, requestCode);
            } else if(this.fragment != null) {
                this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
            } else if(this.context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity)this.context, this.intent, requestCode, this.lastOptions);
            } else {
                this.context.startActivity(this.intent, this.lastOptions);
            }

            return new PostActivityStarter(this.context);
        }

        /**
         * Writes the same key that readExtras reads.
         */
        public ChatTopicActivity_.ChatTopicIntentBuilder setContactFigureId(String contactFigureId) {
            return super.extra("contactFigureId", contactFigureId);
        }

        public ChatTopicActivity_.ChatTopicIntentBuilder setCurrentFigureId(String currentFigureId) {
            return super.extra("currentFigureId", currentFigureId);
        }
    }
}
