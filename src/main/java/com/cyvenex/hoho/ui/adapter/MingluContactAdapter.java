/*
 * Lists users (UserFigureDTO) with a round avatar and a nickname per row, recycling rows through a
 * ViewHolder kept in the tag. The list can be swapped with setUsers, and getCount and getUser
 * treat a missing list as empty. Each bind attaches a click listener to the row container that
 * routes the row's position to onItemClick.
 */
package com.cyvenex.hoho.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.view.CircleImage;
import com.cyvenex.hoho.utils.ImageUtils;

import hoho.appserv.common.service.facade.model.UserFigureDTO;

import java.util.List;

/**Ming lu 联系人列表适配器
 */
public class MingluContactAdapter extends BaseAdapter {

    private List<UserFigureDTO> users;
    protected Context context;
    private LayoutInflater inflater;

    /**
     * With a null context nothing is stored, so users and inflater stay null and getCount returns
     * 0.
     */
    public MingluContactAdapter(List<UserFigureDTO> user, Context context) {
        if (context != null) {
            this.users = user;
            this.context = context;
            inflater = LayoutInflater.from(context);
        }
    }

    /**
     * Does not call notifyDataSetChanged; callers refresh the view themselves.
     */
    public void setUsers(List<UserFigureDTO> users) {
        this.users = users;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both count as zero rows.
        return users == null || users.isEmpty() ? 0 : users.size();
    }

    @Override
    public Object getItem(int position) {
        return getUser(position);
    }

    public UserFigureDTO getUser(int position) {
        return users == null ? null : users.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The first use of a row inflates the layout and caches its three views; recycled rows
        // reuse them.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.contact_item_minglu, parent, false);
            holder.container = (LinearLayout) convertView.findViewById(R.id.ll_minglu_contact);
            holder.avatarView = (CircleImage) convertView.findViewById(R.id.ci_minglu_contact_head);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_group_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A fresh listener at each bind, so a recycled row passes its current position.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(position);
            }
        });
        UserFigureDTO user = getUser(position);
        // A null entry leaves the row showing whatever the recycled view held before.
        if (user != null) {
            String ava = user.getAvatarUrl();
            // The avatar is loaded only when the context is a BaseActivity; with any other context
            // the avatar view is left unchanged.
            if (context instanceof BaseActivity) {
                ImageUtils.loadImageWithPlaceholder((BaseActivity) context, holder.avatarView, ava, R.drawable.default_avatar);
            }
            holder.nameView.setText(user.getNickName());
        }
        return convertView;
    }

    private void onItemClick(int position) {
    }

    class ViewHolder {
        LinearLayout container;
        CircleImage avatarView;
        TextView nameView;
    }

}
