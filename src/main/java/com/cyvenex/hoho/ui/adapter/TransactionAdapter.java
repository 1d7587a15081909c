/*
 * Lists transaction details through BaseQuickAdapter, binding each one's time, its signed and
 * colored amount, and its order-type label. convert delegates to bindTransaction, which calls
 * setAmountText and setOrderTypeText. The context passed in is used only to resolve colors.
 */
package com.cyvenex.hoho.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.utils.PriceFormatUtils;

import hoho.appserv.common.service.facade.model.TransactionDetailDTO;
import hoho.appserv.common.service.facade.model.enums.OrderTypeEnum;

import java.util.List;

public class TransactionAdapter extends BaseQuickAdapter<TransactionDetailDTO, BaseViewHolder> {

    private Context context;

    public TransactionAdapter(List<TransactionDetailDTO> data, Context context) {
        super(R.layout.item_finance_detail, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, TransactionDetailDTO item) {
        bindTransaction(baseViewHolder, item);
    }

    protected void bindTransaction(BaseViewHolder helper, TransactionDetailDTO transaction) {
        helper.setText(R.id.tv_finance_data, transaction.getTime());
        // The divider is hidden only on the row at layout position 0, so lines appear between rows
        // but not above the first.
        helper.getView(R.id.finance_divider).setVisibility(helper.getLayoutPosition() == 0 ? View.GONE : View.VISIBLE);
        TextView amountTv = helper.getView(R.id.tv_finance_amount);
        setAmountText(amountTv, transaction);
        TextView sourceTv = helper.getView(R.id.tv_finance_source);
        setOrderTypeText(sourceTv, transaction);
    }

    private void setAmountText(TextView amountView, TransactionDetailDTO item) {
        // Only amounts above zero are green and get a "+" prefix; zero and negative amounts are
        // black and shown exactly as centsToYuanString returns them.
        if (item.getAmount() > 0) {
            amountView.setTextColor(ContextCompat.getColor(context, R.color.green_80));
        } else {
            amountView.setTextColor(ContextCompat.getColor(context, R.color.tip_black));
        }
        String amount = item.getAmount() > 0 ?
                "+" + PriceFormatUtils.centsToYuanString(item.getAmount()) :
                PriceFormatUtils.centsToYuanString(item.getAmount());
        amountView.setText(amount);
    }

    private void setOrderTypeText(TextView sourceView, TransactionDetailDTO item) {
        // The stored order type may hold either an enum constant's name or its message, and both
        // map to the message. So "REFUND" and REFUND's message display the same text.
        String orderType = null;
        if (item.getOrderType().equals(OrderTypeEnum.WITHDRAWAL.name())
                || item.getOrderType().equals(OrderTypeEnum.WITHDRAWAL.getMessage())) {
            orderType = OrderTypeEnum.WITHDRAWAL.getMessage();
        } else if (item.getOrderType().equals(OrderTypeEnum.UNLOCK.name())
                || item.getOrderType().equals(OrderTypeEnum.UNLOCK.getMessage())) {
            orderType = OrderTypeEnum.UNLOCK.getMessage();
        } else if (item.getOrderType().equals(OrderTypeEnum.REWARD.name())
                || item.getOrderType().equals(OrderTypeEnum.REWARD.getMessage())) {
            orderType = OrderTypeEnum.REWARD.getMessage();
        } else if (item.getOrderType().equals(OrderTypeEnum.RED_ENVELOPE.name())
                || item.getOrderType().equals(OrderTypeEnum.RED_ENVELOPE.getMessage())) {
            orderType = OrderTypeEnum.RED_ENVELOPE.getMessage();
        } else if (item.getOrderType().equals(OrderTypeEnum.REFUND.name())
                || item.getOrderType().equals(OrderTypeEnum.REFUND.getMessage())) {
            orderType = OrderTypeEnum.REFUND.getMessage();
        } else if (item.getOrderType().equals(OrderTypeEnum.RECHARGE.name())
                || item.getOrderType().equals(OrderTypeEnum.RECHARGE.getMessage())) {
            orderType = OrderTypeEnum.RECHARGE.getMessage();
        }  else if (item.getOrderType().equals(OrderTypeEnum.CHARGE.name())
                || item.getOrderType().equals(OrderTypeEnum.CHARGE.getMessage())) {
            orderType = OrderTypeEnum.CHARGE.getMessage();
        }
        // When no type matches, orderType stays null and the view's existing text is not replaced.
        if (!TextUtils.isEmpty(orderType)) {
            sourceView.setText(orderType);
        }
    }
}
