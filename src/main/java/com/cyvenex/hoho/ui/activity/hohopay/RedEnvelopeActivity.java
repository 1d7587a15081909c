/*
 * Collects an amount and a count for a red envelope on a topic, lets the user pick a payment
 * channel and returns the created envelope to the caller. Digits come from an on-screen keyboard
 * that is bound to one of the two inputs at a time, and the pay button is clickable only once both
 * inputs hold text. Paying by balance creates the order and, if the server marks it PAID, fetches
 * the envelope by order id. Any other channel creates the order, keeps it in a field and opens the
 * Pingpp payment screen; its result leads to a trade status query and then a fetch by merchant
 * order number.
 */
package com.cyvenex.hoho.ui.activity.hohopay;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pingplusplus.android.Pingpp;
import com.pingplusplus.model.Order;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.ui.view.dialog.PayChannelChooseDialog;
import com.cyvenex.hoho.ui.view.payKewboard.VirtualKeyboardView;
import com.cyvenex.hoho.ui.view.payKewboard.KeyboardInputController;
import com.cyvenex.hoho.utils.PriceFormatUtils;
import com.cyvenex.hoho.utils.ImageUtils;

import hoho.appserv.common.service.facade.model.AccountBalanceDTO;
import hoho.appserv.common.service.facade.model.BalanceOrderDTO;
import hoho.appserv.common.service.facade.model.CreateTopicRedEnvelopeRequest;
import hoho.appserv.common.service.facade.model.RedEnvelopeDTO;
import hoho.appserv.common.service.facade.model.enums.ChannelEnum;
import hoho.appserv.common.service.facade.model.enums.OrderStatusEnum;

/**
 * 塞红包界面的activity
 */
public class RedEnvelopeActivity extends BaseActivity implements PayChannelChooseDialog.PayChannelListener {

    /**
     * Tracks which input the keyboard is bound to, so tapping the active field again does not
     * rebind it; showKeyboardFor never leaves both flags true.
     */
    private boolean amountFocused=false;//金额编辑框是否有焦点
    private boolean quantityFocused=false;

    TopView topView;
    EditText amountInput;
    EditText quantityInput;
    TextView amountText;
    Button payButton;
    VirtualKeyboardView keyboard;

    String topicId;
    String figureId;

    /**
     * Created in setupPayment; attach later switches it between the amount and quantity inputs.
     */
    private KeyboardInputController keyboardBinder;

    /**
     * Stays null when the account reports a zero available balance or the balance request fails,
     * and is passed as it is to the channel dialog.
     */
    private String availableBalance;//钱包余额
    /**
     * Set only by createRedEnvelope; onActivityResult and queryTradeStatus read its id and
     * merchant order number, so they rely on that call having succeeded first.
     */
    private Order order;


    /**
     * Runs once the views are bound; setupPayment needs the input, keyboard and pay button fields
     * to be non-null.
     */
    void onAuthStarted() {
        setupTopView();
        setupPayment();

    }


    private void setupTopView() {
        topView.setAppTitle(R.string.str_add_red_envelope);
        topView.setAppTitleTextColor(R.color.yellow_envelop);
        topView.setLeftText(R.string.cancel);
        topView.setTopBackgroundRes(R.color.red_envelope);
    }

    private void setupPayment() {
        loadAccountBalance();

        // Starts disabled because both inputs are empty; updatePayButtonState enables it once both
        // hold text.
        payButton.setClickable(false);

        keyboardBinder=new KeyboardInputController(this,amountInput,keyboard);

    }

    void onBackClicked() {
        closeActivity();
    }


    void onPayClicked() {
        //展示支付方式选择框
        PayChannelChooseDialog.newInstance(availableBalance,amountText.getText().toString()).show(getSupportFragmentManager(),amountText.getText().toString());
    }

    /**
     * The value 1 selects the amount input with decimal keys; any other value selects the quantity
     * input.
     */
    void onAmountClicked() {
        showKeyboardFor(1);
    }


    void onQuantityClicked() {
        showKeyboardFor(2);
    }


