/*
 * A ListView adapter that inflates item_circle_group_list rows with a tagged view holder and binds
 * one GroupDTO per row. Each row shows the group avatar and the group name. When the group has a
 * figure id, the row also shows that figure's avatar, looked up in the ContactManager cache. A
 * member count and an info line follow: a fixed tip for HOTCHPOTCH groups, otherwise the owner's
 * nickname. A private marker appears for private groups, and the divider is hidden on the last
 * row. Every visibility is set on both branches, because recycled rows carry the state of whatever
 * group they showed before.
 */
package com.cyvenex.hoho.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.utils.ImageUtils;

import hoho.appserv.common.service.facade.model.GroupDTO;
import hoho.appserv.common.service.facade.model.enums.GroupBizTypeEnum;
import hoho.appserv.common.service.facade.model.enums.GroupType;

import java.util.List;

public class GroupAdapter extends BaseAdapter{
    private Activity activity;
    private List<GroupDTO> groups;

    public GroupAdapter(Activity activity, List<GroupDTO> groups) {
        this.activity = activity;
        this.groups = groups;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return getGroup(position);
    }

    public GroupDTO getGroup(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GroupViewHolder2 holder = null;
        // The holder is kept in the view's tag, so a recycled row skips the view lookups.
        if (convertView == null) {
            holder = new GroupViewHolder2();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_circle_group_list, parent, false);
            holder.bigAvatar = (SimpleDraweeView) convertView.findViewById(R.id.ci_big_avatar);
            holder.selfFigureAvatar = (SimpleDraweeView) convertView.findViewById(R.id.ci_self_figure_avatar);
            holder.groupName = (TextView) convertView.findViewById(R.id.tv_group_name);
            holder.memberCount = (TextView) convertView.findViewById(R.id.tv_group_num);
            holder.groupInfo = (TextView) convertView.findViewById(R.id.tv_group_info);
            holder.secretText = (TextView) convertView.findViewById(R.id.tv_network_secret);
            holder.line = (TextView) convertView.findViewById(R.id.line);
            holder.selfFigureLayout= (RelativeLayout) convertView.findViewById(R.id.rl_self_figure_avatar);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder2) convertView.getTag();
        }
        final GroupDTO group = getGroup(position);
        ImageUtils.loadDraweeImageWithDefault(activity, holder.bigAvatar, group.getAvatarUrl(), R.drawable.default_group_avatar);
        // With an empty or null figure id, both the frame and the small avatar are hidden.
        if (TextUtils.isEmpty(group.getFigureId())) {
            holder.selfFigureLayout.setVisibility(View.GONE);
            holder.selfFigureAvatar.setVisibility(View.GONE);
        } else {
            holder.selfFigureLayout.setVisibility(View.VISIBLE);
            // If the cache has no figure for the id, the default avatar resource is set directly
            // instead of loading a URL.
            FigureMode figureMode = ContactManager.getInstance().getFigure(group.getFigureId());
            holder.selfFigureAvatar.setVisibility(View.VISIBLE);
            if (figureMode != null) {
                ImageUtils.loadDraweeImageWithDefault(activity, holder.selfFigureAvatar, figureMode.getAvatarUrl(), R.drawable.default_avatar);
            } else {
                holder.selfFigureAvatar.setImageResource(R.drawable.default_avatar);
            }
        }
        holder.groupName.setText(group.getGroupName());
        // The count is turned into a string before formatting, so for example 12 becomes "12"
        // inside the parentheses_1 pattern.
        holder.memberCount.setText(String.format(activity.getString(R.string.parentheses_1), group.getMemberCount() + ""));
        // A null bizType is treated as not HOTCHPOTCH and shows the owner line.
        if (group.getBizType() != null && group.getBizType().equals(GroupBizTypeEnum.HOTCHPOTCH.name())) {
            holder.groupInfo.setText(activity.getString(R.string.str_group_tip));
        } else {
            holder.groupInfo.setText(String.format(activity.getString(R.string.str_group_owner), group.getOwnerNickName()));
        }
        // Only a type equal to PRIVATE's name shows the secret label.
        if (group.getGroupType().equals(GroupType.PRIVATE.name())) {
            holder.secretText.setVisibility(View.VISIBLE);
        } else {
            holder.secretText.setVisibility(View.GONE);
        }
        // Uses the list position, so with 3 groups only position 2 drops its divider.
        if (position == getCount() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private class GroupViewHolder2 {
        SimpleDraweeView bigAvatar;
        SimpleDraweeView selfFigureAvatar;
        TextView groupName;
        TextView secretText;
        TextView memberCount;
        TextView groupInfo;
        TextView line;
        RelativeLayout selfFigureLayout;
    }
}
