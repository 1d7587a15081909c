/*
 * Binds each NetworkDTO into an item_choose_role row showing the network's name and its logo, with
 * the group avatar as placeholder.
 */
package com.cyvenex.hoho.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.utils.ImageUtils;

import hoho.appserv.common.service.facade.model.NetworkDTO;

import java.util.List;

public class NetworkChooseAdapter extends BaseQuickAdapter {
    public NetworkChooseAdapter(List data) {
        super(R.layout.item_choose_role, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindNetworkItem(helper, (NetworkDTO)item);
    }

    protected void bindNetworkItem(BaseViewHolder holder, NetworkDTO networkInfoDTO) {
        holder.setText(R.id.tv_name, networkInfoDTO.getName());
        ImageUtils.loadDraweeWithPlaceholder(null, (SimpleDraweeView) holder.getView(R.id.sdv_avatar), networkInfoDTO.getLogo(), R.drawable.default_group_avatar);
    }
}
