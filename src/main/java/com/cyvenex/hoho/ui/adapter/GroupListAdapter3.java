/*
 * Builds a sectioned, multi-select list of groups for choosing target groups, leaving out the
 * group currently in use. The constructor sorts the input into three catalog buckets and flattens
 * them into displayItems, putting a synthetic header entry before each non-empty bucket.
 * getItemViewType tells headers from groups by their catalog string, and onCreateViewHolder and
 * onBindViewHolder branch on that type. Tapping a group row toggles its entry in selectedGroups,
 * which callers can read directly, and refreshes that row.
 */
package com.cyvenex.hoho.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.ui.view.CircleImage;
import com.cyvenex.hoho.utils.ImageUtils;

import hoho.appserv.common.service.facade.model.enums.GroupCatalog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class GroupListAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private String currentGroupId;
    private String selfAvatarUrl;
    private Context context;
    /**
     * Selection keyed by group id; this map is what decides each checkbox's state when a row is
     * bound.
     */
    public HashMap<String,LocalGroupDTO> selectedGroups = new HashMap<>() ;
    /**
     * Keyed by the adapter position captured when the row was bound, not by group id.
     */
    public HashMap<Integer,Boolean> checkedStates = new HashMap<>() ;
    public List<LocalGroupDTO> displayItems = new ArrayList<>();

    /**
     * Per-catalog buckets filled once by classifyGroups; displayItems is built from them in the
     * order daily, ordinary, seldom.
     */
    public List<LocalGroupDTO> dailyGroups = new ArrayList<LocalGroupDTO>();
    public List<LocalGroupDTO> ordinaryGroups= new ArrayList<LocalGroupDTO>();
    public List<LocalGroupDTO> seldomGroups= new ArrayList<LocalGroupDTO>();

    /**
     * With null groups nothing is set, so the lists stay empty and getItemCount returns 0.
     */
    public GroupListAdapter3(Context context, String currentGroupId, String selfAvatarUrl, List<LocalGroupDTO> groups) {
        if(groups != null){
            this.context = context;
            this.currentGroupId = currentGroupId;
            this.selfAvatarUrl = selfAvatarUrl;
            classifyGroups(groups);
        }
    }

    /**
     * currentGroupId is dereferenced for every group, so it must be non-null whenever groups is
     * non-empty.
     */
    private void classifyGroups(List<LocalGroupDTO> localGroups){
        int size = localGroups.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                LocalGroupDTO groupDTO = localGroups.get(i);
                // The group currently in use is left out. Groups with a null catalog, or one
                // outside the three handled values, are also dropped from every bucket.
                if(!currentGroupId.equals(groupDTO.getGroupId())){
                    String catalog = groupDTO.getGroupCatalog();
                    if(catalog != null){
                        if(catalog.equals(GroupCatalog.CONCERN.name())){
                            dailyGroups.add(groupDTO);
                        }else if(catalog.equals(GroupCatalog.NORMARL.name())){
                            ordinaryGroups.add(groupDTO);
                        }else if(catalog.equals(GroupCatalog.IGNORE.name())){
                            seldomGroups.add(groupDTO);
                        }
                    }
                }
            }

            // Each header is a bare LocalGroupDTO whose catalog is a marker string. For example,
            // groups A (CONCERN), B (IGNORE) and C (CONCERN) give [titleDaily, A, C, titleSeldom,
            // B], so positions 0 and 3 are headers.
            if(dailyGroups.size() > 0){
                LocalGroupDTO daily = new LocalGroupDTO();
                daily.setGroupCatalog("titleDaily");
                displayItems.add(daily);
                displayItems.addAll(dailyGroups);
            }

            if(ordinaryGroups.size() > 0){
                LocalGroupDTO ordinary = new LocalGroupDTO();
                ordinary.setGroupCatalog("titleOrdinary");
                displayItems.add(ordinary);
                displayItems.addAll(ordinaryGroups);
            }

            if(seldomGroups.size() > 0){
                LocalGroupDTO seldom = new LocalGroupDTO();
                seldom.setGroupCatalog("titleSeldom");
                displayItems.add(seldom);
                displayItems.addAll(seldomGroups);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View itemView;
        // Type 0 is a section header, and every other value is a selectable group row.
        if (viewType == 0) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_kind, parent,false);
            viewHolder = new TitleViewHolder(itemView);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_group,null);
            viewHolder = new GroupViewHolder2(itemView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type decides which holder class was created, so the casts here match
        // onCreateViewHolder.
        if (getItemViewType(position) == 0) {
            bindTitleItem((TitleViewHolder) holder, position);
        } else {
            bindGroupItem((GroupViewHolder2) holder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every entry has a non-null catalog: headers set one explicitly, and classifyGroups only
        // keeps groups whose catalog is non-null.
        String catelog = displayItems.get(position).getGroupCatalog();
        return ( catelog.equals("titleDaily") || catelog.equals("titleOrdinary") || catelog.equals("titleSeldom")) ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return displayItems.size();
    }

    private void bindGroupItem(final GroupViewHolder2 viewHolder, final int position){
        // Returns early on an empty list, a null entry or a header position, so only real group
        // entries are bound here.
        if (this.displayItems.size() == 0) {
            return;
        }
        final LocalGroupDTO dto = this.displayItems.get(position);
        if (dto == null || getItemViewType(position) == 0) {
            return;
        }
        ImageUtils.loadImageWithPlaceholder((Activity)context, viewHolder.avatarView, dto.getAvatarUrl(), R.drawable.default_group_avatar);
        viewHolder.nameView.setText(dto.getGroupName());
        ImageUtils.loadImageWithPlaceholder((Activity)context, viewHolder.selfAvatarView, selfAvatarUrl, R.drawable.default_avatar);

        //好友圈不能被选中
        if(dto.getIsFriendGroup()){
            // Disables the row's clicks instead of removing its listener, so a recycled row that
            // was bound earlier to a selectable group does not toggle anything.
            viewHolder.checkBox.setBackgroundResource(R.drawable.check_unable);
            viewHolder.checkBox.setChecked(false);
            viewHolder.rootLayout.setClickable(false);
        }else {
            viewHolder.checkBox.setBackgroundResource(R.drawable.group_multiple);
            // The checkbox always reflects selectedGroups, so recycled rows show the right state
            // for the group they are now bound to.
            if (selectedGroups.containsKey(dto.getGroupId())){
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }
            viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles membership by group id, mirrors the change into checkedStates and
                    // the checkbox, then rebinds the row at its current layout position.
                    if (selectedGroups.containsKey(dto.getGroupId())) {
                        selectedGroups.remove(dto.getGroupId());
                        checkedStates.put(position,false);
                        viewHolder.checkBox.setChecked(false);
                        notifyItemChanged(viewHolder.getLayoutPosition());
                    } else {
                        checkedStates.put(position,true);
                        selectedGroups.put(dto.getGroupId(), dto);
                        viewHolder.checkBox.setChecked(true);
                        notifyItemChanged(viewHolder.getLayoutPosition());
                    }
                    Iterator<Integer> iterator = checkedStates.keySet().iterator();
                    List<String> checkedGroupNameList = new ArrayList<>();
                    while (iterator.hasNext()){
                        Integer next = iterator.next();
                        if(checkedStates.get(next)){
                            checkedGroupNameList.add("test");
                        }
                    }
                }
            });
        }
    }

    /**
     * The header text comes from the marker catalog set in classifyGroups; any other catalog
     * leaves the previous text in place.
     */
    private void bindTitleItem(TitleViewHolder viewHolder, final int position) {
        if (displayItems == null || displayItems.isEmpty()) {
            return;
        }
        LocalGroupDTO localGroup = displayItems.get(position);
        if (localGroup == null) {
            return;
        }

        if("titleDaily".equals(localGroup.getGroupCatalog())){
            viewHolder.titleView.setText(R.string.str_group_daily);
        } else if("titleOrdinary".equals(localGroup.getGroupCatalog())){
            viewHolder.titleView.setText(R.string.str_group_ordinary);
        }else if("titleSeldom".equals(localGroup.getGroupCatalog())){
            viewHolder.titleView.setText(R.string.str_group_seldom);
        }
    }

    private class TitleViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        TitleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView)itemView.findViewById(R.id.front);
        }

    }

    /**
     * Holds the views of a selectable group row, including a second avatar that always shows the
     * current user's image.
     */
    class GroupViewHolder2 extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView avatarView;
        CheckBox checkBox;
        RelativeLayout rootLayout;
        CircleImage selfAvatarView;

        public GroupViewHolder2(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_group_name);
            avatarView = (ImageView) itemView.findViewById(R.id.ci_group_avatar);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_select);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            selfAvatarView = (CircleImage) itemView.findViewById(R.id.ci_self_avatar);
        }
    }
}
