/*
 * Renders a flat list mixing section titles and monthly archive entries. A bean with a non-empty
 * title is a header; otherwise its item supplies the year, month and count for a clickable row.
 * Both layouts sit in one item view, and visibility toggling picks one. Taps pass the bean's item
 * to ArchiveItemClickListener.
 */
package com.cyvenex.hoho.ui.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.GroupArchiveBean;
import com.cyvenex.hoho.utils.AppContextUtils;

import java.util.List;

/**
 * 档案记录
 */
public class GroupArchiveAdapter extends BaseQuickAdapter<GroupArchiveBean, BaseViewHolder> {
	public interface ArchiveItemClickListener {
		void onItemClick(GroupArchiveBean.Item item);
	}

	private ArchiveItemClickListener listener;

	public GroupArchiveAdapter(List data) {
		super(R.layout.item_group_archive, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, GroupArchiveBean item) {
		bindItem(helper, item);
	}

	protected void bindItem(BaseViewHolder holder, final GroupArchiveBean bean) {
		// An empty or null title marks a data row, whose bean.item must then be set.
		if (TextUtils.isEmpty(bean.title)) {	//不是section title
			//切换正常布局
			holder.getView(R.id.ll_title).setVisibility(View.GONE);
			holder.getView(R.id.rl_item).setVisibility(View.VISIBLE);
			// The year and month go into a localized format pattern, in that order.
			holder.setText(R.id.tv_year_month, String.format(AppContextUtils.getString2(R.string.str_year_month), bean.item.year, bean.item.month))
					.setText(R.id.tv_size, bean.item.count);
			holder.getView(R.id.rl_item).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checked at tap time, so a listener set after binding is still used; a null
					// one drops the tap.
					if (listener != null) {
						listener.onItemClick(bean.item);
					}
				}
			});

		} else {	//是section title
			//切换title布局
			holder.getView(R.id.ll_title).setVisibility(View.VISIBLE);
			// The data row is hidden explicitly so a recycled view does not show both layouts.
			holder.getView(R.id.rl_item).setVisibility(View.GONE);
			holder.setText(R.id.tv_title, bean.title);

		}
	}

	public void setListener(ArchiveItemClickListener listener) {
		this.listener = listener;
	}
}
