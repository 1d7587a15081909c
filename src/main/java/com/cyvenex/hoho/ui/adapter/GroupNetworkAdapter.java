/*
 * Shows a group's networks as rows of logo and name, with a placeholder logo picked from the
 * network type.
 */
package com.cyvenex.hoho.ui.adapter;

import android.app.Activity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.utils.ImageUtils;

import hoho.appserv.common.service.facade.model.NetworkDTO;
import hoho.appserv.common.service.facade.model.enums.NetworkType;

import java.util.List;

public class GroupNetworkAdapter extends BaseQuickAdapter<NetworkDTO, BaseViewHolder> {

	private Activity activity;

	public GroupNetworkAdapter(List<NetworkDTO> data, Activity activity) {
		super(R.layout.item_group_detail_network, data);
		this.activity = activity;
	}

	@Override
	protected void convert(BaseViewHolder helper, NetworkDTO item) {
		bindNetwork(helper, item);
	}

	protected void bindNetwork(BaseViewHolder holder, NetworkDTO network) {
		// The type string is compared with the SCHOOL enum name; every other value uses the
		// company placeholder. getNetworkType must be non-null, since equals is called on it.
		int resId = network.getNetworkType().equals(NetworkType.SCHOOL.name()) ? R.drawable.school_default : R.drawable.company_default;
		ImageUtils.loadDraweeWithPlaceholder(activity, (SimpleDraweeView) holder.getView(R.id.sdv_avatar), network.getLogo(), resId);
		holder.setText(R.id.tv_name, network.getName());
	}

}
