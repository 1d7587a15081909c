/*
 * Concrete form of the red envelope screen that binds views, reads launch extras and moves server
 * calls off the UI thread. onCreate registers the screen for view changes and loads the topicId
 * and figureId extras before the parent onCreate runs, then sets the layout. Each setContentView
 * overload notifies the listener, whose onViewChanged looks up the views, wires the click handlers
 * and finally calls onAuthStarted. Each of the five server-call methods is overridden to run its
 * parent version as a BackgroundExecutor task, and the nested builder creates the Intent that
 * launches this class with its extras.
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
import android.widget.EditText;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.ui.view.payKewboard.VirtualKeyboardView;

import hoho.appserv.common.service.facade.model.CreateTopicRedEnvelopeRequest;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RedEnvelopeActivity_
    extends RedEnvelopeActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered during init_ so the setContentView overloads can notify them
     * once the views exist.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_ and the parent onCreate, so registrations
        // made there land on this screen's notifier; the previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Must come after super.onCreate: this call triggers onViewChanged, which fills the view
        // fields and starts the screen.
        setContentView(R.layout.activity_red_envelope);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static RedEnvelopeActivityBuilder intentBuilder(Context context) {
        return new RedEnvelopeActivityBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view missing from the layout leaves its field null; the click wiring below skips null
        // views, but onAuthStarted still uses the fields directly.
        topView = ((TopView) hasViews.findViewById(R.id.top_view));
        amountInput = ((EditText) hasViews.findViewById(R.id.et_amount));
        quantityInput = ((EditText) hasViews.findViewById(R.id.et_quantity));
        amountText = ((TextView) hasViews.findViewById(R.id.tv_amount));
        payButton = ((Button) hasViews.findViewById(R.id.bt_affirm_payment));
        keyboard = ((VirtualKeyboardView) hasViews.findViewById(R.id.virtual_keyboard_view));
        // These three views are needed only for click handling, so they stay local.
        View view_txt_left = hasViews.findViewById(R.id.txt_left);
        View view_view_amount = hasViews.findViewById(R.id.view_amount);
        View view_view_quantity = hasViews.findViewById(R.id.view_quantity);
        if (view_txt_left!= null) {
            view_txt_left.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    RedEnvelopeActivity_.this.onBackClicked();
                }

            });
        }
        if (payButton!= null) {
            payButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    RedEnvelopeActivity_.this.onPayClicked();
                }

            });
        }
        if (view_view_amount!= null) {
            view_view_amount.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    RedEnvelopeActivity_.this.onAmountClicked();
                }

            });
        }
        if (view_view_quantity!= null) {
            view_view_quantity.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    RedEnvelopeActivity_.this.onQuantityClicked();
                }

            });
        }
        // Runs last so that setup sees every view field already assigned.
        onAuthStarted();
    }

    private void loadExtras() {
        // Extras absent from the intent leave topicId and figureId unchanged, which means null on
        // first launch.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("topicId")) {
                topicId = extras_.getString("topicId");
            }
            if (extras_.containsKey("figureId")) {
                figureId = extras_.getString("figureId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Reloads the extras so the fields match an intent that replaces the current one.
        super.setIntent(newIntent);
        loadExtras();
    }

    @Override
    void loadAccountBalance() {
        // Runs the parent's balance request as a background task with no delay instead of on the
        // UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    RedEnvelopeActivity_.super.loadAccountBalance();
                } catch (Throwable e) {
                    // Any throwable is handed to the default uncaught-exception handler rather
                    // than being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void createRedEnvelope(CreateTopicRedEnvelopeRequest createTopicRedEnvelopeRequest) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    // The request object built in onChannelSelected is passed through unchanged;
                    // the Pingpp launch that follows is posted back to the UI thread by the
                    // parent.
                    RedEnvelopeActivity_.super.createRedEnvelope(createTopicRedEnvelopeRequest);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void createBalanceRedEnvelope(CreateTopicRedEnvelopeRequest createTopicRedEnvelopeRequest) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    // Balance payments run in the background the same way; their result leads to
                    // fetchRedEnvelope, which is also backgrounded here.
                    RedEnvelopeActivity_.super.createBalanceRedEnvelope(createTopicRedEnvelopeRequest);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void queryTradeStatus(final String orderId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    // Called from the delayed UI-thread post in onActivityResult, so the status
                    // request moves off the UI thread here.
                    RedEnvelopeActivity_.super.queryTradeStatus(orderId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void fetchRedEnvelope(final String orderNo) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    // The last server call in both payment paths; the parent sets the result and
                    // closes the screen on success.
                    RedEnvelopeActivity_.super.fetchRedEnvelope(orderNo);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the launch intent; use startForResult so the caller gets result code 100 back.
     */
    // Factory names callers use.
    public static RedEnvelopeActivityBuilder intent(Context context) { return intentBuilder(context); }

    /**
     * Holds the target class and extras for launching the red envelope screen; each with method
     * stores one extra under the key that loadExtras reads.
     */
    public static class RedEnvelopeActivityBuilder
        extends ActivityIntentBuilder<RedEnvelopeActivity_.RedEnvelopeActivityBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public RedEnvelopeActivityBuilder(Context context) {
            super(context, RedEnvelopeActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Picks where the result is delivered, in this order: a support fragment, then a
            // framework fragment, then an Activity context. A context that is not an Activity
            // falls back to a plain start, so no result comes back.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public RedEnvelopeActivity_.RedEnvelopeActivityBuilder withTopicId(String topicId) {
            // The key must match the one loadExtras reads, or topicId stays null.
            return super.extra("topicId", topicId);
        }

        public RedEnvelopeActivity_.RedEnvelopeActivityBuilder withFigureId(String figureId) {
            return super.extra("figureId", figureId);
        }

        // Names callers use for the extras above.
        public RedEnvelopeActivity_.RedEnvelopeActivityBuilder topicId(String topicId) { return withTopicId(topicId); }
        /**
         * Same as withFigureId, stored under the "figureId" key.
         */
        public RedEnvelopeActivity_.RedEnvelopeActivityBuilder figureId(String figureId) { return withFigureId(figureId); }
    }

}
