/*
 * Adds view binding, threading and launching to FinanceDetailActivity. onCreate installs this
 * activity's notifier while super.onCreate runs, then sets the activity_detailed layout. Every
 * setContentView variant fires the notifier, so onViewChanged looks up topView and recyclerView
 * and then calls onAuthStarted. requestTransactions is moved onto a background executor and
 * showTransactions onto the UI thread, so the request runs off the main thread and list updates
 * run on it. FinanceDetailBuilder builds the Intent that starts this class.
 */
package com.cyvenex.hoho.ui.activity.balance;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.TransactionDetailDTO;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FinanceDetailActivity_ extends FinanceDetailActivity
    implements HasViews, OnViewChangedListener {

    /**
     * Owned by this activity. injectExtras registers the activity with it while it is the current
     * notifier.
     */
    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is kept and put back after super.onCreate, so only registrations
        // made in this window attach to viewBinder.
        OnViewChangedNotifier previousViewBinder = OnViewChangedNotifier.replaceNotifier(viewBinder);
        injectExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewBinder);
        // Called after the previous notifier is restored. Through the override below it still
        // notifies viewBinder, which binds the views and starts onAuthStarted.
        setContentView(R.layout.activity_detailed);
    }

    /**
     * Reads no extras. Its only effect is to register this activity for view-change callbacks.
     */
    private void injectExtras(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content change rebinds the view fields and calls onAuthStarted again.
        this.viewBinder.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.viewBinder.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.viewBinder.notifyViewChanged(this);
    }

    public static FinanceDetailActivity_.FinanceDetailBuilder builder(Context context) {
        return new FinanceDetailActivity_.FinanceDetailBuilder(context);
    }

    /**
     * Looks up views by id in the current layout. An id that is not present leaves its field null.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        this.topView = ((TopView) hasViews.findViewById(R.id.top_view));
        this.recyclerView = ((RecyclerView) hasViews.findViewById(R.id.rv_detailed));
        this.onAuthStarted();
    }

    @Override
    void showTransactions(final List<TransactionDetailDTO> transactionDTOList) {
        // Posts the parent's logic to the UI thread, so adapter calls that come from a background
        // callback touch the views on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FinanceDetailActivity_.super.showTransactions(transactionDTOList);
            }
        }
        , 0L);
    }

    @Override
    void requestTransactions(final int page, final int pageSize) {
        // Runs the parent's request off the main thread. Any Throwable is handed to the default
        // uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    FinanceDetailActivity_.super.requestTransactions(page, pageSize);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    // Factory names callers use.

    public static FinanceDetailActivity_.FinanceDetailBuilder intent(Context context) { return builder(context); }


    public static class FinanceDetailBuilder
    extends ActivityIntentBuilder<FinanceDetailBuilder> {
        /**
         * Neither fragment field is assigned in this builder, so startForResult reaches the
         * Activity or Context branch.
         */
        private android.support.v4.app.Fragment supportFragment;
        private Fragment appFragment;

        public FinanceDetailBuilder(Context context) {
            super(context, FinanceDetailActivity_.class);
        }

        /**
         * Picks the launch target in this order: support fragment, framework fragment, the
         * Activity via ActivityCompat, and otherwise plain startActivity, which carries no request
         * code.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if(supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if(appFragment != null) {
                appFragment.startActivityForResult(intent, requestCode, lastOptions);
            } else if(context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }

            return new PostActivityStarter(context);
        }

        // Names callers use for the extras above.
    }
}
