/*
 * Shows a reward amount input prefilled from the launch amount. On confirm it starts the payment
 * screen with the REWARD charge type, the entered amount, the topic and the current figure.
 */
package com.cyvenex.hoho.ui.activity.hohopay;

import android.widget.EditText;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.ui.view.payKewboard.VirtualKeyboardView;
import com.cyvenex.hoho.ui.view.payKewboard.KeyboardInputController;
import com.cyvenex.hoho.utils.PriceFormatUtils;

import hoho.message.Protocol;

public class RewardActivity extends BaseActivity {

    TopView topView;
    EditText amountInput;
    VirtualKeyboardView keyboard;

    double payAmount;
    String topicId;
    String currentFigureId;

    /**
     * Static and set in onAuthStarted, so it holds the most recently set up screen until another
     * one replaces it.
     */
    public static RewardActivity instance;

    void onAuthStarted(){
        instance = this;

        topView.setAppTitle(getString(R.string.str_reward));
        topView.setLeftText(getString(R.string.cancel));

        // Prefills from the payAmount extra, rounded to the nearest cent, e.g. 0.29*100 is 28.999...,
        // so it still shows 0.29.
        amountInput.setText("" + PriceFormatUtils.centsToYuanString((int)Math.round(payAmount * 100)));
        amountInput.setSelection(amountInput.getText().length());

        // The controller is built for the single amount input and the keyboard, and initKeyboard
        // is called on it once during setup.
        KeyboardInputController inputController = new KeyboardInputController(this, amountInput, keyboard);
        inputController.initKeyboard();

    }

    void onCloseClicked(){
        finish();
    }

    void onConfirmClicked(){
        // Double.valueOf throws if the field is empty or holds only "."; nothing is started then.
        double amount;
        try {
            amount = Double.valueOf(amountInput.getText().toString());
        } catch (NumberFormatException e) {
            return;
        }
        // The amount goes on in yuan as a double, e.g. 12.5, together with the REWARD charge type
        // number.
        PayActivity_.newBuilder(context).withChargeType(Protocol.ChargeType.REWARD.getNumber()).withPayAmount(amount).withTopicId(topicId).withCurrentFigureId(currentFigureId).start();
    }
}