    /**
     * The pay button only guarantees both inputs are non-empty, so a lone "." or an oversized
     * count fails to parse here and is reported as a failed payment.
     */
    @Override
    public void onChannelSelected(String channel) {
        //通知服务器端存储红包数据
        showLoadingWithText(getString(R.string.tip_paying));

        CreateTopicRedEnvelopeRequest createTopicRedEnvelopeRequest=new CreateTopicRedEnvelopeRequest();
        createTopicRedEnvelopeRequest.setChannel(channel);
        createTopicRedEnvelopeRequest.setTopicId(topicId);

        RedEnvelopeDTO redEnvelopeDTO = new RedEnvelopeDTO();
        redEnvelopeDTO.setFigureId(figureId);
        redEnvelopeDTO.setDescription(getString(R.string.str_thanks_for_watch));
        try {
            redEnvelopeDTO.setCount(Integer.parseInt(quantityInput.getText().toString()));
            // The amount is typed in yuan and sent in cents, e.g. "12.5" becomes 1250 through
            // yuanToCents.
            redEnvelopeDTO.setAmount(PriceFormatUtils.yuanToCents(Double.parseDouble(amountInput.getText().toString())));
        } catch (NumberFormatException e) {
            onPayFailed();
            return;
        }
        createTopicRedEnvelopeRequest.setRedEnvelope(redEnvelopeDTO);

        // Only the balance channel is paid on the server directly; every other channel goes
        // through Pingpp.
        if(channel.equals(ChannelEnum.balance.name())){
            createBalanceRedEnvelope(createTopicRedEnvelopeRequest);
        }else {
            createRedEnvelope(createTopicRedEnvelopeRequest);
        }

    }


