package com.cyvenex.hoho.ui.activity.group;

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

public final class GroupFinishTodoActivity_
    extends GroupFinishTodoActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance registry holding this activity as its listener; calling notifyViewChanged on it
     * is what triggers view binding.
     */
    private final OnViewChangedNotifier viewRegistry = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the static notifier makes the registration in initInjections land on
        // viewRegistry rather than on whichever notifier was current; the previous one is put back
        // right after super.onCreate, so the swap lasts only through creation.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewRegistry);
        initInjections(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last means onViewChanged, and with it onAuthStarted, runs after the
        // superclass's onCreate has finished.
        setContentView(R.layout.activity_group_finish_todo);
    }

    private void initInjections(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the content is set means findViewById in onViewChanged searches the new
        // layout; all three overloads do this, so every content change rebinds the views and calls
        // onAuthStarted again.
        viewRegistry.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewRegistry.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewRegistry.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        topView = ((TopView) hasViews.findViewById(R.id.tv_group_finish_todo));
        todoListView = ((HHistView) hasViews.findViewById(R.id.list_group_finish_todo));
        // Runs only after both fields have been assigned from the current layout.
        onAuthStarted();
    }

    @Override
    void setupTodoList() {
        String tag = "";
        long delay = 0;
        // With zero delay the superclass body goes to the main thread as soon as possible, so view
        // work in list setup stays on that thread whoever calls it.
        UiThreadExecutor.runTask(tag, new Runnable() {
            @Override
            public void run() {
                GroupFinishTodoActivity_.super.setupTodoList();
            }
        }, delay);
    }

    @Override
    void loadFinishedGroupTodos() {
        String tag = "";
        long delay = 0;
        // Runs the superclass loader on a background thread with no delay; the caller returns at
        // once, before any data is loaded.
        BackgroundExecutor.Task task = new BackgroundExecutor.Task(tag, delay, "") {
            @Override
            public void execute() {
                try {
                    GroupFinishTodoActivity_.super.loadFinishedGroupTodos();
                } catch (Throwable throwable) {
                    // Any Throwable, errors included, is handed to the default uncaught-exception
                    // handler together with the worker thread, so failures surface the same way an
                    // uncaught crash would.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        };
        BackgroundExecutor.execute(task);
    }

    @Override
    void loadCanceledGroupTodos() {
        String tag = "";
        long delay = 0;
        BackgroundExecutor.Task task = new BackgroundExecutor.Task(tag, delay, "") {
            @Override
            public void execute() {
                try {
                    GroupFinishTodoActivity_.super.loadCanceledGroupTodos();
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        };
        BackgroundExecutor.execute(task);
    }

    @Override
    void loadOtherGroupTodos() {
        String tag = "";
        long delay = 0;
        BackgroundExecutor.Task task = new BackgroundExecutor.Task(tag, delay, "") {
            @Override
            public void execute() {
                try {
                    GroupFinishTodoActivity_.super.loadOtherGroupTodos();
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        };
        BackgroundExecutor.execute(task);
    }

    @Override
    void loadFinishedDialogTodos() {
        String tag = "";
        long delay = 0;
        BackgroundExecutor.Task task = new BackgroundExecutor.Task(tag, delay, "") {
            @Override
            public void execute() {
                try {
                    GroupFinishTodoActivity_.super.loadFinishedDialogTodos();
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        };
        BackgroundExecutor.execute(task);
    }

    @Override
    void loadCanceledDialogTodos() {
        String tag = "";
        long delay = 0;
        BackgroundExecutor.Task task = new BackgroundExecutor.Task(tag, delay, "") {
            @Override
            public void execute() {
                try {
                    GroupFinishTodoActivity_.super.loadCanceledDialogTodos();
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        };
        BackgroundExecutor.execute(task);
    }

    @Override
    void loadOtherDialogTodos() {
        String tag = "";
        long delay = 0;
        BackgroundExecutor.Task task = new BackgroundExecutor.Task(tag, delay, "") {
            @Override
            public void execute() {
                try {
                    GroupFinishTodoActivity_.super.loadOtherDialogTodos();
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        };
        BackgroundExecutor.execute(task);
    }

}
