/*
 * Lists groups with their avatar, name, and member count in parentheses. Tapping a row hands its
 * GroupDTO to GroupClickListener, and a tap before a listener is set is ignored.
 */
package com.cyvenex.hoho.ui.adapter;

import android.app.Activity;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.utils.ImageUtils;

import hoho.appserv.common.service.facade.model.GroupDTO;

import java.util.List;

/**
 * 群档案列表
 */
public class GroupArchiveListAdapter extends BaseQuickAdapter<GroupDTO, BaseViewHolder> {
	public interface GroupClickListener {
		void onGroupClick(GroupDTO group);
	}


	private Activity activity;
	private GroupClickListener listener;
	/**
	 * The activity is kept only for image loading.
	 */
	public GroupArchiveListAdapter(List<GroupDTO> data, Activity activity) {
		super(R.layout.item_group_archive_list, data);
		this.activity = activity;
	}

	@Override
	protected void convert(BaseViewHolder helper, GroupDTO item) {
		bindGroup(helper, item);
	}

	protected void bindGroup(BaseViewHolder holder, final GroupDTO group) {
		ImageUtils.loadImage(activity, (SimpleDraweeView) holder.getView(R.id.ci_big_avatar), group.getAvatarUrl(), R.drawable.default_group_avatar);
		// The count is wrapped in parentheses, e.g. 12 members shows "(12)".
		holder.setText(R.id.tv_group_name, group.getGroupName())
				.setText(R.id.tv_group_num, "(" + group.getMemberCount() + ")");

		// The whole row is clickable; the listener is rebound on each bind so it captures that
		// row's group.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onGroupClick(group);
			}
		});

	}

	public void setListener(GroupClickListener listener) {
		this.listener = listener;
	}
}
