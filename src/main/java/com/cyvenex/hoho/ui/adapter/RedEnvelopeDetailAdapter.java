/*
 * Binds each red envelope part to a receiver row using the library adapter's single item layout.
 * For each item, convert hands off to bindReceiver, which loads the avatar and sets the name, the
 * formatted receive time and the amount formatted by PriceFormatUtils.centsToYuanString.
 */
package com.cyvenex.hoho.ui.adapter;

import android.app.Activity;
import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.utils.DateUtils;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.hoho.utils.PriceFormatUtils;

import hoho.appserv.common.service.facade.model.RedEnvelopePartDTO;

import java.util.List;

public class RedEnvelopeDetailAdapter extends BaseQuickAdapter<RedEnvelopePartDTO, BaseViewHolder> {

    private Context context;

    public RedEnvelopeDetailAdapter(List<RedEnvelopePartDTO> items,Context context) {
        super(R.layout.item_receive_details, items);
        this.context = context;
    }
    /**
     * Called by the base adapter for each visible row with that row's item.
     */
    @Override
    protected void convert(BaseViewHolder viewHolder, RedEnvelopePartDTO RedEnvelopePartDTO) {
        bindReceiver(viewHolder,RedEnvelopePartDTO);
    }

    //绑定红包详情数据
    protected void bindReceiver(BaseViewHolder viewHolder,RedEnvelopePartDTO redEnvelopePartDTO){
        SimpleDraweeView headImg = (SimpleDraweeView)viewHolder.getView(R.id.sdv_avatar);
        // Casts the stored context to Activity, so the adapter must be built with an Activity.
        ImageUtils.loadDraweeWithPlaceholder((Activity)context, headImg, redEnvelopePartDTO.getAvatarUrl(), R.drawable.default_avatar);
        viewHolder.setText(R.id.tv_name,redEnvelopePartDTO.getNickname());
        viewHolder.setText(R.id.tv_time,DateUtils.formatTime(redEnvelopePartDTO.getReceiveTime()));
        viewHolder.setText(R.id.tv_amount,PriceFormatUtils.centsToYuanString(redEnvelopePartDTO.getAmount()));
    }

}
