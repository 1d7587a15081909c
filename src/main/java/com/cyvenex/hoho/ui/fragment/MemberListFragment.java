/*
 * Shows a group's members in a vertical list, split into a leaders section and a normal section.
 * setup wires the layout manager and loader, then loadMembers takes the group from GroupCache. If
 * the cached member list is empty, it loads the members from the database and writes them back to
 * the cache. The members are then sorted by role into the two sections and bound to a new
 * MemberAdapter. Adapter callbacks are forwarded to an optional action listener and an optional
 * select listener set by the host.
 */
package com.cyvenex.hoho.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.cyvenex.hoho.database.LocalGroupMemberDao;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.LocalGroupMemberDTO;
import com.cyvenex.hoho.ui.adapter.MemberAdapter;
import com.cyvenex.hoho.utils.GroupUtils;

import hoho.appserv.common.service.facade.model.enums.GroupFigureRole;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MemberListFragment extends BaseFragment
        implements MemberAdapter.MemberClickListener, MemberAdapter.MemberActionCallback {

    RecyclerView recyclerView;

    /**
     * Fragment arguments. containOwner defaults to true when no argument overrides it.
     */
    String groupId;
    boolean chooseMember;
    boolean containOwner = true;

    private MemberAdapter adapter;
    private LocalGroupMemberDao memberLoader;
    // Member select listener
    private MemberSelectListener selectListener;

    // Member action listener
    private MemberActionListener actionListener;
    private LocalGroupDTO group;
    /**
     * True when the viewer's figure in this group is the owner's figure; passed to the adapter.
     */
    private boolean isOwner = false;
    private List<LocalGroupMemberDTO> leaders = new ArrayList<>();
    private List<LocalGroupMemberDTO> normalMembers = new ArrayList<>();
    /**
     * Holds the two sections under the keys "SPOKES" and "NORMAL", referring to the same list
     * objects as leaders and normalMembers.
     */
    private HashMap<String, List<LocalGroupMemberDTO>> memberGroups = new HashMap<>();

    /**
     * The order matters: the layout manager and loader must exist before loadMembers binds the
     * adapter and may query the database.
     */
    public void setup() {
        setupLayoutManager();
        createMemberLoader();
        loadMembers();
    }

    private void setupLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void createMemberLoader() {
        memberLoader = new LocalGroupMemberDao();
    }

    public void loadMembers() {
        // Returns before touching any list when the group is not cached, so no adapter is bound.
        group = GroupCache.getInstance().getGroup(groupId);
        if (group == null) return;
        isOwner = TextUtils.equals(group.getFigureId(), group.getOwnerFigureId());

        // Both lists are cleared first, so calling loadMembers again rebuilds the lists rather
        // than appending.
        normalMembers.clear();
        leaders.clear();

        List<LocalGroupMemberDTO> members = new ArrayList<>();
        if (group != null) {
            members = group.getMemberList();
        }

        if (members != null) {
            // An empty cached list falls back to the database, and the result is stored on the
            // cached group so later loads skip the query.
            if (members.size() == 0) {
                if (memberLoader == null) {
                    memberLoader = new LocalGroupMemberDao(context);
                }
                members = memberLoader.findMembersByGroup(groupId);
                GroupCache.getInstance().getGroup(groupId).setMemberList(members);
            }

            /**
             * Split list by role
             */
            if (members.size() != 0) {
                LocalGroupMemberDTO leader = null;
                List<LocalGroupMemberDTO> guests = new ArrayList<>();
                ArrayList<LocalGroupMemberDTO> normals = new ArrayList<>();
                for (LocalGroupMemberDTO member : members) {
                    String role = member.getFigureRole();
                    // A member with no role counts as an ordinary member and lands in the normal
                    // section.
                    if (TextUtils.isEmpty(role)) role = "MEMBER";
                    // The owner is kept only when containOwner is true. Otherwise it is left out
                    // of both sections. With several owners, the last one seen wins.
                    if (role.equals(GroupFigureRole.OWNER.toString())) {
                        if (containOwner) {
                            leader = member;
                        }
                    } else if (role.equals(GroupFigureRole.ORATOR.toString()) || role.equals(GroupFigureRole.GUEST.toString())) {
                        guests.add(member);
                    } else {
                        normals.add(member);
                    }
                }
                if (leader != null) leaders.add(leader); //群主添加到第一个位置
                leaders.addAll(guests);//组长在后

                // Only the normal section is sorted. Orators and guests keep the order they had in
                // the group's list.
                GroupUtils.getInstance().sortByJoinTime(normals);
                normalMembers.addAll(normals);

                memberGroups.put("SPOKES", leaders);
                memberGroups.put("NORMAL", normalMembers);

                // Bound only when there is at least one member.
                bindAdapter();
            }
        }
    }

    /**
     * Bind members to adapter
     */
    private void bindAdapter() {
        // A fresh adapter is built on every load with the current group, owner flag and sections.
        // It is only attached when the list view still exists.
        adapter = new MemberAdapter(getContext());
        adapter.setData(group, isOwner, memberGroups, chooseMember, containOwner);
        adapter.setActionCallback(this);
        adapter.setClickListener(this);
        if (recyclerView != null) recyclerView.setAdapter(adapter);
    }

    public MemberAdapter getAdapter() {
        return adapter != null ? adapter : null;
    }

    @Override
    public void onMemberDeleteRequested(LocalGroupMemberDTO member) {
        // Adapter callbacks are passed on only while an action listener is set; otherwise they are
        // dropped.
        if (actionListener != null) {
            actionListener.onMemberTapped(member);
        }
    }

    @Override
    public void onMemberEditRequested(LocalGroupMemberDTO member) {
        if (actionListener != null) {
            actionListener.onMemberDeleteRequested(member);
        }
    }

    @Override
    public void onMemberDetailRequested(LocalGroupMemberDTO member) {
        if (actionListener != null) {
            actionListener.onMemberEditRequested(member);
        }
    }

    @Override
    public void onMemberActionAt(LocalGroupMemberDTO member, int actionStatus) {
        if (actionListener != null) {
            actionListener.onMemberActionAt(member, actionStatus);
        }
    }

    @Override
    public void onListChanged() {
        if (actionListener != null) {
            actionListener.onListChanged();
        }
    }

    @Override
    public void onMemberChosen(LocalGroupMemberDTO member) {
        // Selection is reported only when a select listener is set.
        if (selectListener != null) {
            selectListener.onMemberChosen(member);
        }
    }

    public void setSelectListener(MemberSelectListener listener) {
        this.selectListener = listener;
    }

    public void setActionListener(MemberActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Callback interface for member action
     */
    public interface MemberActionListener {

        void onListChanged();

        void onMemberTapped(LocalGroupMemberDTO member);

        void onMemberActionAt(LocalGroupMemberDTO member, int actionStatus);

        void onMemberDeleteRequested(LocalGroupMemberDTO member);

        void onMemberEditRequested(LocalGroupMemberDTO member);
    }

    /**
     * Implemented by the host when the list is used to pick a member.
     */
    public interface MemberSelectListener {

        void onMemberChosen(LocalGroupMemberDTO member);
    }
}
