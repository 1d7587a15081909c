/*
 * Flattens a map of member lists keyed "SPOKES" and "NORMAL" into one list for a RecyclerView,
 * adding placeholder entries for section headers and an optional invite row. Each placeholder
 * carries a marker string as its figure role. getItemViewType turns every entry's role into a code
 * (0 invite, 2 header, 3 owner or orator, 4 member or guest), and onCreateViewHolder and
 * onBindViewHolder use that code to choose a title holder or a member holder. Member and invite
 * rows pass taps to MemberActionListener, so setListener must be called before rows can be tapped.
 * getItemCount and every bind read the public members list directly.
 */
package com.cyvenex.hoho.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.LocalGroupMemberDTO;
import com.cyvenex.hoho.utils.ImageUtils;

import hoho.appserv.common.service.facade.model.enums.GroupFigureRole;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * GroupMemberListAdapter
 */

public class GroupMemberListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private MemberActionListener listener;
    private String chatType;
    /**
     * Holds the list from the "SPOKES" entry; the empty default stays when the map has no such
     * key.
     */
    private List<LocalGroupMemberDTO> spokes = new ArrayList<>();
    private List<LocalGroupMemberDTO> normalMembers = new ArrayList<>();
    /**
     * Display list built once in the constructor, in this order: optional invite row, spokes
     * header, spokes, normal header, normal members.
     */
    public List<LocalGroupMemberDTO> members = new ArrayList<>();
    private String ownerFigureId = "";
    /**
     * Set true only when the first spoke's figure id equals ownerFigureId.
     */
    public boolean isOwnerSpoke = false;

    public GroupMemberListAdapter(Context context, String chatType,String ownerFigureId, Map<String, List<LocalGroupMemberDTO>> memberList) {
        // With a null map none of the fields is set and members stays empty, so the list has no
        // rows and no bind method runs.
        if (memberList != null) {
            this.context = context;
            this.chatType = chatType;
            this.ownerFigureId = ownerFigureId;
            buildMemberList(memberList);
        }
    }

    public void setListener(MemberActionListener listener) {
        this.listener = listener;
    }

    private void buildMemberList(Map<String, List<LocalGroupMemberDTO>> memberList) {
        // Keys other than "SPOKES" and "NORMAL" are ignored.
        for (Map.Entry<String, List<LocalGroupMemberDTO>> entry : memberList.entrySet()) {
            if ("SPOKES".equals(entry.getKey())) {
                spokes = entry.getValue();
            } else if ("NORMAL".equals(entry.getKey())) {
                normalMembers = entry.getValue();
            }
        }
        // Only the first spoke is compared with the owner id. The invite row appears only when
        // that entry is the owner and there is at least one normal member.
        if (spokes.size() > 0 && spokes.get(0).getFigureId().equals(ownerFigureId)) {
            isOwnerSpoke = true;

            if (normalMembers != null && normalMembers.size() > 0) {
                LocalGroupMemberDTO model = new LocalGroupMemberDTO();
                model.setFigureRole("inviteMember");
                members.add(model);
            }
        }
        if (spokes.size() != 0) {
            LocalGroupMemberDTO model = new LocalGroupMemberDTO();
            // One spoke gives the "title_owner" marker; two or more give "title_owner_spoke".
            model.setFigureRole(spokes.size() > 1 ? "title_owner_spoke" : "title_owner");
            members.add(model);
        }

        // Example: spokes [owner, orator] and normals [a, b, c], with the first spoke being the
        // owner, give [invite, title_owner_spoke, owner, orator, title_normal, a, b, c], which is
        // eight rows.
        members.addAll(spokes);

        // The normal header is added only when there are normal members, so an empty normal list
        // adds no row at all.
        if (normalMembers.size() > 0) {
            LocalGroupMemberDTO model = new LocalGroupMemberDTO();
            model.setFigureRole("title_normal");
            members.add(model);

            members.addAll(normalMembers);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only yields 0, 2, 3 and 4, so every code that reaches here gets a
        // holder; any other value would return null.
        RecyclerView.ViewHolder holder = null;
        // 2: 分组标题; 0: 邀请; 3: 群主/发言人; 4: 成员/嘉宾
        if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_group_kind, parent, false);
            holder = new TitleViewHolder(view);
        } else if (viewType == 3
                || viewType == 4
                || viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_todo_select_member, parent, false);
            holder = new MemberViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        // Each cast matches the holder class that onCreateViewHolder made for the same view type.
        switch (getItemViewType(index)) {
            case 0:
            case 3:
            case 4:
                bindMemberHolder((MemberViewHolder) holder, index);
                break;
            case 2:
                bindTitleHolder((TitleViewHolder) holder, index);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Roles are compared with the enum names without regard to case. Header markers and any
        // role that is not recognised fall through to code 2.
        String memberKind = members.get(position).getFigureRole();
        if (memberKind.equalsIgnoreCase(GroupFigureRole.OWNER.toString())
                || memberKind.equalsIgnoreCase(GroupFigureRole.ORATOR.toString())) {
            return 3;
        } else if (memberKind.equalsIgnoreCase(GroupFigureRole.MEMBER.toString())
                || memberKind.equalsIgnoreCase(GroupFigureRole.GUEST.toString())) {
            return 4;
        } else if (memberKind.equalsIgnoreCase("inviteMember")) {
            return 0;
        } else {
            return 2;
        }
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    /**
     * Binds an invite or person row, calling getItemViewType on this position and the next one to
     * pick layout details.
     */
    private void bindMemberHolder(final MemberViewHolder holder, int position) {
        if (members.size() != 0) {
            final LocalGroupMemberDTO member = members.get(position);
            if (member == null) {
                return;
            }
            if (getItemViewType(position) == 0) {
                // In a "CHAT" conversation the invite row shows the privacy tip and gets no click
                // listener here. Otherwise it shows the all-members label, and a tap calls
                // onMemberClicked with the placeholder entry.
                if (chatType.equals("CHAT")) {
                    holder.nameView.setText(R.string.tip_privacy_chat);
                } else {
                    holder.nameView.setText(R.string.all_channel_members);
                    holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            listener.onMemberClicked(member);
                        }
                    });
                }
                // The invite row shows only its text and divider; the person-row branch below
                // makes the avatar visible again.
                holder.avatarView.setVisibility(View.GONE);
                holder.selectView.setVisibility(View.GONE);
                holder.typeView.setVisibility(View.GONE);
                holder.dividerView.setVisibility(View.VISIBLE);
            } else if (getItemViewType(position) != 2) {
                holder.avatarView.setVisibility(View.VISIBLE);
                // The cast means context must be an Activity whenever person rows are bound.
                ImageUtils.loadImageWithPlaceholder((Activity) context, holder.avatarView,
                        member.getAvatarUrl(), R.drawable.default_avatar);
                // A non-null remark name takes priority over the nickname.
                if (member.getRemarkName() != null) {
                    holder.nameView.setText(member.getRemarkName());
                } else {
                    holder.nameView.setText(member.getNickName());
                }
                holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes the row's select ImageView so the listener can change how it
                        // looks.
                        listener.onMemberSelected(member, holder.selectView);
                    }
                });
            } else {
                holder.rootLayout.setClickable(false);
            }

            // The divider is hidden before a header and on the last row. In the eight-row example,
            // the orator at index 3 hides it because index 4 is a header, and c at index 7 hides
            // it because it is last.
            if (position + 1 < getItemCount()) {
                if (getItemViewType(position + 1) == 2) {
                    holder.dividerView.setVisibility(View.GONE);
                } else {
                    holder.dividerView.setVisibility(View.VISIBLE);
                }
            } else {
                holder.dividerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The marker string picks the header text. The two counting headers take their number from the
     * size of the spokes or normal list, passed as a string to the format resource.
     */
    private void bindTitleHolder(TitleViewHolder holder, int position) {
        if (members == null || members.isEmpty()) {
            return;
        }
        LocalGroupMemberDTO member = members.get(position);
        if (member == null) {
            return;
        }
        if ("title_owner".equals(member.getFigureRole())) {
            holder.titleView.setText(context.getString(R.string.str_group_host));
        } else if ("title_owner_spoke".equals(member.getFigureRole())) {
            holder.titleView.setText(context.getString(R.string.owner_and_spokesman_size, spokes.size() + ""));
        } else if ("title_normal".equals(member.getFigureRole())) {
            holder.titleView.setText(context.getString(R.string.group_member_list, normalMembers.size() + ""));
        }
    }

    /**
     * Caches the child views of item_todo_select_member; invite rows and person rows both use it.
     */
    class MemberViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rootLayout;

        ImageView selectView;

        ImageView avatarView;

        TextView nameView;

        TextView typeView;

        TextView joinTimeView;

        View dividerView;

        public MemberViewHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_root);
            selectView = (ImageView) itemView.findViewById(R.id.iv_todo_select_memvber);
            avatarView = (ImageView) itemView.findViewById(R.id.ci_member_avatar);
            nameView = (TextView) itemView.findViewById(R.id.tv_member_name);
            typeView = (TextView) itemView.findViewById(R.id.tv_member_type);
            joinTimeView = (TextView) itemView.findViewById(R.id.tv_join_time);
            dividerView = itemView.findViewById(R.id.divide_line);
        }

    }

    /**
     * Caches the single title TextView of item_group_kind.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.front);
        }

    }

    /**
     * The invite row outside "CHAT" conversations fires onMemberClicked; owner, orator, member and
     * guest rows fire onMemberSelected.
     */
    public interface MemberActionListener {

        void onMemberClicked(LocalGroupMemberDTO member);

        void onMemberSelected(LocalGroupMemberDTO member, View selectView);

    }

}
