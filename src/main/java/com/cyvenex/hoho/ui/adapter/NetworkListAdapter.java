/*
 * RecyclerView adapter built on BaseQuickAdapter that binds each NetworkDTO to the
 * item_circle_list layout, showing only the network's name. The library calls convert for each
 * item, which forwards to the protected convertNetwork, so a subclass can replace the binding.
 */
package com.cyvenex.hoho.ui.adapter;

import android.app.Activity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyvenex.hoho.R;

import hoho.appserv.common.service.facade.model.NetworkDTO;

import java.util.List;

/**
 * 圈子列表adapter
 */
public class NetworkListAdapter extends BaseQuickAdapter<NetworkDTO, BaseViewHolder> {
    private Activity activity;

    public NetworkListAdapter(Activity context, List<NetworkDTO> data) {
        super(R.layout.item_circle_list, data);
        this.activity = context;
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, NetworkDTO item) {
        convertNetwork(viewHolder, item);
    }

    protected void convertNetwork(final BaseViewHolder viewHolder,final NetworkDTO network) {
        viewHolder.setText(R.id.tv_name, network.getName());
    }

}
