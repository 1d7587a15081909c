package com.cyvenex.hoho.ui.fragment.group;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.HHistView;

import hoho.appserv.common.service.facade.model.TodoRequest;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupTodoFragment_
    extends GroupTodoFragment
    implements HasViews, OnViewChangedListener
{

    private View rootView_;
    /**
     * Per-instance registry that collects the listeners registered during onCreate; onViewCreated
     * notifies it.
     */
    private final OnViewChangedNotifier internalViewRegistry = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this instance's registry so that registerHelpers adds
        // this fragment to it. The previous notifier is restored afterwards, so registrations
        // elsewhere go to it as before.
        OnViewChangedNotifier previousViewRegistry = OnViewChangedNotifier.replaceNotifier(internalViewRegistry);
        registerHelpers(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewRegistry);
    }

    @Override
    public View findViewById(int viewId) {
        // Before onCreateView and after onDestroyView there is no root view, so lookups return
        // null.
        if (rootView_ == null) {
            return null;
        }
        return rootView_.findViewById(viewId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used if it returns one; otherwise the layout is inflated without
        // attaching it to container.
        rootView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView_ == null) {
            rootView_ = inflater.inflate(R.layout.fragment_group_todo, container, false);
        }
        return rootView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these references makes updateEmptyState and setupList see null and skip their
        // work when a reply arrives after the view is gone.
        rootView_ = null;
        emptyText = null;
        todoList = null;
        divider = null;
    }

    private void registerHelpers(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged once the view exists, which binds the fields and reads the
        // arguments.
        internalViewRegistry.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        emptyText = ((TextView) hasViews.findViewById(R.id.tv_no_todo));
        todoList = ((HHistView) hasViews.findViewById(R.id.list));
        divider = hasViews.findViewById(R.id.line);
        View createTodoItem = hasViews.findViewById(R.id.sil_create_todo);
        if (createTodoItem != null) {
            createTodoItem.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupTodoFragment_.this.openCreateTodo();
                }

            }
            );
        }
        loadArguments();
    }

    @Override
    void setupList() {
        // Scheduled on the UI thread with no delay, because the parent calls this from a list
        // reply callback that touches views.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GroupTodoFragment_.super.setupList();
            }
        }
        , 0L);
    }

    @Override
    void updateEmptyState() {
        // Scheduled on the UI thread because the parent calls this from the count reply callback
        // and it changes view visibility.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GroupTodoFragment_.super.updateEmptyState();
            }
        }
        , 0L);
    }

    @Override
    void loadTodoCount() {
        // Runs the parent's server call on a background thread; any Throwable thrown while
        // starting it is passed to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    GroupTodoFragment_.super.loadTodoCount();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void loadMyTodos() {
        // Same background dispatch as loadTodoCount; the reply then chains into loadToMeTodos.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    GroupTodoFragment_.super.loadMyTodos();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void refreshMyTodos(final int type) {
        // The type argument is captured as final so the background task can pass it to the parent.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    GroupTodoFragment_.super.refreshMyTodos(type);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void refreshToMeTodos(final int type) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    GroupTodoFragment_.super.refreshToMeTodos(type);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void loadToMeTodos() {
        // Also dispatched in the background, so setupList, which it reaches on success, is posted
        // back to the UI thread by its own override.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    GroupTodoFragment_.super.loadToMeTodos();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void finishTodo3(final TodoRequest request) {
        // The request is captured as final for the task; the parent's success callback posts its
        // UI work itself through runOnUiThread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    GroupTodoFragment_.super.finishTodo3(request);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void cancelTodo3(final TodoRequest request) {
        // Same dispatch as finishTodo3, for the cancel request.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    GroupTodoFragment_.super.cancelTodo3(request);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

}