    @Override
    public void onBackPressed() {
        closeActivity();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the Pingpp payment screen that come back with RESULT_OK are handled;
        // any other result code leaves the screen unchanged with no toast.
        if(requestCode == Pingpp.REQUEST_CODE_PAYMENT){
            if(resultCode == Activity.RESULT_OK){
                showLoadingWithText(getString(R.string.tip_paying));
                String result = data.getExtras().getString("pay_result");
                if(result!=null&&result.equals("success")){
                    // Waits one second on the UI thread before asking the server for the order's
                    // trade status.
                    payButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            queryTradeStatus(order.getId());
                        }
                    }, 1000);
                }else {
                    onPayFailed();
                }

            }
        }
    }

    void loadAccountBalance(){
        showLoading();
         SyncApi.getInstance().getAccountBalance(context, new SyncApi.CallBack<AccountBalanceDTO>() {
            @Override
            public void success(AccountBalanceDTO accountBalanceDTO) {
                hideLoading();
                // A zero balance is skipped, so availableBalance keeps its previous value, which
                // is null on the first load.
                if (accountBalanceDTO.getAvailable_balance() != 0) {
                    availableBalance = PriceFormatUtils.centsToYuanString(accountBalanceDTO.getAvailable_balance());
                }

            }

            @Override
            public void failed(String errTip, int errCode) {
                hideLoading();
            }
        });
    }


    /**
     * 新建红包,获取充值凭证
     */
    void createRedEnvelope(CreateTopicRedEnvelopeRequest createTopicRedEnvelopeRequest){
        SyncApi.getInstance().createRedEnvelopeInTopic(createTopicRedEnvelopeRequest, context, new SyncApi.CallBack<String>(){

            @Override
            public void success(String tradeJson) {
                // The order is saved before payment starts because the later status query and
                // envelope fetch need its id and merchant order number.
                order = new Order();
                JSONObject tradeObject=JSONObject.parseObject(tradeJson);
                order.setId(tradeObject.getString("id"));
                order.setMerchantOrderNo(tradeObject.getString("merchant_order_no"));
                // Pingpp.createPayment starts another activity, so it is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Pingpp.createPayment(RedEnvelopeActivity.this, tradeJson);
                    }
                });
            }

            @Override
            public void failed(String errTip, int errCode) {
                onPayFailed();
            }
        });
    }

    void createBalanceRedEnvelope(CreateTopicRedEnvelopeRequest createTopicRedEnvelopeRequest){
        SyncApi.getInstance().createRedEnvelopeInTopicByBalance(createTopicRedEnvelopeRequest, context, new SyncApi.CallBack<BalanceOrderDTO>() {
            @Override
            public void success(BalanceOrderDTO balanceOrderDTO) {
                hideLoading();
                if(balanceOrderDTO.getStatus().equals(OrderStatusEnum.PAID.name())){
                    // The balance path fetches by the order id returned here, while the Pingpp
                    // path fetches by the stored merchant order number.
                    fetchRedEnvelope(balanceOrderDTO.getOrderId());
                }else {
                    onPayFailed();
                }
            }

            @Override
            public void failed(String errTip, int errCode) {
                onPayFailed();
            }
        });
    }



    /**
     * 请求服务器端最新的关于tradeId的状态
     */
    void queryTradeStatus(String orderId){
        SyncApi.getInstance().getTradeStatus(orderId, context, new SyncApi.CallBack<String>(){
            @Override
            public void success(String state) {
                // Only exactly "PAID" counts as paid; any other state ends in the failure toast.
                if(state.equals("PAID")){
                    fetchRedEnvelope(order.getMerchantOrderNo());
                }else {
                    onPayFailed();
                }
            }

            @Override
            public void failed(String errTip, int errCode) {
                onPayFailed();
            }
        });
    }



    /**
     * 根据订单号获取红包信息
     */
    void fetchRedEnvelope(String orderNo){
        SyncApi.getInstance().getRedEnvelopeByOrder(orderNo, context, new SyncApi.CallBack<RedEnvelopeDTO>(){
            @Override
            public void success(RedEnvelopeDTO sentRedEnvelopeInfoDTO) {
                hideLoading();
                // A call that succeeds but returns a null envelope is treated as a failed payment.
                if(sentRedEnvelopeInfoDTO==null){
                    onPayFailed();
                }else {
                    Intent intent = new Intent();
                    intent.putExtra("red_envelop_result", sentRedEnvelopeInfoDTO);
                    // The caller receives result code 100 with the envelope under the
                    // "red_envelop_result" extra.
                    setResult(100,intent);
                    closeActivity();
                }
            }

            @Override
            public void failed(String errTip, int errCode) {
                onPayFailed();
            }
        });
    }

    /**
     * Rebinds the shared keyboard only when the chosen field is not already active. If the
     * keyboard is hidden, that field's flag is cleared first, so tapping the same field shows the
     * keyboard again.
     */
    private void showKeyboardFor(int choice) {
        if (choice == 1) {
            if (!keyboard.isShown()) amountFocused = false;
            if (!amountFocused) {
                amountFocused = true;
                quantityFocused = false;
                quantityInput.clearFocus();
                amountInput.requestFocus();
                keyboard.showDecimalKeys();
                keyboardBinder.attach(amountInput,amountListener,keyboard);
            }
        } else {
            if (!keyboard.isShown()) quantityFocused = false;
            if (!quantityFocused) {
                quantityFocused = true;
                amountFocused = false;
                amountInput.clearFocus();
                quantityInput.requestFocus();
                keyboard.showIntegerKeys();
                keyboardBinder.attach(quantityInput,quantityListener,keyboard);
            }
        }

    }

    private KeyboardInputController.KeyInputListener amountListener=new KeyboardInputController.KeyInputListener() {
        @Override
        public void onKeyInputChanged() {
            //do nothing
        }

        @Override
        public void afterTextChanged2(Editable s) {
            // A lone "." or empty text shows ¥0.00 instead of being parsed, since
            // Double.parseDouble throws on both.
            if(s.toString().equals(".")||TextUtils.isEmpty(s.toString())){
                amountText.setText("¥0.00");
            }else {
                // Converting to cents and back sets the display format, e.g. "3.5" becomes 350
                // cents and is shown as "¥" plus centsToYuanString(350).
                amountText.setText("¥" + PriceFormatUtils.centsToYuanString(PriceFormatUtils.yuanToCents(Double.parseDouble(s.toString()))));
            }
            updatePayButtonState();
        }
    };


    private KeyboardInputController.KeyInputListener quantityListener=new KeyboardInputController.KeyInputListener() {
        @Override
        public void onKeyInputChanged() {
            //do nothing
        }

        @Override
        public void afterTextChanged2(Editable s) {
            // A change in the count only affects whether the pay button is enabled.
            updatePayButtonState();
        }
    };


    private void updatePayButtonState() {
        // Clickability and the background drawable always change together, so the button's look
        // matches whether it reacts.
        if(TextUtils.isEmpty(amountInput.getText().toString())||TextUtils.isEmpty(quantityInput.getText().toString())){
            payButton.setClickable(false);
            payButton.setBackground(ImageUtils.getDrawableById(RedEnvelopeActivity.this, R.drawable.background_circle_red_unclick));
        }else {
            payButton.setClickable(true);
            payButton.setBackground(ImageUtils.getDrawableById(RedEnvelopeActivity.this,R.drawable.background_circle_red));
        }
    }

    /**
     * Shared failure path for parse, order creation, trade status and envelope fetch errors.
     */
    private void onPayFailed() {
        hideLoading();
        showToast(getString(R.string.tip_pay_fail));
    }

    /**
     * Used for cancel, back and success, so every exit finishes with the same slide-down
     * animation.
     */
    private void closeActivity() {
        finish();
        slideOutDown();
    }
}
