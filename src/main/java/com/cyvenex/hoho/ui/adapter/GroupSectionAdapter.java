/*
 * Renders a sectioned group list for a BaseSectionQuickAdapter. Header entries show a catalog name
 * with the statistics view hidden. Item entries show the group's avatar and name, plus a second
 * avatar looked up by the group's figure id in ContactManager's figure map.
 */
package com.cyvenex.hoho.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.ui.adapter.entity.GroupSection;
import com.cyvenex.hoho.utils.ImageUtils;

import java.util.List;
import java.util.Map;

public class GroupSectionAdapter extends BaseSectionQuickAdapter<GroupSection, BaseViewHolder> {
	/**
	 * Fetched from ContactManager once, when the adapter is created, and used for every row's
	 * figure lookup.
	 */
	private Map<String, FigureMode> figureModes = ContactManager.getInstance().getFigureMap();
	public GroupSectionAdapter(List data) {
		// The item layout is passed first and the section header layout second.
		super(R.layout.include_common_contacts_item, R.layout.section_group_list, data);
	}

	@Override
	protected void convertHead(BaseViewHolder helper, GroupSection item) {
		bindHeader(helper, item);
	}

	@Override
	protected void convert(BaseViewHolder helper, GroupSection item) {
		bindGroupItem(helper, item);
	}

	protected void bindHeader(BaseViewHolder holder, GroupSection section) {
		// Null entries are skipped and leave the view as it was.
		if (section == null) return;

		holder.setText(R.id.tv_catalog_name, section.header)
				.setVisible(R.id.tv_catalog_statistics, false);
	}

	protected void bindGroupItem(BaseViewHolder holder, GroupSection section) {
		if (section == null || section.t == null) return;
		LocalGroupDTO groupDTO = section.t;

		// mContext comes from the base adapter and must be an Activity for this cast.
		ImageUtils.loadDraweeWithPlaceholder((Activity) mContext, (SimpleDraweeView) holder.getView(R.id.sdv_contacts_avatar), groupDTO.getAvatarUrl(), R.drawable.default_avatar);
		holder.setText(R.id.tv_contacts_nickname, groupDTO.getGroupName());
		// The role avatar is made visible on every bind, so it shows even when only the
		// placeholder loads.
		holder.getView(R.id.ci_current_role).setVisibility(View.VISIBLE);
		// A group whose figure id is not in the figure map has no avatar to read, so the
		// placeholder is shown.
		FigureMode figureMode = figureModes.get(groupDTO.getFigureId());
		String avatarUrl = figureMode == null ? null : figureMode.getAvatarUrl();
		// A null or empty URL is passed as "".
		ImageUtils.loadDraweeWithPlaceholder((Activity) mContext, (SimpleDraweeView) holder.getView(R.id.ci_current_role), TextUtils.isEmpty(avatarUrl) ? "" : avatarUrl, R.drawable.default_avatar);
	}

}
