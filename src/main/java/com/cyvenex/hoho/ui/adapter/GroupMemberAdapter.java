/*
 * Shows group members as checkable rows and keeps the chosen members as a set of figure ids. Each
 * bind sets the check box from the set. A tap anywhere on the row adds or removes the member's
 * figure id and updates that row's box without rebinding the list. setSelectedFigureIds replaces
 * the set and rebinds, so preselected members show checked. getSelectedFigureIds returns the live
 * set that the rows write to.
 */
package com.cyvenex.hoho.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.LocalGroupMemberDTO;
import com.cyvenex.hoho.utils.ImageUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Group members with a check box each; tapping a row toggles its figure id in the selection.
 */
public class GroupMemberAdapter extends BaseAdapter {

    private final Context context;
    private final List<LocalGroupMemberDTO> members;
    /**
     * Not final, because setSelectedFigureIds swaps in the caller's set, which taps then change in
     * place.
     */
    private Set<String> selectedFigureIds = new HashSet<>();

    public GroupMemberAdapter(Context context, List<LocalGroupMemberDTO> members) {
        this.context = context;
        this.members = members;
    }

    public Set<String> getSelectedFigureIds() {
        return selectedFigureIds;
    }

    public void setSelectedFigureIds(Set<String> figureIds) {
        // Null becomes an empty set, so contains and remove in getView never meet null.
        selectedFigureIds = figureIds == null ? new HashSet<String>() : figureIds;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return members == null ? 0 : members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_group_member_select, parent, false);
        }
        final LocalGroupMemberDTO member = members.get(position);
        ImageView avatar = (ImageView) convertView.findViewById(R.id.iv_member_avatar);
        TextView name = (TextView) convertView.findViewById(R.id.tv_member_name);
        final CheckBox check = (CheckBox) convertView.findViewById(R.id.cb_member_select);
        name.setText(member.getName());
        ImageUtils.loadImageWithPlaceholder(context, avatar, member.getAvatarUrl(), R.drawable.default_avatar);
        // Set on every bind, because a recycled row still carries the previous member's check
        // state.
        check.setChecked(selectedFigureIds.contains(member.getFigureId()));
        // The listener is replaced on each bind, so it always refers to the member now shown in
        // this row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove reports whether the id was present, so a present id is removed and an
                // absent one is added.
                if (!selectedFigureIds.remove(member.getFigureId())) {
                    selectedFigureIds.add(member.getFigureId());
                }
                check.setChecked(selectedFigureIds.contains(member.getFigureId()));
            }
        });
        return convertView;
    }
}
