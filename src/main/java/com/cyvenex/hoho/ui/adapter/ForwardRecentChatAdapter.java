/*
 * Lists forward targets. Rows titled with the NORMARL or IGNORE catalog names, or with "contact",
 * use built-in icons and labels. Any other row loads its icon from a URL and shows its title.
 * setItems must supply a list before the adapter is queried, because getCount reads items
 * directly.
 */
package com.cyvenex.hoho.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.ForwardRecentChat;
import com.cyvenex.hoho.model.enums.GroupCatalog;
import com.cyvenex.hoho.utils.ImageUtils;

import java.util.List;

public class ForwardRecentChatAdapter extends BaseAdapter{

	private Context context;
	private List<ForwardRecentChat> items;
	/**
	 * Switches only the built-in rows to the alternate drawable set.
	 */
	private boolean useSystemIcons = false;
	
	public ForwardRecentChatAdapter(Context context) {
		this.context = context;
	}
	
	public void setUseSystemIcons(boolean use) {
		useSystemIcons = use;
	}
	
	/**
	 * Does not refresh the list; the caller triggers the redraw.
	 */
	public void setItems(List<ForwardRecentChat> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ForwardRecentChat item = items.get(position);
		ForwardChatViewHolder holder;
		if(convertView == null){
			holder = new ForwardChatViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_msg_menu_option, null);
			holder.iconImage = (SimpleDraweeView) convertView.findViewById(R.id.iv_option_icon);
			holder.nameText = (TextView) convertView.findViewById(R.id.iv_option_name);
			convertView.setTag(holder);
		}else{
			holder = (ForwardChatViewHolder) convertView.getTag();
		}
		//固定分组
		if (item.getItemTitle().equals(GroupCatalog.NORMARL.name()) || item.getItemTitle().equals(GroupCatalog.IGNORE.name()))
		{
			// Both fixed catalog rows share one icon; the label is the matching enum's display
			// value rather than the raw title.
			holder.iconImage.setImageResource(useSystemIcons?R.drawable.transmit_group_end_icon_system:R.drawable.transmit_group_end_icon);
			holder.nameText.setText(item.getItemTitle().equals(GroupCatalog.NORMARL.name()) ? GroupCatalog.NORMARL.getValue() : GroupCatalog.IGNORE.getValue());
		}
		//固定按钮
		else if (item.getItemTitle().equals("contact"))
		{
			// The literal title "contact" marks the entry that opens the contact list.
			holder.iconImage.setImageResource(useSystemIcons?R.drawable.transmit_contact_system:R.drawable.transmit_contact);
			holder.nameText.setText(R.string.str_contacts);
		}
		else
		{
			// The placeholder is the group avatar when the item carries a GroupDTO, otherwise the
			// person avatar; the context must be an Activity for this cast.
			ImageUtils.loadDraweeWithPlaceholder((Activity) context, holder.iconImage, item.getItemIconUrl(), item.getGroupDTO() != null ? R.drawable.default_group_avatar : R.drawable.default_avatar);
			holder.nameText.setText(item.getItemTitle());
		}
		return convertView;
	}
	
	private static class ForwardChatViewHolder{
		
		private SimpleDraweeView iconImage;
		
		private TextView nameText;
	}

}
