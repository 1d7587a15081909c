package com.cyvenex.hoho.ui.activity.me;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.HHistView;
import com.cyvenex.hoho.ui.view.TopView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MeFinishTodoActivity_
        extends MeFinishTodoActivity
        implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier injectHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is replaced only while registering and running super.onCreate, so
        // this listener attaches to injectHelper and any outer notifier is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injectHelper);
        injectInto(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here triggers onViewChanged, so the parent's onCreate runs before any
        // view is bound.
        setContentView(R.layout.activity_me_finish_todo_acitvity);
    }

    private void injectInto(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injectHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view,
                               ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both ids must exist in the layout set in onCreate, or the fields stay null and initViews
        // throws on its first use of topView.
        topView = (TopView) hasViews.findViewById(R.id.tv_me_finish_todo);
        todoList = (HHistView) hasViews.findViewById(R.id.list_me_finish_todo);
        initViews();
    }

    @Override
    void showList() {
        // The parent's showList runs on the UI thread even when this override is reached from a
        // background callback.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // The qualified super call reaches the parent's showList directly; a plain
                // showList() here would re-enter this override and post again without end.
                MeFinishTodoActivity_.super.showList();
            }
        }, 0);

    }

    @Override
    void loadFinishedTodos() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                // Any Throwable from the parent's loader is passed to the default
                // uncaught-exception handler instead of being lost inside the executor.
                try {
                    MeFinishTodoActivity_      .super.loadFinishedTodos();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadCanceledTodos() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MeFinishTodoActivity_      .super.loadCanceledTodos();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadMyFinishedTodos() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MeFinishTodoActivity_      .super.loadMyFinishedTodos();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadMyCanceledTodos() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MeFinishTodoActivity_      .super.loadMyCanceledTodos();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
