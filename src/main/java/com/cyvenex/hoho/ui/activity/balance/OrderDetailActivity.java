/*
 * Shows one transaction's details from the TransactionDetailDTO held in transaction. onAuthStarted
 * sets up the toolbar and calls bindTransaction. That method picks the amount label and colour
 * from the amount's sign and the order type, formats cent amounts as yuan, and shows the topic
 * parsed from the description JSON. For a red envelope with a negative amount, it also sets up an
 * empty parts list and fetches the envelope detail. The response refills the topic row and fills
 * in the envelope status and parts on the UI thread.
 */
package com.cyvenex.hoho.ui.activity.balance;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.LocalFeedsDTO;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.FeedsDetailActivity_;
import com.cyvenex.hoho.ui.adapter.RedEnvelopeDetailAdapter;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.PriceFormatUtils;

import hoho.appserv.common.service.facade.model.RedEnvelopeDetailResponse;
import hoho.appserv.common.service.facade.model.RedEnvelopePartDTO;
import hoho.appserv.common.service.facade.model.TransactionDetailDTO;
import hoho.appserv.common.service.facade.model.enums.OrderTypeEnum;

import java.util.ArrayList;

public class OrderDetailActivity extends BaseActivity {
    TopView topView;
    TextView amountLabel;
    TextView amountView;
    TextView typeView;
    LinearLayout topicLayout;
    TextView topicLabel;
    TextView topicView;
    TextView timeView;
    TextView orderIdView;
    TextView balanceView;

    /**
     * bindTransaction reads this without a null check in its first step, so it has to be set
     * before onAuthStarted runs.
     */
    TransactionDetailDTO transaction;

    // Red Envelope used
    LinearLayout redEnvelopeLayout;
    TextView redEnvelopeStatus;
    RecyclerView partsList;
    /**
     * Created only in showRedEnvelopeParts; showRedEnvelopeDetail adds rows to it later.
     */
    private RedEnvelopeDetailAdapter partsAdapter;

    void onAuthStarted() {
        initToolbar();
        bindTransaction();
    }

    private void initToolbar() {
        topView.setAppTitle(R.string.str_detailed);

        topView.setLeftImgResource(R.drawable.icon_back);

        topView.setLeftBackListener();
    }

    /**
     * Chooses the label by sign, then by type. A positive RECHARGE is a recharge amount and any
     * other positive amount is income. A zero or negative amount is a withdrawal amount for
     * WITHDRAWAL and an amount paid otherwise. These checks compare only against the enum name.
     */
    private void bindTransaction() {
        if (transaction.getAmount() > 0) {
            if (transaction.getOrderType().equals(OrderTypeEnum.RECHARGE.name())) {
                amountLabel.setText(R.string.str_recharge_amount);
            } else {
                amountLabel.setText(R.string.str_income_amount);
            }
        } else {
            if (transaction.getOrderType().equals(OrderTypeEnum.WITHDRAWAL.name())) {
                amountLabel.setText(R.string.str_withdraw_amount);
            } else {
                amountLabel.setText(getString(R.string.amount_paid));
            }
        }

        if (transaction.getAmount() > 0) {
            // Positive amounts are shown in green; zero and negative amounts use the tip colour.
            amountView.setTextColor(ContextCompat.getColor(this, R.color.green_80));
        } else {
            amountView.setTextColor(ContextCompat.getColor(this, R.color.tip_black));
        }

        // Non-positive amounts have their minus sign removed, so -1234 cents is shown as the yuan
        // string for 12.34 without a sign. The label above shows the direction.
        amountView.setText(transaction.getAmount() > 0
                ? PriceFormatUtils.centsToYuanString(transaction.getAmount())
                : PriceFormatUtils.centsToYuanString(transaction.getAmount()).replace("-", ""));

        showOrderType();

        if (!TextUtils.isEmpty(transaction.getDescription())) {
            // The description is parsed as a JSON object, and its topic_name and topic_id keys
            // fill the topic row. A missing key gives null.
            JSONObject description = JSONObject.parseObject(transaction.getDescription());
            showTopic(description.getString("topic_name"), description.getString("topic_id"));
        }

        timeView.setText(transaction.getTime());
        orderIdView.setText(transaction.getOrderId());
        // The balance is in cents, like the amount, and goes through the same yuan formatting.
        balanceView.setText(PriceFormatUtils.centsToYuanString(transaction.getBalance()));

        // Only an outgoing red envelope (negative amount, with the type given as the enum name)
        // loads the envelope's parts.
        if (transaction.getOrderType().equals(OrderTypeEnum.RED_ENVELOPE.name()) && transaction.getAmount() < 0) {
            showRedEnvelopeParts();
        }
    }

