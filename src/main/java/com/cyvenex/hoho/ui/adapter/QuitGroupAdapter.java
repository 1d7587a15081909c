/*
 * Lists the user's groups with a checkbox each, for choosing which groups to leave. The
 * constructor preselects every group whose owner figure is not one of the user's figure ids.
 * getView shows groups owned by one of those figures greyed out, with no checkbox. Clicking a
 * row's check area toggles its id in selectedGroupIds, and callers read the result through
 * getSelectedGroupIds. Ownership is checked again against ContactManager at each bind and each
 * click.
 */
package com.cyvenex.hoho.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.utils.ImageUtils;

import hoho.appserv.common.service.facade.model.GroupDTO;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class QuitGroupAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Holds ids of groups chosen to leave; it never holds ids of groups owned by one of the user's
     * figures.
     */
    private Set<String> selectedGroupIds;
    private List<GroupDTO > groups;

    public QuitGroupAdapter(Activity activity, List<GroupDTO > groups) {
        this.groups = groups;
        this.activity = activity;
        // Every selectable group starts selected, whether or not its row has been displayed.
        this.selectedGroupIds = new HashSet<>();
        // Owned groups are skipped here, and the click handler below refuses to add them later.
        for (GroupDTO group : groups) {
            if (!ContactManager.getInstance().getMyFigureIds().contains(group.getOwnerFigureId())) {
                selectedGroupIds.add(group.getGroupId());
            }
        }
    }

    public int getCount() {
        return groups.size();
    }

    public GroupDTO  getGroup(int position) {
        return groups.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getGroup(position);
    }

    /**
     * Uses the position as the id, so ids are not stable if the list contents change.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_quit_circle, parent, false);
            holder.checkLayout = (LinearLayout) convertView.findViewById(R.id.lin_check);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_select);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_group);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final GroupDTO  groupDto = getGroup(position);
        //不能删除圈主的圈
        if(ContactManager.getInstance().getMyFigureIds().contains(groupDto.getOwnerFigureId())){
            holder.checkBox.setVisibility(View.GONE);
            // The format string takes the group name, so owned rows show a different title text
            // from selectable rows.
            holder.titleView.setText(String.format(activity.getString(R.string.str_out_circle_group_owner),groupDto.getGroupName()));
            holder.titleView.setTextColor(activity.getResources().getColor(R.color.gray));
        }else {
            holder.checkBox.setVisibility(View.VISIBLE);
            // Every selectable row starts checked; binding a row again shows its current selection.
            holder.checkBox.setChecked(selectedGroupIds.contains(groupDto.getGroupId()));
            holder.titleView.setTextColor(activity.getResources().getColor(R.color.tip_black));
            holder.titleView.setText(groupDto.getGroupName());
        }
        // An empty or null URL shows the default drawable directly instead of going through the
        // image loader.
        if (TextUtils.isEmpty(groupDto.getAvatarUrl())) {
            holder.avatarView.setImageResource(R.drawable.default_group_avatar);
        } else {
            ImageUtils.loadImageWithPlaceholder(activity, holder.avatarView, groupDto.getAvatarUrl(), R.drawable.default_group_avatar);
        }
        final ViewHolder finalHolder = holder;
        // A new listener is set on every bind, so it always acts on the group at this row's
        // current position.
        holder.checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on an owned group's row do nothing, which keeps selectedGroupIds free of
                // owned groups.
                if(!(ContactManager.getInstance().getMyFigureIds().contains(groupDto.getOwnerFigureId()))){
                    if (finalHolder.checkBox.isChecked()) {
                        finalHolder.checkBox.setChecked(false);
                        selectedGroupIds.remove(groupDto.getGroupId());
                    } else {
                        selectedGroupIds.add(groupDto.getGroupId());
                        finalHolder.checkBox.setChecked(true);
                    }
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        LinearLayout checkLayout;
        CheckBox checkBox;
        ImageView avatarView;
        TextView titleView;
    }

    /**
     * Returns the live set, so later toggles in the list are visible through the same reference.
     */
    public Set<String> getSelectedGroupIds() {
        return selectedGroupIds;
    }
}
