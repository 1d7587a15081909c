/*
 * Withdrawal form. The user enters an amount, an account and a payee name, and submits them
 * through SyncApi, always on the alipay channel. submit throttles repeated taps, validates the
 * three fields one at a time and turns the amount from yuan to cents. It keeps the parsed yuan
 * value in amount, then sends the request with a loading indicator. Success swaps the form for a
 * result panel that shows the amount and posts WITHDRAWAL_SUBMITTED; a failure or error result
 * only shows a toast.
 */
package com.cyvenex.hoho.ui.activity.balance;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.hoho.utils.PriceFormatUtils;
import com.cyvenex.hoho.utils.ToastUtils;

import hoho.appserv.common.service.facade.model.WithdrawalRequest;
import hoho.appserv.common.service.facade.model.enums.ChannelEnum;

public class WithdrawalsActivity extends BaseActivity {

    /**
     * Set in onAuthStarted from ChannelEnum.alipay and sent with every request.
     */
    private String channel;

    TopView topView;

    LinearLayout formLayout;

    EditText amountInput;

    EditText accountInput;

    EditText nameInput;

    Button submitButton;

    LinearLayout resultLayout;

    ImageView resultIcon;

    TextView resultTitle;

    TextView resultAmount;

    TextView amountLabel;

    Button retryButton;

    /**
     * Kept after submit so showResult can show the same amount once the asynchronous call returns.
     */
    private Double amount;

    void onAuthStarted() {
        topView.setAppTitle(getString(R.string.str_withdrawals));
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();

        // Unlike the recharge screen, the submit button starts enabled; input is checked on tap
        // instead.
        submitButton.setBackgroundResource(R.drawable.bg_btn_rounded_corner_blue_gray);
        submitButton.setTextColor(Color.WHITE);
        submitButton.setClickable(true);

        channel = ChannelEnum.alipay.toString();
    }

    void submit() {
        // The tap is dropped whenever ToastUtils.isFastClick(2000) returns true, so nothing is
        // validated or sent.
        if (!ToastUtils.isFastClick(2000)) {
            if (validateInput()) {
                // Spaces are removed before parsing, so "1 00.5" becomes 100.5; validateInput has
                // already confirmed the text parses.
                amount = Double.valueOf(amountInput.getText().toString().replaceAll(" ", ""));
                final WithdrawalRequest request = new WithdrawalRequest();
                request.setChannel(channel);
                // The request carries cents from PriceFormatUtils.yuanToCents, while amount keeps
                // the yuan value.
                request.setAmount(PriceFormatUtils.yuanToCents(amount));
                request.setName(nameInput.getText().toString().replaceAll(" ", ""));
                request.setAccount(accountInput.getText().toString().replaceAll(" ", ""));
                request.setDescription("");

                requestWithdrawal(request);
            }
        }
    }

    void goBack() {
        finish();
    }

    private boolean validateInput() {

        // The checks run in order (amount empty, amount not positive, account empty, name empty),
        // and only the first failure shows a toast.
        boolean isValid = false;

        if (TextUtils.isEmpty(amountInput.getText().toString().replaceAll(" ", ""))) {
            showToast("请输入金额");
        } else if (!isPositiveAmount(amountInput.getText().toString().replaceAll(" ", ""))) {
            showToast("金额必须大于0");
        } else if (TextUtils.isEmpty(accountInput.getText().toString().replaceAll(" ", ""))) {
            showToast("请输入支付宝账号");
        } else if (TextUtils.isEmpty(nameInput.getText().toString().replaceAll(" ", ""))) {
            showToast("请输入收款人姓名");
        } else {
            isValid = true;
        }

        return isValid;
    }

    /**
     * Text that does not parse counts as not positive, so "abc" and "0" both return false and no
     * exception escapes.
     */
    private boolean isPositiveAmount(String text) {
        try {
            return Double.valueOf(text) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    void requestWithdrawal(WithdrawalRequest request) {
        showLoading();
        // Both callbacks hide the loading indicator. success unboxes the server result as a
        // Boolean, and failed is treated as an unsuccessful result.
        SyncApi.getInstance().getWithdrawal(request, context, new SyncApi.CallBack() {

            @Override
            public void success(Object result) {
                handleResult((Boolean) result);
            }

            public void handleResult(Boolean isSuccess) {
                hideLoading();
                showResult(isSuccess);
            }

            @Override
            public void failed(String message, int errorCode) {
                hideLoading();
                showResult(false);
            }
        });
    }

    void showResult(Boolean isSuccess) {
        if (isSuccess) {
            formLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
            resultIcon.setBackground(ImageUtils.getDrawableById(WithdrawalsActivity.this, R.drawable.pay_withdraw_success));
            resultTitle.setText(getString(R.string.str_withdrawals_submit));
            amountLabel.setText(getString(R.string.str_withdrawals_amount));
            // Cents are computed again from the yuan value: 12.3 × 100 rounds to 1230 and then
            // goes through centsToYuanString.
            resultAmount.setText("¥ " + PriceFormatUtils.centsToYuanString((int) Math.round(amount * 100)));
            EventCenter.getInstance().postEvent(EventCenter.WITHDRAWAL_SUBMITTED);

        } else {
            // On failure the form stays visible with its input, so the user can tap submit again.
            showToast("提现失败请重试");
        }
    }
}