    // The order type may arrive either as the enum name or as its message
    private void showOrderType() {
        // Stays null when the type matches none of the seven cases, which leaves typeView
        // unchanged.
        String type = null;

        if (transaction.getOrderType().equals(OrderTypeEnum.WITHDRAWAL.name())
                || transaction.getOrderType().equals(OrderTypeEnum.WITHDRAWAL.getMessage())) {
            type = OrderTypeEnum.WITHDRAWAL.getMessage();
        } else if (transaction.getOrderType().equals(OrderTypeEnum.UNLOCK.name())
                || transaction.getOrderType().equals(OrderTypeEnum.UNLOCK.getMessage())) {
            type = OrderTypeEnum.UNLOCK.getMessage();
        } else if (transaction.getOrderType().equals(OrderTypeEnum.REWARD.name())
                || transaction.getOrderType().equals(OrderTypeEnum.REWARD.getMessage())) {
            type = OrderTypeEnum.REWARD.getMessage();
        } else if (transaction.getOrderType().equals(OrderTypeEnum.RED_ENVELOPE.name())
                || transaction.getOrderType().equals(OrderTypeEnum.RED_ENVELOPE.getMessage())) {
            // A positive red envelope keeps the enum message. A zero or negative one is shown with
            // the send_red_packet string instead.
            if (transaction.getAmount() > 0) {
                type = OrderTypeEnum.RED_ENVELOPE.getMessage();
            } else {
                type = getString(R.string.send_red_packet);
            }
        } else if (transaction.getOrderType().equals(OrderTypeEnum.REFUND.name())
                || transaction.getOrderType().equals(OrderTypeEnum.REFUND.getMessage())) {
            type = OrderTypeEnum.REFUND.getMessage();
        } else if (transaction.getOrderType().equals(OrderTypeEnum.RECHARGE.name())
                || transaction.getOrderType().equals(OrderTypeEnum.RECHARGE.getMessage())) {
            type = OrderTypeEnum.RECHARGE.getMessage();
        } else if (transaction.getOrderType().equals(OrderTypeEnum.CHARGE.name())
                || transaction.getOrderType().equals(OrderTypeEnum.CHARGE.getMessage())) {
            type = OrderTypeEnum.CHARGE.getMessage();
        }

        if (!TextUtils.isEmpty(type)) {
            typeView.setText(type);
        }
    }

    /**
     * Can run twice: once from the description in bindTransaction and again from the envelope
     * detail. The later call replaces the title, the label and the click target.
     */
    private void showTopic(final String topicTitle, final String topicId) {
        topicLayout.setVisibility(View.VISIBLE);

        // The default label, kept for types other than UNLOCK, REWARD and RED_ENVELOPE, and for a
        // non-positive red envelope.
        String topicLabelString = getString(R.string.topic_in);

        if (transaction.getOrderType().equals(OrderTypeEnum.UNLOCK.name())
                || transaction.getOrderType().equals(OrderTypeEnum.UNLOCK.getMessage())) {
            topicLabelString = getString(R.string.topic_unlock);
        } else if (transaction.getOrderType().equals(OrderTypeEnum.REWARD.name())
                || transaction.getOrderType().equals(OrderTypeEnum.REWARD.getMessage())) {
            topicLabelString = getString(R.string.pay_topic);
        } else if (transaction.getOrderType().equals(OrderTypeEnum.RED_ENVELOPE.name())
                || transaction.getOrderType().equals(OrderTypeEnum.RED_ENVELOPE.getMessage())) {
            if (transaction.getAmount() > 0) {
                topicLabelString = getString(R.string.read_topic);
            } else {
                topicLabelString = getString(R.string.topic_in);
            }
        }

        topicLabel.setText(topicLabelString);
        topicView.setText(topicTitle);
        topicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the topic id is set on the feed passed to the detail screen.
                LocalFeedsDTO feed = new LocalFeedsDTO();
                feed.setTopicId(topicId);
                FeedsDetailActivity_.builder(activity).localFeedsDTO(feed).start();
            }
        });
    }

    private void showRedEnvelopeParts() {
        // The adapter starts with an empty list; showRedEnvelopeDetail inserts the parts once the
        // detail arrives.
        partsList.setLayoutManager(new LinearLayoutManager(this));
        ArrayList<RedEnvelopePartDTO> parts = new ArrayList<>();
        partsAdapter = new RedEnvelopeDetailAdapter(parts, this);
        partsList.setAdapter(partsAdapter);

        loadRedEnvelopeDetail();
    }

    void loadRedEnvelopeDetail() {
        // Looks up the envelope by the transaction's goods id.
        SyncApi.getInstance().getRedEnvelopeDetail(transaction.getGoodsId(), this, new SyncApi.CallBack() {
            @Override
            public void success(Object response) {
                showRedEnvelopeDetail((RedEnvelopeDetailResponse) response);
            }

            public void showRedEnvelopeDetail(RedEnvelopeDetailResponse response) {
                // A null success response is dropped here, so showRedEnvelopeDetail is not called.
                if (response != null) {
                    OrderDetailActivity.this.showRedEnvelopeDetail(response);
                }
            }

            @Override
            public void failed(String reason, int code) {
                // On failure, null is passed, which the runnable below ignores, so the envelope
                // section stays hidden.
                OrderDetailActivity.this.showRedEnvelopeDetail((RedEnvelopeDetailResponse) null);
            }
        });
    }

    void showRedEnvelopeDetail(final RedEnvelopeDetailResponse detail) {
        // Posted to partsList so the view updates run on the UI thread, whatever thread the
        // callback used.
        partsList.post(new Runnable() {
            @Override
            public void run() {
                if (detail == null) {
                    return;
                }

                showTopic(detail.getTopicTitle(), detail.getTopicId());

                redEnvelopeLayout.setVisibility(View.VISIBLE);

                // With an empty parts list, the status shows the waiting text with the total
                // amount. Otherwise it shows the received and total counts, then the received and
                // total amounts, all in yuan.
                if (detail.getParts().size() == 0) {
                    redEnvelopeStatus.setText(String.format(getString(R.string.red_packet_wait_get),
                            PriceFormatUtils.centsToYuanString(detail.getRedEnvelopeDTO().getAmount())));
                } else {
                    redEnvelopeStatus.setText(getString(R.string.str_red_envelope_status,
                            detail.getReceiveCount() + "", detail.getRedEnvelopeDTO().getCount() + "",
                            PriceFormatUtils.centsToYuanString((int) detail.getReceivedAmount()),
                            PriceFormatUtils.centsToYuanString(detail.getRedEnvelopeDTO().getAmount())));

                    // Parts are inserted at the top of the list.
                    partsAdapter.addData(0, detail.getParts());
                }
            }
        });
    }
}
