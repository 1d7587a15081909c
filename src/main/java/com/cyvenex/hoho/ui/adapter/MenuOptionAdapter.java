/*
 * Shows message menu options as icon-and-title rows, taking the list from setOptions. An option of
 * type 26 replaces its title with a send-to label built from blackboard data stored in user
 * preferences.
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
import com.cyvenex.hoho.utils.GsonUtil;
import com.cyvenex.hoho.utils.UserPrefs;

import hoho.appk12.common.service.facade.model.BlackboardDTO;

import java.util.List;

public class MenuOptionAdapter extends BaseAdapter {

    private Context context;
    private List<MessageMenuOption> options;

    public MenuOptionAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the list itself, and getCount and getView read it directly. It must therefore be set
     * to a non-null list before the adapter is attached, and later changes need
     * notifyDataSetChanged.
     */
    public void setOptions(List<MessageMenuOption> options) {
        this.options = options;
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
        MenuOptionViewHolder holder;
        MessageMenuOption option = options.get(position);

        if (convertView == null) {
            holder = new MenuOptionViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_msg_menu_option, null);
            holder.iconView = (SimpleDraweeView) convertView.findViewById(R.id.iv_option_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.iv_option_name);
            convertView.setTag(holder);

        } else {
            holder = (MenuOptionViewHolder) convertView.getTag();
        }

        // The option supplies the icon as a drawable resource id.
        holder.iconView.setImageResource(option.getItemIcon());

        // option type 26 shows "send to" with the stored blackboard name
        if (option.getType() == 26) {
            // The stored blackboard JSON is parsed again on every bind; when parsing yields null,
            // the title text is left as it was.
            BlackboardDTO blackboardDTO = (BlackboardDTO) GsonUtil.fromJson(UserPrefs.getBlackboardInfo(), BlackboardDTO.class);
            if (blackboardDTO != null)
                holder.nameView.setText(context.getString(R.string.str_send_to) + blackboardDTO.getName());
        } else {
            holder.nameView.setText(option.getItemTitle());
        }

        return convertView;
    }

    private static class MenuOptionViewHolder {
        private SimpleDraweeView iconView;
        private TextView nameView;
    }
}
