/*
 * Drives a RecyclerView of mixed rows, where each GroupMoreDTO decides its row kind: a section
 * title, an action entry, a friend group or a private local group. One layout holds all four
 * parts, and binding shows the one that applies and hides the rest. Clicks go to an ActionListener
 * with the holder's current layout position. Friend-group rows can be reordered by drag through
 * the ItemTouchCallback methods, which swap entries in the shared groups list. Sort mode only
 * toggles the drag handle, and only rows bound after it is set show the change.
 */
package com.cyvenex.hoho.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.DialogCache;
import com.cyvenex.hoho.model.FriendGroupDTO;
import com.cyvenex.hoho.model.GroupMoreDTO;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.LocalGroupMemberDTO;
import com.cyvenex.hoho.ui.adapter.viewholder.GroupMoreViewHolder;
import com.cyvenex.hoho.ui.callback.DragItemCallback;
import com.cyvenex.hoho.utils.AppContextUtils;
import com.cyvenex.hoho.utils.DateUtils;
import com.cyvenex.hoho.utils.ImageUtils;

import java.util.Collections;
import java.util.List;

public class GroupMoreAdapter extends RecyclerView.Adapter<GroupMoreViewHolder> implements DragItemCallback.ItemTouchCallback {

    private Activity activity;
    private ActionListener listener;
    private List<GroupMoreDTO> groups;
    /**
     * Position of the first friend-group row seen during binding, or -1 until one is bound.
     * moveItem uses it as the lower bound for reordering.
     */
    private int firstFriendGroupPosition = -1;
    private boolean sortMode = false;
    /**
     * These texts are resolved from resources once, when the class initializes. isNormalAction
     * compares row actions against the chat and add-friend texts.
     */
    public static final String CHAT_ACTION_TEXT = AppContextUtils.getString2(R.string.group_friend_gochat);
    public static final String ADD_FRIEND_ACTION_TEXT = AppContextUtils.getString2(R.string.str_add_friend_group);
    public static final String ABOUT_GROUP_ACTION_TEXT = AppContextUtils.getString2(R.string.str_about_group);

    public GroupMoreAdapter(Activity activity, List<GroupMoreDTO> groups) {
        this.activity = activity;
        this.groups = groups;
    }

