/*
 * Shows a group's members in a RecyclerView with avatar and nickname. It reuses the member-select
 * row layout with the check box hidden. Each bind attaches a click listener that reports the
 * holder's adapter position as read at click time.
 */
package com.cyvenex.hoho.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.utils.ImageUtils;

import hoho.appserv.common.service.facade.model.GroupMemberDTO;

import java.util.List;

/**
 * Members listed on a group's card (avatar and nickname); a tap reports the row position.
 */
public class GroupMemberAdapter3 extends RecyclerView.Adapter<GroupMemberAdapter3.MemberHolder> {

    public interface OnItemClickListener2 {
        void onItemClick(View view, int position);
    }

    private final Context context;
    private final List<GroupMemberDTO> members;
    /**
     * Optional; a click with no listener set does nothing.
     */
    private OnItemClickListener2 listener;

    public GroupMemberAdapter3(Context context, List<GroupMemberDTO> members) {
        this.context = context;
        this.members = members;
    }

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }

    @Override
    public MemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MemberHolder(LayoutInflater.from(context).inflate(R.layout.item_group_member_select, parent, false));
    }

    @Override
    public void onBindViewHolder(final MemberHolder holder, int position) {
        GroupMemberDTO member = members.get(position);
        holder.name.setText(member.getNickName());
        ImageUtils.loadImageWithPlaceholder(context, holder.avatar, member.getAvatarUrl(), R.drawable.default_avatar);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read when the click happens, so a row that moved since
                    // binding reports its current place. It can be RecyclerView.NO_POSITION for an
                    // item that was just removed.
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return members == null ? 0 : members.size();
    }

    /**
     * Looks up the views once per holder, so binding only sets values.
     */
    static class MemberHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;

        MemberHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.iv_member_avatar);
            name = (TextView) itemView.findViewById(R.id.tv_member_name);
            // The shared layout's check box is hidden once per holder, since this list selects
            // nothing.
            itemView.findViewById(R.id.cb_member_select).setVisibility(View.GONE);
        }
    }
}
