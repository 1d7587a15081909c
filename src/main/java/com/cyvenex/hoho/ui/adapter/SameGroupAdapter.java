/*
 * Shows a RecyclerView of local groups through SameGroupViewHolder, which receives the
 * BaseActivity and, for each row, its LocalGroupDTO and position. The list passed to the
 * constructor is used directly, with no setter to replace it.
 */
package com.cyvenex.hoho.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.adapter.viewholder.SameGroupViewHolder;

import java.util.List;

public class SameGroupAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private List<LocalGroupDTO> groups;
    private BaseActivity activity;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGroupViewHolder((SameGroupViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGroupViewHolder(parent, viewType);
    }

    public SameGroupAdapter(BaseActivity activity, List<LocalGroupDTO> groups) {
        super();
        // Ids are the positions, matching getItemId. RecyclerView only accepts this call before
        // any observer is registered, which is why it runs in the constructor.
        setHasStableIds(true);
        this.activity = activity;
        this.groups = groups;
        this.inflater = LayoutInflater.from(activity);
    }

    public SameGroupViewHolder createGroupViewHolder(ViewGroup parent, int viewType){
        View view = inflater.inflate(R.layout.item_group_in_contact, parent, false);
        return new SameGroupViewHolder(view, activity);
    }

    public void bindGroupViewHolder(SameGroupViewHolder holder, int position){
        LocalGroupDTO item = getItem(position);
        // The holder is given the group first and is then asked to update for this position.
        holder.setModel(item);
        holder.updateView(position);
    }

    protected LocalGroupDTO getItem(int position){
        // Returns null for a null list or for a position at or past the end, e.g. position 3 in a
        // list of 3.
        return groups==null || groups.size()<=position ? null : groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }
}
