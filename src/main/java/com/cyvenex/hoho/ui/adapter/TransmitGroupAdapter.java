/*
 * Fills a list of forward-to-group options, with each row showing an icon and a title from a
 * TransmitGroupOption. Rows are recycled through a tagged ViewHolder. An icon URL equal to the
 * marker "lastItem" replaces the remote avatar with a fixed end-of-list drawable.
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
import com.cyvenex.hoho.model.TransmitGroupOption;
import com.cyvenex.hoho.utils.ImageUtils;

import java.util.List;

public class TransmitGroupAdapter extends BaseAdapter {

    private Context context;
    private List<TransmitGroupOption> options;

    public TransmitGroupAdapter(Context context) {
        this.context = context;
    }

    /**
     * Kept by reference; getCount, getItem and getView read this list directly.
     */
    public void setOptions(List<TransmitGroupOption> options) {
        this.options = options;
    }

    private static class ViewHolder {
        private SimpleDraweeView icon;
        private TextView title;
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
    public View getView(int position, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        TransmitGroupOption option = options.get(position);

        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_msg_menu_option, null);
            holder.icon = (SimpleDraweeView) view.findViewById(R.id.iv_option_icon);
            holder.title = (TextView) view.findViewById(R.id.iv_option_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The marker is compared as an exact string, so a row whose icon URL is "lastItem" always
        // gets the end icon, and any other value is loaded as an image URL.
        if (option.getItemIconUrl().equals("lastItem")) {
            holder.icon.setImageResource(R.drawable.transmit_group_end_icon);
        } else {
            // The context is cast to Activity here, so the adapter has to be built with an
            // Activity context; the group-avatar drawable shows until the image loads.
            ImageUtils.loadDraweeWithPlaceholder((Activity) context, holder.icon, option.getItemIconUrl(), R.drawable.default_group_avatar);
        }
        holder.title.setText(option.getItemTitle());
        return view;
    }
}
