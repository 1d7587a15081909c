/*
 * Subclasses PayActivity to fill its extra-backed fields from the launching Intent, bind its views
 * and click handlers, and move work between threads. onCreate reads the extras and registers this
 * instance with its own notifier before super.onCreate, then sets activity_pay; the resulting
 * view-change callback binds views and finally calls onAuthStarted. The two server request methods
 * run on a BackgroundExecutor worker and onPaymentResult is posted to the UI thread.
 * PayActivityBuilder puts the same extra keys into an Intent and starts this class.
 */
package com.cyvenex.hoho.ui.activity.hohopay;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.RechargeRequest;
import hoho.appserv.common.service.facade.model.TopicPurchaseRequest;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PayActivity_ extends PayActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The own notifier is installed only while super.onCreate runs and the old one is restored
        // afterwards; initInjection registers inside that window, so the listener is attached to
        // annotationHelper.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the extras are read means onAuthStarted, reached through
        // onViewChanged, already sees topicId and the amounts.
        setContentView(R.layout.activity_pay);
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        injectExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        annotationHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        annotationHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        annotationHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each view is looked up by id; an id missing from the layout leaves its field null.
        topView = (TopView) hasViews.findViewById(R.id.top_view);
        payLayout = (LinearLayout) hasViews.findViewById(R.id.ll_pay);
        payDescText = (TextView) hasViews.findViewById(R.id.tv_pay_des);
        payAmountText = (TextView) hasViews.findViewById(R.id.tv_pay_amount);
        payWayGroup = (RadioGroup) hasViews.findViewById(R.id.rg_pay_way);
        balanceRadio = (RadioButton) hasViews.findViewById(R.id.rb_balance_pay);
        wechatRadio = (RadioButton) hasViews.findViewById(R.id.rb_wechat_pay);
        alipayRadio = (RadioButton) hasViews.findViewById(R.id.rb_alipay_pay);
        affirmButton = (Button) hasViews.findViewById(R.id.bt_affirm_payment);
        financeStateLayout = (LinearLayout) hasViews.findViewById(R.id.include_finance_state);
        financeStateImage = (ImageView) hasViews.findViewById(R.id.iv_finance_state);
        financeStateText = (TextView) hasViews.findViewById(R.id.tv_finance_state);
        finishAmountText = (TextView) hasViews.findViewById(R.id.tv_finish_amount);
        finishButton = (Button) hasViews.findViewById(R.id.bt_finish);
        // Click handlers are attached only to buttons present in the layout: the affirm button
        // submits, the finish button closes.
        if (affirmButton != null) {
            affirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitPayment();
                }
            });
        }
        if (finishButton != null) {
            finishButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeActivity();
                }
            });
        }
        // Runs last because the mode setup uses topView, payWayGroup and the text views bound
        // above.
        onAuthStarted();
    }

    /**
     * The builder targets PayActivity_, so the extras it sets are the ones injectExtras reads.
     */
    public static PayActivityBuilder newBuilder(Context context) {
        return new PayActivityBuilder(context);
    }

    private void injectExtras() {
        Intent intent_ = getIntent();
        // With no extras at all every field keeps its default: chargeType 0, amounts 0.0 and null
        // ids, which selects recharge mode.
        Bundle args_ = intent_.getExtras();
        if (args_ != null) {
            if (args_.containsKey("chargeType")) {
                chargeType = args_.getInt("chargeType");
            }
            if (args_.containsKey("payAmount")) {
                payAmount = args_.getDouble("payAmount");
            }
            // Each key is copied only when present, so an absent key keeps the field's previous
            // value.
            if (args_.containsKey("topicId")) {
                topicId = args_.getString("topicId");
            }
            // The extra key is currentFigureId, while the field is figureId.
            if (args_.containsKey("currentFigureId")) {
                figureId = args_.getString("currentFigureId");
            }
            if (args_.containsKey("rechargeAmount")) {
                rechargeAmount = args_.getDouble("rechargeAmount");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras from the new Intent; only the fields change, and the screen set up
        // by onAuthStarted is not redrawn here.
        super.setIntent(newIntent);
        injectExtras();
    }

    @Override
    void onPaymentResult(final boolean success) {
        // Posted to the UI thread with no delay, so results arriving on background threads still
        // reach the views on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PayActivity_.super.onPaymentResult(success);
            }
        }, 0L);
    }

    @Override
    void requestTopicPurchase(final TopicPurchaseRequest request) {
        // Returns immediately; the superclass request runs on a BackgroundExecutor worker, and any
        // Throwable goes to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    PayActivity_.super.requestTopicPurchase(request);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void requestRecharge(final RechargeRequest request) {
        // Same background hand-off as requestTopicPurchase.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    PayActivity_.super.requestRecharge(request);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    // Factory names callers use.

    public static PayActivityBuilder intent(Context context) { return newBuilder(context); }


    /**
     * Builds an Intent for PayActivity_ and starts it from a support fragment, a fragment, an
     * activity or a plain context.
     */
    public static class PayActivityBuilder extends ActivityIntentBuilder<PayActivityBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public PayActivityBuilder(Context context) {
            super(context, PayActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch source preference is support fragment, then fragment, then an Activity
            // context; any other context starts the screen with no result delivered back.
            if (supportFragment != null) {
                // This path passes no launch options, unlike the other three.
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public PayActivityBuilder setChargeType(int chargeType) {
            // Each setter stores its value under the exact key injectExtras reads.
            return super.extra("chargeType", chargeType);
        }

        public PayActivityBuilder setPayAmount(double payAmount) {
            return super.extra("payAmount", payAmount);
        }

        public PayActivityBuilder setTopicId(String topicId) {
            return super.extra("topicId", topicId);
        }

        public PayActivityBuilder setFigureId(String figureId) {
            return super.extra("currentFigureId", figureId);
        }

        public PayActivityBuilder setRechargeAmount(double rechargeAmount) {
            return super.extra("rechargeAmount", rechargeAmount);
        }

        // Names callers use for the extras above.
        public PayActivityBuilder chargeType(int chargeType) { return setChargeType(chargeType); }
        public PayActivityBuilder withChargeType(int chargeType) { return setChargeType(chargeType); }
        /**
         * amount and withPayAmount set payAmount, used in topic mode; withAmount sets
         * rechargeAmount, used when no topicId is given.
         */
        public PayActivityBuilder amount(double payAmount) { return setPayAmount(payAmount); }
        public PayActivityBuilder withPayAmount(double payAmount) { return setPayAmount(payAmount); }
        public PayActivityBuilder withAmount(double rechargeAmount) { return setRechargeAmount(rechargeAmount); }
        public PayActivityBuilder topicId(String topicId) { return setTopicId(topicId); }
        public PayActivityBuilder withTopicId(String topicId) { return setTopicId(topicId); }
        public PayActivityBuilder figureId(String figureId) { return setFigureId(figureId); }
        public PayActivityBuilder withCurrentFigureId(String figureId) { return setFigureId(figureId); }
    }

}