    @Override
    public GroupMoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public GroupMoreViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_more_list, parent, false);
        return new GroupMoreViewHolder(view, activity);
    }

    public void setSortMode(boolean sortMode) {
        this.sortMode = sortMode;
    }

    @Override
    public void onBindViewHolder(final GroupMoreViewHolder holder, int position) {
        bindItemView(holder, position);
    }

    /**
     * Field precedence picks the row kind: a non-empty title wins, then a non-empty action, then a
     * friend group, then a private group. So a DTO with both a title and an action renders as a
     * title.
     */
    public void bindItemView(final GroupMoreViewHolder holder, int position) {
        if (!TextUtils.isEmpty(groups.get(position).getTitle())) {
            holder.tvTitle.setVisibility(View.VISIBLE);
            holder.tvTitle.setText(groups.get(position).getTitle());
            holder.rlAction.setVisibility(View.GONE);
            holder.rlGroupPrivate.setVisibility(View.GONE);
            holder.rlFriendGroup.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(groups.get(position).getAction())) {
            holder.tvTitle.setVisibility(View.GONE);
            holder.rlAction.setVisibility(View.VISIBLE);
            holder.tvAction.setText(groups.get(position).getAction());
            // Chat and add-friend actions get the add icon and no arrow. Every other action gets
            // an icon chosen by its text, plus an arrow.
            if (isNormalAction(groups.get(position).getAction())) {
                setActionIcon(holder.ivAction, groups.get(position).getAction());
            } else {
                holder.ivAction.setBackgroundResource(R.drawable.add_group);
            }
            holder.ivArrow.setVisibility(isNormalAction(groups.get(position).getAction()) ? View.VISIBLE : View.GONE);
            holder.rlGroupPrivate.setVisibility(View.GONE);
            holder.rlFriendGroup.setVisibility(View.GONE);
            holder.rlAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // getLayoutPosition is read at click time instead of capturing position,
                        // so clicks still map to the right entry after drags or removals.
                        listener.onActionClick(holder.getLayoutPosition());
                    }
                }
            });
        } else if (groups.get(position).getFriendGroupDTO() != null) {
            // Set only once, by the first friend-group row bound, and not reassigned anywhere else
            // in this class.
            if (firstFriendGroupPosition == -1) {
                firstFriendGroupPosition = position;
            }
            holder.tvTitle.setVisibility(View.GONE);
            holder.rlAction.setVisibility(View.GONE);
            holder.rlGroupPrivate.setVisibility(View.GONE);
            holder.rlFriendGroup.setVisibility(View.VISIBLE);
            bindFriendGroup(holder, groups.get(position).getFriendGroupDTO());
        } else if (groups.get(position).getPrivateGroup() != null) {
            holder.tvTitle.setVisibility(View.GONE);
            holder.rlAction.setVisibility(View.GONE);
            holder.tvAction.setText(groups.get(position).getAction());
            holder.rlGroupPrivate.setVisibility(View.VISIBLE);
            holder.rlFriendGroup.setVisibility(View.GONE);
            bindLocalGroup(holder, groups.get(position).getPrivateGroup());
        }
    }

    private void setActionIcon(ImageView iv, String action) {
        if (TextUtils.equals(action, AppContextUtils.getString2(R.string.str_member))) {
            iv.setBackgroundResource(R.drawable.group_more_member);
        } else if (TextUtils.equals(action, ABOUT_GROUP_ACTION_TEXT)) {
            iv.setBackgroundResource(R.drawable.group_more_info);
        } else if(TextUtils.equals(action, AppContextUtils.getString2(R.string.str_todo))){
            iv.setBackgroundResource(R.drawable.group_more_todo);
        }
    }

    private void bindLocalGroup(final GroupMoreViewHolder holder, LocalGroupDTO groupDTO) {
        if (!TextUtils.isEmpty(groupDTO.getLastMsgContent())) {
            holder.tvCreateTitle.setText(groupDTO.getLastMsgContent());
        } else {
            holder.tvCreateTitle.setText(groupDTO.getGroupName());
        }
        holder.tvCreateTime.setText(DateUtils.formatTime(groupDTO.getUpdateTime()));
        // The unread-count view is shown whenever DialogCache reports the group as accessible.
        if (DialogCache.getInstance().isGroupAccessible(groupDTO.getGroupId())) {
            holder.tvUnreadCount.setVisibility(View.VISIBLE);
        } else {
            holder.tvUnreadCount.setVisibility(View.GONE);
        }
        // Clearing first matters because holders are recycled; without it, avatars from earlier
        // groups would pile up in the container. A null or empty member list leaves the container
        // empty.
        holder.llMemberContainer.removeAllViews();
        if (groupDTO.getMemberList() != null) {
            for (LocalGroupMemberDTO member : groupDTO.getMemberList()) {
                SimpleDraweeView simpleDraweeView = (SimpleDraweeView) LayoutInflater.from(activity).inflate(R.layout.layout_avator, holder.llMemberContainer, false);
                ImageUtils.loadDraweeWithPlaceholder(activity, simpleDraweeView, member.getAvatarUrl(), R.drawable.default_avatar);
                holder.llMemberContainer.addView(simpleDraweeView);
            }
        }
        holder.rlGroupPrivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPrivateGroupClick(holder.getLayoutPosition());
                }
            }
        });
        holder.rlGroupPrivate.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onPrivateGroupLongClick(holder.getLayoutPosition());
                }
                // Returning true consumes the long press, so the normal click listener does not
                // also fire.
                return true;
            }
        });
    }

    private void bindFriendGroup(final GroupMoreViewHolder holder, FriendGroupDTO groupDTO) {
        ImageUtils.loadDraweeWithPlaceholder(activity, holder.ivGroupAvatar, groupDTO.getAvatarUrl(), R.drawable.default_group_avatar);
        ImageUtils.loadDraweeWithPlaceholder(activity, holder.ivOwnerAvatar, groupDTO.getOwnerAvatarUrl(), R.drawable.default_avatar);
        holder.tvGroupName.setText(groupDTO.getGroupName());
        // The member count is wrapped in parentheses, so 12 shows as (12).
        holder.tvMemberCount.setText("(" + groupDTO.getMemberCount() + ")");
        holder.tvGroupMaster.setText(groupDTO.getOwnerNickName());
        // Handle visibility comes from sortMode at bind time, so toggling sort mode needs a rebind
        // before it shows.
        holder.ivSort.setVisibility(sortMode ? View.VISIBLE : View.GONE);
        holder.ivSort.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    // The holder is passed so the listener can start a drag on this exact row.
                    listener.onSortDragStart(holder, holder.getLayoutPosition());
                }
                return true;
            }
        });
        holder.rlFriendGroup.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    listener.onFriendGroupLongClick(holder.getLayoutPosition());
                }
                return true;
            }
        });
        holder.rlFriendGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onFriendGroupClick(holder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    public void setActionListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void moveItem(int fromPosition, int toPosition) {
        // Both ends must be at or after firstFriendGroupPosition, which keeps titles and actions
        // above the friend groups from moving; while it is still -1, every position passes. The
        // move is a chain of adjacent swaps. With the first group at 3, moving 5 to 3 swaps 5 with
        // 4 and then 4 with 3, shifting the rows in between down by one.
        if (fromPosition > (firstFriendGroupPosition - 1) && toPosition > (firstFriendGroupPosition - 1)) {
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(groups, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(groups, i, i - 1);
                }
            }
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    @Override
    public void removeItem(int position) {
        // Removes the entry from the list shared with the caller, then tells the RecyclerView so
        // that only this row animates out.
        groups.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * 是否是普通的action
     */
    private boolean isNormalAction(String action) {
        // Requires a non-null action. bindItemView only calls it after checking that the action is
        // not empty.
        if (action.equals(ADD_FRIEND_ACTION_TEXT) || action.equals(CHAT_ACTION_TEXT)) {
            return false;
        } else {
            return true;
        }
    }

    public interface ActionListener {
        void onActionClick(int position);

        void onFriendGroupClick(int position);

        void onFriendGroupLongClick(int position);

        void onSortDragStart(GroupMoreViewHolder holder, int position);

        void onPrivateGroupLongClick(int position);

        void onPrivateGroupClick(int position);
    }
}
