package com.cyvenex.hoho.ui.activity.me;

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

public final class AllTodoActivity_ extends AllTodoActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // viewHelper is the current notifier only while super.onCreate runs. The registration in
        // initFromBundle happens inside this window, so it attaches to viewHelper, and the
        // previous notifier is restored afterwards.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
        setContentView(R.layout.activity_all_todo);
    }

    private void initFromBundle(Bundle savedInstanceState) {
        // Registers this activity with the current notifier, which at this point is viewHelper.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        readDispatcherType();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.notifyViewChanged((HasViews) this);
    }

    public static IntentBuilder intentBuilder(Context context) {
        return new IntentBuilder(context);
    }

    public static IntentBuilder intent(Context context) {
        return intentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both views must be assigned before initViews, because setupViews dereferences them
        // straight away.
        topView = ((TopView) hasViews.findViewById(R.id.tv_group_all_todo));
        todoList = ((HHistView) hasViews.findViewById(R.id.list_group_all_todo));
        initViews();
    }

    /**
     * Leaves dispatcherType unchanged when there are no extras or no matching key, so by default
     * it stays 0, the received side.
     */
    private void readDispatcherType() {
        Bundle args_ = getIntent().getExtras();
        if (args_ != null) {
            if (args_.containsKey("dispatcherType")) {
                dispatcherType = args_.getInt("dispatcherType");
            }
        }
    }

    /**
     * A new intent rereads the extra but does not reload or retitle the screen. The value only
     * affects later loads and bindings.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readDispatcherType();
    }

    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, AllTodoActivity_.class);
        }

        public IntentBuilder setDispatcherType(int dispatcherType) {
            return super.extra("dispatcherType", dispatcherType);
        }

        /**
         * Alias for setDispatcherType; both write the same extra.
         */
        public IntentBuilder todoType(int dispatcherType) {
            return setDispatcherType(dispatcherType);
        }

        /**
         * Starts through the support fragment first, then the platform fragment, then an Activity
         * context. Any other context simply starts the activity, with no request code.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment != null) {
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

    }

    @Override
    void bindAdapter() {
        // Posts the parent's bindAdapter to the main thread with no delay. The adapter and list
        // view are therefore always touched there, whichever thread the list callback runs on.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AllTodoActivity_.super.bindAdapter();
            }
        }, 0);
    }

    @Override
    void loadMyTodos(final int count) {
        // Runs the parent's request call as a background executor task. Any throwable is passed to
        // the default uncaught-exception handler instead of being swallowed by the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AllTodoActivity_.super.loadMyTodos(count);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadReceivedTodos(final int count) {
        // Same background routing as loadMyTodos, applied to the received list request.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AllTodoActivity_.super.loadReceivedTodos(count);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadReceivedCounts() {
        // Entry point of the received chain. initViews and pull-to-refresh return as soon as this
        // task is queued.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AllTodoActivity_.super.loadReceivedCounts();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadSentCounts() {
        // Entry point of the sent chain, with the same background routing and error handling as
        // the others.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AllTodoActivity_.super.loadSentCounts();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
