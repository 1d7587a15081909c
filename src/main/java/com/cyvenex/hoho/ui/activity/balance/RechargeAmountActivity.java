/*
 * Recharge screen where the user types an amount on a custom virtual keyboard. Its views are
 * filled in by a subclass before onAuthStarted runs. KeyboardInputController then sends text
 * changes back to afterTextChanged2, which turns the pay button on only for a positive amount. A
 * click on the button leads to submitPayment, which parses the text again and opens PayActivity_
 * with that amount.
 */
package com.cyvenex.hoho.ui.activity.balance;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.hohopay.PayActivity_;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.ui.view.payKewboard.KeyboardInputController;
import com.cyvenex.hoho.ui.view.payKewboard.VirtualKeyboardView;

public class RechargeAmountActivity extends BaseActivity implements KeyboardInputController.KeyInputListener {

    TopView topView;

    EditText amountInput;

    VirtualKeyboardView keyboardView;

    Button payButton;

    /**
     * Static reference to the most recently set-up instance, assigned in onAuthStarted, so other
     * code can reach the live screen.
     */
    public static RechargeAmountActivity instance = null;

    void onAuthStarted() {

        instance = this;

        // The button starts disabled and stays so until afterTextChanged2 sees a positive amount.
        payButton.setClickable(false);

        topView.setAppTitle(R.string.str_recharge);
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();

        // The controller links the input field to the virtual keyboard and reports changes back to
        // this activity as its listener.
        KeyboardInputController inputController = new KeyboardInputController(this, amountInput, keyboardView, this);
        inputController.initKeyboard();
    }

    @Override
    public void afterTextChanged2(Editable s) {

        // Empty text and a lone "." are rejected before Double.valueOf, which would throw on ".";
        // "0.00" parses to 0 and stays gray, while "0.5" enables the button.
        if (!TextUtils.isEmpty(s.toString()) && !s.toString().trim().equals(".")) {
            if (Double.valueOf(s.toString()) > 0) {
                payButton.setBackgroundResource(R.drawable.bg_btn_rounded_corner_blue_gray);
                payButton.setTextColor(Color.WHITE);
                payButton.setClickable(true);
            } else {
                payButton.setBackgroundResource(R.drawable.bg_btn_rounded_corner_gray);
                payButton.setTextColor(getResources().getColor(R.color.app_text_color4));
                payButton.setClickable(false);
            }
        } else {
            payButton.setBackgroundResource(R.drawable.bg_btn_rounded_corner_gray);
            payButton.setTextColor(getResources().getColor(R.color.app_text_color4));
            payButton.setClickable(false);
        }
    }

    @Override
    public void onKeyInputChanged() {

    }

    /**
     * Parses the field again on click; it is only reachable once afterTextChanged2 has made the
     * button clickable.
     */
    void submitPayment(){
        PayActivity_.newBuilder(this)
                .withAmount(Double.valueOf(amountInput.getText().toString()))
                .start();
    }
}
