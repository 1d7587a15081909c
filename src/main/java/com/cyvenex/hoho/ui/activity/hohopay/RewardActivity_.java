/*
 * Concrete form of the reward screen that reads the payAmount, topicId and currentFigureId extras,
 * binds views and wires clicks. onCreate registers the screen for view changes and loads the
 * extras before the parent onCreate, then sets the layout. The setContentView overloads notify the
 * listener, and onViewChanged assigns the fields, hooks the cancel and confirm buttons and calls
 * onAuthStarted. The nested builder puts the same three extras into the launch Intent.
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
import android.widget.EditText;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.ui.view.payKewboard.VirtualKeyboardView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RewardActivity_
    extends RewardActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives the registration made in init_ so the setContentView overloads can call
     * onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only for init_ and the parent onCreate, then the previous
        // notifier is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, so onAuthStarted runs only after the extras
        // from init_ are loaded.
        setContentView(R.layout.activity_reward);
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

    public static RewardActivityBuilder intentBuilder(Context context) {
        return new RewardActivityBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Layout views that are missing leave these fields null, and onAuthStarted uses them
        // directly.
        topView = ((TopView) hasViews.findViewById(R.id.top_view));
        amountInput = ((EditText) hasViews.findViewById(R.id.et_amount));
        keyboard = ((VirtualKeyboardView) hasViews.findViewById(R.id.virtual_keyboard_view));
        View view_txt_left = hasViews.findViewById(R.id.txt_left);
        View view_bt_affirm_payment = hasViews.findViewById(R.id.bt_affirm_payment);
        // Cancel and confirm are wired only if their views are present in the layout.
        if (view_txt_left!= null) {
            view_txt_left.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    RewardActivity_.this.onCloseClicked();
                }

            });
        }
        if (view_bt_affirm_payment!= null) {
            view_bt_affirm_payment.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    RewardActivity_.this.onConfirmClicked();
                }

            });
        }
        // Runs after every field is assigned, because it prefills amountInput from payAmount.
        onAuthStarted();
    }

    private void loadExtras() {
        // Extras that are missing keep the field's previous value; payAmount stays 0 when it was
        // never passed.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("payAmount")) {
                payAmount = extras_.getDouble("payAmount");
            }
            if (extras_.containsKey("topicId")) {
                topicId = extras_.getString("topicId");
            }
            if (extras_.containsKey("currentFigureId")) {
                currentFigureId = extras_.getString("currentFigureId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reloads the three extras when the intent is replaced.
        loadExtras();
    }

    // Factory names callers use.

    public static RewardActivityBuilder intent(Context context) { return intentBuilder(context); }


    /**
     * Builds the Intent for the reward screen; each with method stores an extra under the key
     * loadExtras checks.
     */
    public static class RewardActivityBuilder
        extends ActivityIntentBuilder<RewardActivity_.RewardActivityBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public RewardActivityBuilder(Context context) {
            super(context, RewardActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Delivers the result to a support fragment, then a framework fragment, then an
            // Activity context; any other context gets a plain start with no result.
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

        public RewardActivity_.RewardActivityBuilder withPayAmount(double payAmount) {
            // Stored as a double, which loadExtras reads back with getDouble.
            return super.extra("payAmount", payAmount);
        }

        public RewardActivity_.RewardActivityBuilder withTopicId(String topicId) {
            return super.extra("topicId", topicId);
        }

        public RewardActivity_.RewardActivityBuilder withCurrentFigureId(String currentFigureId) {
            return super.extra("currentFigureId", currentFigureId);
        }

        // Names callers use for the extras above.
        public RewardActivity_.RewardActivityBuilder amount(double payAmount) { return withPayAmount(payAmount); }
        /**
         * Same as withTopicId, stored under the "topicId" key.
         */
        public RewardActivity_.RewardActivityBuilder topicId(String topicId) { return withTopicId(topicId); }
        /**
         * The short name figureId still writes the "currentFigureId" extra.
         */
        public RewardActivity_.RewardActivityBuilder figureId(String currentFigureId) { return withCurrentFigureId(currentFigureId); }
    }

}
