/*
 * Shows one payment screen in two modes chosen by whether topicId is empty: paying to unlock or
 * reward a topic, or topping up the balance. onAuthStarted fills the screen for the mode,
 * onCheckedChanged keeps channel in step with the chosen radio button, and submitPayment builds
 * the matching server request. A server reply is parsed into order; balance purchases are then
 * tracked through PaymentStatusPoller, while other channels hand the raw reply to Pingpp, whose
 * result comes back in onActivityResult and goes to the same poller. Outcomes are funnelled into
 * onPaymentResult, which updates the screen and notifies listeners through EventCenter.
 */
package com.cyvenex.hoho.ui.activity.hohopay;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pingplusplus.android.Pingpp;
import com.pingplusplus.model.Order;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.balance.RechargeAmountActivity;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.hoho.utils.PriceFormatUtils;
import com.cyvenex.hoho.utils.ToastUtils;

import hoho.appserv.common.service.facade.model.RechargeRequest;
import hoho.appserv.common.service.facade.model.TopicPurchaseRequest;
import hoho.appserv.common.service.facade.model.enums.ChannelEnum;
import hoho.message.Protocol;

public class PayActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    TopView topView;
    LinearLayout payLayout;
    TextView payDescText;
    TextView payAmountText;
    RadioGroup payWayGroup;
    RadioButton balanceRadio;
    RadioButton wechatRadio;
    RadioButton alipayRadio;
    Button affirmButton;

    LinearLayout financeStateLayout;
    ImageView financeStateImage;
    TextView financeStateText;
    TextView finishAmountText;
    Button finishButton;

    /**
     * Compared against Protocol.ChargeType numbers; UNLOCK and REWARD are the only values this
     * screen gives a label and icon.
     */
    int chargeType;
    /**
     * Amounts are in yuan; payAmount is used in topic mode and rechargeAmount in recharge mode,
     * each turned into integer cents before it is shown or sent.
     */
    double payAmount;
    /**
     * A non-empty topicId selects topic mode everywhere in this class; null or empty selects
     * recharge mode.
     */
    String topicId;
    String figureId;

    double rechargeAmount;

    /**
     * Holds a ChannelEnum name sent as the payment channel; set by the init methods and replaced
     * on each radio change.
     */
    private String channel;
    /**
     * Latest server order; its id is what onActivityResult passes to PaymentStatusPoller, so it
     * has to be set before a Pingpp result comes back.
     */
    private Order order;

    /**
     * Expects the views to be bound already; the radio listener is attached before the mode setup,
     * so initRechargeView's setChecked call also passes through onCheckedChanged.
     */
    void onAuthStarted() {
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();
        payWayGroup.setOnCheckedChangeListener(this);
        if (!TextUtils.isEmpty(this.topicId)) {
            initPayView();
        } else {
            initRechargeView();
        }
    }

    private void initPayView() {
        // Topic mode starts on the balance channel until the user picks another radio button.
        this.channel = ChannelEnum.balance.toString();
        this.topView.setAppTitle(R.string.str_payment);
        Drawable drawable = null;
        // Any chargeType other than UNLOCK or REWARD leaves the description text as laid out and
        // adds no icon.
        if (chargeType == Protocol.ChargeType.UNLOCK.getNumber()) {
            this.payDescText.setText(getString(R.string.str_unlock_pay));
            drawable = getResources().getDrawable(R.drawable.pay_read);
        } else if (chargeType == Protocol.ChargeType.REWARD.getNumber()) {
            this.payDescText.setText(getString(R.string.str_reward));
            drawable = getResources().getDrawable(R.drawable.pay_award);
        }
        if (drawable != null) {
            // setCompoundDrawables draws with the drawable's existing bounds, so they are set to
            // its minimum size first; at zero bounds nothing would be drawn.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            this.payDescText.setCompoundDrawables(drawable, null, null, null);
        }
        // Yuan become cents by multiplying and truncating, e.g. payAmount 12.5 gives 1250 cents
        // for centsToYuanString.
        this.payAmountText.setText("¥" + PriceFormatUtils.centsToYuanString((int) (this.payAmount * 100)));
    }

    private void initRechargeView() {
        // Recharge mode offers no balance option; the other radio button is preselected and
        // channel set to wx to match it.
        this.balanceRadio.setVisibility(View.GONE);
        this.wechatRadio.setChecked(true);
        this.channel = ChannelEnum.wx.toString();
        this.topView.setAppTitle(R.string.str_recharge);
        this.payAmountText.setText("¥" + PriceFormatUtils.centsToYuanString((int) (this.rechargeAmount * 100)));
        this.payDescText.setVisibility(View.GONE);
        this.affirmButton.setText(getString(R.string.str_affirm_recharge));
    }

    void submitPayment() {
        // When isFastClick(2000) returns true the tap is ignored and no request is built.
        if (!ToastUtils.isFastClick(2000)) {
            if (!TextUtils.isEmpty(topicId)) {
                // Any open RewardActivity is finished before the purchase is sent, whatever the
                // outcome.
                if (RewardActivity.instance != null) {
                    RewardActivity.instance.finish();
                }
                TopicPurchaseRequest purchaseRequest = new TopicPurchaseRequest();
                purchaseRequest.setChargeType(chargeType);
                // Amounts sent to the server go through PriceFormatUtils.yuanToCents rather than
                // the truncating cast used for display.
                purchaseRequest.setAmount(PriceFormatUtils.yuanToCents(this.payAmount));
                purchaseRequest.setTopicId(this.topicId);
                purchaseRequest.setChannel(this.channel);
                purchaseRequest.setFigureId(this.figureId);
                requestTopicPurchase(purchaseRequest);
            } else {
                RechargeRequest rechargeRequest = new RechargeRequest();
                rechargeRequest.setChannel(this.channel);
                rechargeRequest.setAmount(PriceFormatUtils.yuanToCents(this.rechargeAmount));
                requestRecharge(rechargeRequest);
            }
        }
    }

    /**
     * Finishes this screen and also the RechargeAmountActivity instance if one is held.
     */
    void closeActivity() {
        finish();
        if (RechargeAmountActivity.instance != null) {
            RechargeAmountActivity.instance.finish();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Reads the group's current checked id rather than the checkedId argument; ids outside the
        // three buttons leave channel unchanged.
        switch (group.getCheckedRadioButtonId()) {
            case R.id.rb_balance_pay:
                this.channel = ChannelEnum.balance.toString();
                break;
            case R.id.rb_wechat_pay:
                this.channel = ChannelEnum.wx.toString();
                break;
            case R.id.rb_alipay_pay:
                this.channel = ChannelEnum.alipay.toString();
                break;
            default:
                break;
        }
    }

    /**
     * The reply body is a JSON order; only id, and for non-balance channels merchant_order_no, are
     * read from it.
     */
    void requestTopicPurchase(final TopicPurchaseRequest request) {
        SyncApi.getInstance().purchaseTopic(request, context, new SyncApi.CallBack() {
            @Override
            public void success(Object data) {
                handleOrder((String) data);
            }

            public void handleOrder(String responseBody) {
                // An empty reply counts as a failed payment.
                if (TextUtils.isEmpty(responseBody)) {
                    onPaymentResult(false);
                } else {
                    order = new Order();
                    JSONObject responseData = JSONObject.parseObject(responseBody);
                    order.setId(responseData.getString("id"));
                    // Balance payments are settled server-side; other channels go through Ping++
                    if (request.getChannel().equals(ChannelEnum.balance.toString())) {
                        // Both poller callbacks feed onPaymentResult, so the screen reacts to
                        // whichever one the poller calls.
                        PaymentStatusPoller.getInstance().startPolling(order.getId(), PayActivity.this, new PaymentStatusPoller.PayResultCallback() {
                            @Override
                            public void onPayDone(boolean success) {
                                onPaymentResult(success);
                            }

                            @Override
                            public void onPayResult(boolean success) {
                                onPaymentResult(success);
                            }
                        });
                    } else {
                        order.setMerchantOrderNo(responseData.getString("merchant_order_no"));
                        // The raw reply is passed to Pingpp unchanged; its result arrives later in
                        // onActivityResult.
                        Pingpp.createPayment(PayActivity.this, responseBody);
                    }
                }
            }

            @Override
            public void failed(String errorMsg, int errorCode) {
                onPaymentResult(false);
            }
        });
    }

    /**
     * Always goes through Pingpp, since the balance option is hidden in recharge mode.
     */
    void requestRecharge(final RechargeRequest request) {
        SyncApi.getInstance().reCharge(request, context, new SyncApi.CallBack() {
            @Override
            public void success(Object data) {
                handleOrder((String) data);
            }

            public void handleOrder(final String responseBody) {
                order = new Order();
                JSONObject object = JSONObject.parseObject(responseBody);
                order.setId(object.getString("id"));
                order.setMerchantOrderNo(object.getString("merchant_order_no"));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Pingpp.createPayment(PayActivity.this, responseBody);
                    }
                });
            }

            @Override
            public void failed(String errorMsg, int errorCode) {
                onPaymentResult(false);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; canceled or other results are ignored and leave the screen as
        // it is.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT && resultCode == -1) {
            Bundle bundle = data.getExtras();
            // The pay_result string is passed on unchanged, together with the order id from the
            // request step, for the poller to interpret.
            String result = bundle.getString("pay_result");
            PaymentStatusPoller.getInstance().handlePaymentState(order.getId(), result, this, new PaymentStatusPoller.PayResultCallback() {
                @Override
                public void onPayDone(boolean success) {
                    onPaymentResult(success);
                }

                @Override
                public void onPayResult(boolean success) {
                    onPaymentResult(success);
                }
            });
        }
    }

    /**
     * In topic mode success sends TOPIC_PAY_RESULT with chargeType and closes the screen; in
     * recharge mode success swaps the form for the success panel and sends RECHARGE_SUCCESS.
     * Failure in either mode only shows a retry toast.
     */
    void onPaymentResult(boolean success) {
        if (!TextUtils.isEmpty(this.topicId)) {
            if (success) {
                EventCenter.getInstance().send(EventCenter.TOPIC_PAY_RESULT, success, chargeType);
                finish();
            } else {
                // Any chargeType other than UNLOCK gets the reward failure text.
                showToast(chargeType == Protocol.ChargeType.UNLOCK.getNumber() ? getString(R.string.str_unlock_fail_retry) : getString(R.string.str_reward_fail_retry));
            }
        } else if (success) {
            if (RechargeAmountActivity.instance != null) {
                RechargeAmountActivity.instance.finish();
            }
            this.payLayout.setVisibility(View.GONE);
            this.financeStateLayout.setVisibility(View.VISIBLE);
            this.financeStateImage.setBackground(ImageUtils.getDrawableById(this, R.drawable.pay_recharge_success));
            this.financeStateText.setText(getString(R.string.str_recharge_success));
            // The success amount uses the same truncating cents conversion as the form, with a
            // space after the currency sign.
            this.finishAmountText.setText("¥ " + PriceFormatUtils.centsToYuanString((int) (this.rechargeAmount * 100)));
            EventCenter.getInstance().send(EventCenter.RECHARGE_SUCCESS);
        } else {
            showToast(getString(R.string.str_recharge_fail_retry));
        }
    }
}
