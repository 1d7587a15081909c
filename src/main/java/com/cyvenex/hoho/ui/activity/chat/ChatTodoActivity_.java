package com.cyvenex.hoho.ui.activity.chat;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.HHistView;
import com.cyvenex.hoho.ui.view.TopView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatTodoActivity_ extends ChatTodoActivity implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are read and the listener registered while this activity's notifier is current.
        // Setting the layout at the end fires onViewChanged and so onAuthStarted, which starts the
        // first load.
        OnViewChangedNotifier previousView = OnViewChangedNotifier.replaceNotifier(this.viewHelper);
        this.initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousView);
        this.setContentView(R.layout.activity_chat_todo);
    }

    private void initialize(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.readExtras();
    }

    /**
     * Each overload notifies after the platform call, so the views exist when onViewChanged looks
     * them up.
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

    public static ChatTodoActivity_.ChatTodoIntentBuilder intentBuilder(Context context) {
        return new ChatTodoActivity_.ChatTodoIntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The title bar is found under the id tv_chat_todo in this layout and the list under list;
        // onAuthStarted uses both straight away.
        this.topView = (TopView) hasViews.findViewById(R.id.tv_chat_todo);
        this.historyView = (HHistView) hasViews.findViewById(R.id.list);
        this.onAuthStarted();
    }

    /**
     * Overwrites a field only when its key is present, so a new intent that lacks a key keeps the
     * earlier value.
     */
    private void readExtras() {
        Bundle extras_ = this.getIntent().getExtras();
        if(extras_ != null) {
            if(extras_.containsKey("currentFigureId")) {
                this.currentFigureId = extras_.getString("currentFigureId");
            }

            if(extras_.containsKey("contactsFigureId")) {
                this.contactsFigureId = extras_.getString("contactsFigureId");
            }
        }

    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        this.readExtras();
    }

    @Override
    void showTodoList() {
        // Posted with no delay, so the parent builds the adapter and stops the refresh on the UI
        // thread, whatever thread the success callback ran on.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChatTodoActivity_.super.showTodoList();
            }
        }, 0L);
    }

    @Override
    void loadTodoList() {
        // The parent call runs inside a background task, and any Throwable from it goes to the
        // default uncaught-exception handler. The other two load overrides below do the same.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ChatTodoActivity_.super.loadTodoList();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    @Override
    void loadTodoCount() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ChatTodoActivity_.super.loadTodoCount();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    @Override
    void loadToMeTodoList() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ChatTodoActivity_.super.loadToMeTodoList();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    public static class ChatTodoIntentBuilder extends ActivityIntentBuilder<ChatTodoActivity_.ChatTodoIntentBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public ChatTodoIntentBuilder(Context context) {
            super(context, ChatTodoActivity_.class);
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
         * Both setters write the keys that readExtras reads.
         */
        public ChatTodoActivity_.ChatTodoIntentBuilder setCurrentFigureId(String currentFigureId) {
            return super.extra("currentFigureId", currentFigureId);
        }

        public ChatTodoActivity_.ChatTodoIntentBuilder setContactsFigureId(String contactsFigureId) {
            return super.extra("contactsFigureId", contactsFigureId);
        }
    }
}
