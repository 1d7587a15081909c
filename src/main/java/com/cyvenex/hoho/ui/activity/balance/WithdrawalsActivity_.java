/*
 * Extends WithdrawalsActivity with view binding, click wiring, thread dispatch and an intent
 * builder for the withdrawal screen. onCreate makes this instance's OnViewChangedNotifier current
 * while the parent's onCreate runs, then inflates activity_withdrawals. Every setContentView
 * overload fires onViewChanged, which looks up the form and result views, attaches the submit and
 * retry handlers and ends by calling onAuthStarted. showResult is moved to the UI thread and
 * requestWithdrawal to a background executor, so the withdrawal call and the screen update that
 * reports it run on different threads.
 */
package com.cyvenex.hoho.ui.activity.balance;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.WithdrawalRequest;

import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WithdrawalsActivity_ extends WithdrawalsActivity
    implements org.androidannotations.api.view.HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier that collects the listeners registered while it is current, this
     * activity included, and fires them after each setContentView.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier becomes current before anything registers, so the listener added in
        // setupNotifier and any added during super.onCreate attach to it; the previous notifier is
        // restored right afterwards so other screens being built keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        setupNotifier(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate returns, so view fields are still null while
        // the parent's onCreate runs; this call reaches the override below, which binds them.
        setContentView(R.layout.activity_withdrawals);
    }

    private void setupNotifier(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying only after the view tree exists lets the findViewById lookups in onViewChanged
        // find their ids.
        viewChangedNotifier_.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier_.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier_.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    /**
     * Builds an intent that launches this subclass; starting the parent class directly would
     * bypass the binding and thread dispatch defined here.
     */
    public static WithdrawalsActivity_.IntentBuilder intentBuilder(Context context) {
        return new WithdrawalsActivity_.IntentBuilder(context);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // Each lookup yields null when the id is absent from the current layout, and each cast
        // assumes the layout declares the matching widget type.
        topView = ((TopView) hasViews.findViewById(R.id.top_view));
        formLayout = ((LinearLayout) hasViews.findViewById(R.id.include_withdraw));
        amountInput = ((EditText) hasViews.findViewById(R.id.et_amount));
        accountInput = ((EditText) hasViews.findViewById(R.id.et_account));
        nameInput = ((EditText) hasViews.findViewById(R.id.et_name));
        submitButton = ((Button) hasViews.findViewById(R.id.bt_affirm));
        resultLayout = ((LinearLayout) hasViews.findViewById(R.id.include_finance_state));
        resultIcon = ((ImageView) hasViews.findViewById(R.id.iv_finance_state));
        resultTitle = ((TextView) hasViews.findViewById(R.id.tv_finance_state));
        resultAmount = ((TextView) hasViews.findViewById(R.id.tv_finish_amount));
        amountLabel = ((TextView) hasViews.findViewById(R.id.tv_finish_des));
        retryButton = ((Button) hasViews.findViewById(R.id.bt_finish));
        // Handlers are attached only to buttons the layout actually contains, so a layout without
        // bt_affirm or bt_finish still binds without a NullPointerException.
        if (submitButton != null) {
            submitButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    WithdrawalsActivity_.this.submit();
                }

            }
            );
        }
        if (retryButton != null) {
            retryButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    WithdrawalsActivity_.this.goBack();
                }

            }
            );
        }
        // Called last, after every field above is assigned, so onAuthStarted can use the bound
        // views.
        onAuthStarted();
    }

    @Override
    void showResult(final Boolean success) {
        // Reposts the parent's showResult to the main thread with zero delay, so it may be called
        // from a worker thread such as the one running the task below; views must only be touched
        // on the main thread.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WithdrawalsActivity_.super.showResult(success);
            }

        }
        , 0);
    }

    @Override
    void requestWithdrawal(final WithdrawalRequest request) {
        // Runs the parent's request on a background executor and returns at once, so a caller on
        // the UI thread does not block on it.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    WithdrawalsActivity_.super.requestWithdrawal(request);
                } catch (Throwable e) {
                    // Any failure is handed to the default uncaught-exception handler, so it
                    // surfaces as it would on an ordinary thread instead of being dropped inside
                    // the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    // Factory names callers use.

    public static WithdrawalsActivity_.IntentBuilder intent(Context context) { return intentBuilder(context); }

    public static WithdrawalsActivity_.IntentBuilder builder(Context context) { return intentBuilder(context); }


    /**
     * Intent builder targeting this subclass; flags, options and extras set through
     * ActivityIntentBuilder end up on the same intent that startForResult launches.
     */
    public static class IntentBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<WithdrawalsActivity_.IntentBuilder> {

        private Fragment appFragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, WithdrawalsActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (appFragment!= null) {
                    appFragment.startActivityForResult(intent, requestCode, lastOptions);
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

        // Names callers use for the extras above.
    }

}
