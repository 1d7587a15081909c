/*
 * Extends RechargeAmountActivity to bind its views and click handler through the
 * AndroidAnnotations view-notifier API. onCreate makes its own notifier the current one, registers
 * itself, runs the parent's onCreate, restores the old notifier and inflates the layout. Inflation
 * fires onViewChanged, which fills the four view fields, hooks the pay button to submitPayment and
 * then calls onAuthStarted. RechargeAmountIntentBuilder starts this subclass and adds no extras.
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

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.ui.view.payKewboard.VirtualKeyboardView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RechargeAmountActivity_
    extends RechargeAmountActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listener registered in initInjection and is fired after each setContentView
     * overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating after the swap is undone still reaches onViewChanged, because the overridden
        // setContentView notifies this instance's notifier directly.
        setContentView(R.layout.activity_recharge_amount);
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fires only after super has inflated the layout, so the lookups in onViewChanged can find
        // the views.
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

    public static RechargeAmountActivity_.RechargeAmountIntentBuilder builder(Context context) {
        return new RechargeAmountActivity_.RechargeAmountIntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        topView = ((TopView) hasViews.findViewById(R.id.top_view));
        // A missing id leaves the field null; only payButton is null-checked before use.
        amountInput = ((EditText) hasViews.findViewById(R.id.et_amount));
        keyboardView = ((VirtualKeyboardView) hasViews.findViewById(R.id.virtual_keyboard_view));
        payButton = ((Button) hasViews.findViewById(R.id.bt_affirm_payment));
        //若关联的视图存在则动态绑定事件
        if (payButton!= null) {
            // Clicks go to submitPayment; afterTextChanged2 controls whether the button is
            // clickable at all.
            payButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    submitPayment();
                }
            });
        }
        // Runs last, because onAuthStarted uses payButton, topView, amountInput and keyboardView
        // straight away.
        onAuthStarted();
    }

    // Factory names callers use.

    public static RechargeAmountActivity_.RechargeAmountIntentBuilder intent(Context context) { return builder(context); }


    public static class RechargeAmountIntentBuilder
        extends ActivityIntentBuilder<RechargeAmountActivity_.RechargeAmountIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public RechargeAmountIntentBuilder(Context context) {
            super(context, RechargeAmountActivity_.class);
        }

        /**
         * Target is picked in order: support fragment, platform fragment, Activity context. Any
         * other context falls back to startActivity, and requestCode is ignored.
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

        // Names callers use for the extras above.
    }

}
