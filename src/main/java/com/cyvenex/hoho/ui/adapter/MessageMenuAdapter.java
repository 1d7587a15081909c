/*
 * Fills a message menu from MessageMenuOption entries, showing each option's icon resource and
 * title in a recycled row. The options list is supplied later through setOptions, and getCount
 * reads it without a null check, so it must be set before the adapter is attached to a view.
 */
package com.cyvenex.hoho.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.MessageMenuOption;

import java.util.List;

public class MessageMenuAdapter extends BaseAdapter {
  private Context context;
  private List<MessageMenuOption> options;

  public MessageMenuAdapter(Context context) {
    this.context = context;
  }

  /**
   * Replaces the list reference without notifying; callers must call notifyDataSetChanged
   * themselves if the adapter is already shown.
   */
  public void setOptions(List<MessageMenuOption> list) {
    options = list;
  }

  @Override
  public int getCount() {
    return options.size();
  }

  @Override
  public Object getItem(int position) {
    return options.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    MessageMenuOption option = options.get(position);
    MenuOptionViewHolder ho;
    if (convertView == null) {
      ho = new MenuOptionViewHolder();
      // Inflated without a parent, so the inflater does not apply the layout params of the row
      // layout's root element.
      convertView = LayoutInflater.from(context).inflate(R.layout.item_msg_menu_option, null);
      ho.icon = (SimpleDraweeView) convertView.findViewById(R.id.iv_option_icon);
      ho.title = (TextView) convertView.findViewById(R.id.iv_option_name);
      convertView.setTag(ho);
    } else {
      ho = (MenuOptionViewHolder) convertView.getTag();
    }
    // The icon comes from a local drawable resource id, not from a URL.
    ho.icon.setImageResource(option.getItemIcon());
    ho.title.setText(option.getItemTitle());
    ho.title.setText(option.getItemTitle());
    return convertView;
  }

  private static class MenuOptionViewHolder {
    private SimpleDraweeView icon;
    private TextView title;
  }

}
