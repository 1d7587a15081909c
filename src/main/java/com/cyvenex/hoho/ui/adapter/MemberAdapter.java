/*
 * Drives a group's member list. setData flattens the leaders and then the other members into
 * members and rebinds. Outside choose mode, action rows come first: one for invite and, for the
 * owner, one for join requests. Adapter positions are therefore offset by actionRowCount, and a
 * member's index is the position minus that count. Taps and long presses go to the two optional
 * listeners; in choose mode there are no action rows and a tap goes to MemberClickListener.
 */
package com.cyvenex.hoho.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.LocalGroupMemberDTO;
import com.cyvenex.hoho.utils.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A group's members, leaders (section "SPOKES") first and then the others (section "NORMAL"),
 * below an invite row and, for the owner, a join-requests row. A tap on a member chooses it in
 * choose mode and otherwise asks for its detail; the owner's long press on another member asks
 * for the member menu (with the member's index in {@link #members}).
 */
public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.MemberHolder> {

    public interface MemberClickListener {
        void onMemberChosen(LocalGroupMemberDTO member);
    }

    public interface MemberActionCallback {
        void onMemberDeleteRequested(LocalGroupMemberDTO member);

        void onMemberEditRequested(LocalGroupMemberDTO member);

        void onMemberDetailRequested(LocalGroupMemberDTO member);

        void onMemberActionAt(LocalGroupMemberDTO member, int actionStatus);

        void onListChanged();
    }

    private final Context context;
    /**
     * Index-aligned with the index passed to onMemberActionAt. setData replaces this list with a
     * new one.
     */
    public List<LocalGroupMemberDTO> members = new ArrayList<>();
    private LocalGroupDTO group;
    private boolean isOwner;
    private boolean chooseMember;
    private MemberClickListener clickListener;
    private MemberActionCallback actionCallback;

    public MemberAdapter(Context context) {
        this.context = context;
    }

    public void setData(LocalGroupDTO group, boolean isOwner, HashMap<String, List<LocalGroupMemberDTO>> memberGroups,
                        boolean chooseMember, boolean containOwner) {
        this.group = group;
        this.isOwner = isOwner;
        this.chooseMember = chooseMember;
        members = new ArrayList<>();
        // A missing key adds nothing. For example, 2 leaders and 3 others give 5 members, with the
        // leaders at indexes 0 and 1.
        if (memberGroups.get("SPOKES") != null) {
            members.addAll(memberGroups.get("SPOKES"));
        }
        if (memberGroups.get("NORMAL") != null) {
            members.addAll(memberGroups.get("NORMAL"));
        }
        notifyDataSetChanged();
    }

    public void setClickListener(MemberClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setActionCallback(MemberActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

    /** Rows above the members: invite (always) and, for the owner, the join requests. */
    private int actionRowCount() {
        // Choose mode shows members only. For the owner outside choose mode the count is 2, so
        // member index 0 sits at position 2.
        if (chooseMember) {
            return 0;
        }
        return isOwner ? 2 : 1;
    }

    @Override
    public MemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MemberHolder(LayoutInflater.from(context).inflate(R.layout.item_group_member_select, parent, false));
    }

    @Override
    public void onBindViewHolder(final MemberHolder holder, int position) {
        int actions = actionRowCount();
        // Position 0 is the invite row and position 1 the join-requests row. The second exists
        // only when the count is 2.
        if (position < actions) {
            holder.name.setText(position == 0 ? R.string.group_invite : R.string.str_apply_join_group);
            // Clears any avatar left over from a recycled member row.
            holder.avatar.setImageDrawable(null);
            final boolean invite = position == 0;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionCallback == null) {
                        return;
                    }
                    if (invite) {
                        actionCallback.onMemberDeleteRequested(null);
                    } else {
                        actionCallback.onMemberEditRequested(null);
                    }
                }
            });
            // Removes a long-press listener left over from a member row that used this holder.
            holder.itemView.setOnLongClickListener(null);
            return;
        }
        // For example, for the owner outside choose mode, position 4 gives index 2.
        final int index = position - actions;
        final LocalGroupMemberDTO member = members.get(index);
        holder.name.setText(member.getName());
        ImageUtils.loadImageWithPlaceholder(context, holder.avatar, member.getAvatarUrl(), R.drawable.default_avatar);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chooseMember) {
                    if (clickListener != null) {
                        clickListener.onMemberChosen(member);
                    }
                } else if (actionCallback != null) {
                    actionCallback.onMemberDetailRequested(member);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only the owner manages members, and not his own row.
                if (!isOwner || chooseMember || actionCallback == null
                        || TextUtils.equals(member.getFigureId(), group.getOwnerFigureId())) {
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
                // Passes the index into members, not the adapter position.
                actionCallback.onMemberActionAt(member, index);
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count includes the action rows, which matches the offset used in onBindViewHolder.
        return actionRowCount() + members.size();
    }

    static class MemberHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;

        MemberHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.iv_member_avatar);
            name = (TextView) itemView.findViewById(R.id.tv_member_name);
            // The shared layout's check box is hidden once per holder, since this list uses taps
            // instead of check boxes.
            itemView.findViewById(R.id.cb_member_select).setVisibility(View.GONE);
        }
    }
}
