/*
 * Extends OrderDetailActivity to bind its views, read its intent extra and move
 * loadRedEnvelopeDetail onto a background thread, using the AndroidAnnotations view-notifier API.
 * In onCreate it reads the "detailDTO" extra into transaction, runs the parent's onCreate, then
 * inflates the layout. That inflation triggers onViewChanged, which fills every view field and
 * only then calls onAuthStarted, so onAuthStarted always sees both the transaction and the views.
 * OrderDetailIntentBuilder is how callers build the Intent: it puts the DTO under the same
 * "detailDTO" key and starts this subclass.
 */
package com.cyvenex.hoho.ui.activity.balance;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.TransactionDetailDTO;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderDetailActivity_
    extends OrderDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered during onCreate and is fired after every setContentView
     * overload, so view binding follows any change of content.
     */
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier);
        // Runs before super.onCreate, so transaction is already set when the parent's onCreate
        // runs.
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here, after the notifier swap is undone, still reaches onViewChanged through
        // the overridden setContentView below.
        setContentView(R.layout.activity_order_detaild);
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        initToolbar();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after super has inflated the layout, otherwise findViewById in
        // onViewChanged would find nothing.
        this.onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams p) {
        super.setContentView(view, p);
        this.onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.onViewChangedNotifier.notifyViewChanged(this);
    }

    public static OrderDetailActivity_.OrderDetailIntentBuilder builder(Context context) {
        return new OrderDetailActivity_.OrderDetailIntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for any id missing from the layout, and that null is stored in
        // the field as is.
        topView = ((TopView) hasViews.findViewById(R.id.top_view));
        amountLabel = ((TextView) hasViews.findViewById(R.id.tv_source));
        amountView = ((TextView) hasViews.findViewById(R.id.tv_amount));
        typeView = ((TextView) hasViews.findViewById(R.id.tv_type));
        topicLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_topic));
        topicLabel = ((TextView) hasViews.findViewById(R.id.tv_topic_des));
        topicView = ((TextView) hasViews.findViewById(R.id.tv_topic_name));
        timeView = ((TextView) hasViews.findViewById(R.id.tv_time));
        orderIdView = ((TextView) hasViews.findViewById(R.id.tv_order));
        balanceView = ((TextView) hasViews.findViewById(R.id.tv_balance));
        redEnvelopeLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_people));
        redEnvelopeStatus = ((TextView) hasViews.findViewById(R.id.tv_receive_details));
        partsList = ((RecyclerView) hasViews.findViewById(R.id.rv_receive_people));
        // Called last so every field above is assigned before the parent's setup code uses them.
        onAuthStarted();
    }

    private void initToolbar() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras or no "detailDTO" key, transaction keeps its current value, which is null
        // on a first create.
        if (extras_!= null) {
            if (extras_.containsKey("detailDTO")) {
                transaction = ((TransactionDetailDTO) extras_.getSerializable("detailDTO"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extra so transaction follows the replacement intent; the views are not
        // rebound here.
        super.setIntent(newIntent);
        initToolbar();
    }

    @Override
    void loadRedEnvelopeDetail() {
        // Queues the parent's implementation on BackgroundExecutor, so callers return at once and
        // the work runs off the calling thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    OrderDetailActivity_.super.loadRedEnvelopeDetail();
                } catch (Throwable e) {
                    // Any Throwable from the background work goes to the default
                    // uncaught-exception handler instead of being dropped silently.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    // Factory names callers use.

    public static OrderDetailActivity_.OrderDetailIntentBuilder intent(Context context) { return builder(context); }


    public static class OrderDetailIntentBuilder
        extends ActivityIntentBuilder<OrderDetailActivity_.OrderDetailIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public OrderDetailIntentBuilder(Context context) {
            super(context, OrderDetailActivity_.class);
        }

        /**
         * Launch target is picked in order: support fragment, then platform fragment, then an
         * Activity context. A non-Activity context such as the application context falls back to
         * plain startActivity, and requestCode is dropped. For example, calling startForResult(5)
         * from a Service starts the screen, but no result comes back to request 5.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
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

        /**
         * Writes the DTO under "detailDTO", the key initToolbar reads back, so both sides must
         * keep the same key.
         */
        public OrderDetailActivity_.OrderDetailIntentBuilder withDetail(TransactionDetailDTO detail) {
            return super.extra("detailDTO",detail);
        }

        // Names callers use for the extras above.
        public OrderDetailActivity_.OrderDetailIntentBuilder transaction(TransactionDetailDTO detail) { return withDetail(detail); }
        public OrderDetailActivity_.OrderDetailIntentBuilder transactionDetail(TransactionDetailDTO detail) { return withDetail(detail); }
    }

}
