/*
 * Adds view binding, click handlers and threading to MyBalanceActivity. During onCreate this
 * activity's notifier is installed and the activity registers with it. Setting the
 * activity_my_balance layout then fires onViewChanged, which finds topView and balanceView,
 * attaches the three row click handlers and calls onAuthStarted. loadBalance is moved to a
 * background executor, so the balance request starts off the main thread. MyBalanceBuilder starts
 * the screen from a Context or a support Fragment.
 */
package com.cyvenex.hoho.ui.activity.balance;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyBalanceActivity_ extends MyBalanceActivity
    implements HasViews, OnViewChangedListener {

    /**
     * Notifier for this activity alone. Only listeners registered while it is installed in
     * onCreate receive its callbacks.
     */
    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, so it can be restored once
        // super.onCreate returns.
        OnViewChangedNotifier previousViewBinder = OnViewChangedNotifier.replaceNotifier(viewBinder);
        injectExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewBinder);
        // Runs after the restore. The override below still notifies viewBinder, which binds the
        // views and runs onAuthStarted.
        setContentView(R.layout.activity_my_balance);
    }

    /**
     * Reads no extras. It only registers this activity as the view-change listener.
     */
    private void injectExtras(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each content change rebinds the fields, reattaches the click handlers and reruns
        // onAuthStarted, which reloads the balance.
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

    public static MyBalanceActivity_.MyBalanceBuilder builder(Context context) {
        return new MyBalanceActivity_.MyBalanceBuilder(context);
    }

    /**
     * The support Fragment's activity becomes the Intent's context, and startForResult launches
     * through the fragment.
     */
    public static MyBalanceActivity_.MyBalanceBuilder builder(Fragment fragment) {
        return new MyBalanceActivity_.MyBalanceBuilder(fragment);
    }

    /**
     * topView and balanceView are assigned without null checks. The three clickable rows are
     * optional and get a listener only when they exist in the layout.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        this.topView = ((TopView) hasViews.findViewById(R.id.top_view));
        this.balanceView = ((TextView) hasViews.findViewById(R.id.tv_balance));
        View view_sil_detailed = hasViews.findViewById(R.id.sil_detailed);
        View view_sil_recharge = hasViews.findViewById(R.id.sil_recharge);
        View view_sil_withdrawals = hasViews.findViewById(R.id.sil_withdrawals);
        if(view_sil_detailed!= null) {
            view_sil_detailed.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyBalanceActivity_.this.openFinanceDetail();
                }
            });
        }
        if(view_sil_recharge!= null) {
            view_sil_recharge.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyBalanceActivity_.this.openRecharge();
                }
            });
        }
        // The withdrawal row goes through the phone check instead of opening the withdrawal screen
        // directly.
        if(view_sil_withdrawals!= null) {
            view_sil_withdrawals.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyBalanceActivity_.this.checkPhoneAndWithdraw();
                }
            });
        }
        this.onAuthStarted();
    }

    @Override
    void loadBalance() {
        // The parent's loadBalance, including showLoading and the SyncApi call, runs on a
        // background thread. Any Throwable goes to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MyBalanceActivity_.super.loadBalance();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    // Factory names callers use.

    public static MyBalanceActivity_.MyBalanceBuilder intent(Context context) { return builder(context); }


    public static class MyBalanceBuilder
    extends ActivityIntentBuilder<MyBalanceActivity_.MyBalanceBuilder> {
        /**
         * Not assigned in this builder, so its branch in startForResult is never taken.
         */
        private android.app.Fragment appFragment;
        /**
         * Set only by the Fragment constructor.
         */
        private Fragment supportFragment;

        public MyBalanceBuilder(Context context) {
            super(context, MyBalanceActivity_.class);
        }

        public MyBalanceBuilder(Fragment fragment) {
            // The fragment's host activity is used as the builder's context.
            super(fragment.getActivity(), MyBalanceActivity_.class);
            this.supportFragment = fragment;
        }

        /**
         * Tries the support fragment first so the result goes back to it, then the framework
         * fragment, then the Activity via ActivityCompat. Otherwise it falls back to startActivity
         * without a request code.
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
