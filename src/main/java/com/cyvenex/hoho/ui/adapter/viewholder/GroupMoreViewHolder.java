/*
 * Caches the views of a group list row whose layout can show a title, an action row with icon and
 * arrow, a friend group block with group and owner avatars, name, member count and owner text, and
 * a private group chat block with a member container, creation time, title and unread count, plus
 * a sort icon and a divider. All lookups happen once in the constructor.
 */
package com.cyvenex.hoho.ui.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;

public class GroupMoreViewHolder extends RecyclerView.ViewHolder {

    public TextView tvTitle;

    public RelativeLayout rlAction;
    public TextView tvAction;
    public ImageView ivAction;
    public ImageView ivArrow;
    //朋友组头像
    public RelativeLayout rlFriendGroup;
    public SimpleDraweeView ivGroupAvatar;
    public SimpleDraweeView ivOwnerAvatar;
    public TextView tvGroupName;
    public TextView tvMemberCount;
    public TextView tvGroupMaster;

    public ImageView ivSort;
    public View divider;

    //群聊
    public RelativeLayout rlGroupPrivate;
    public LinearLayout llMemberContainer;
    public TextView tvCreateTime;
    public TextView tvCreateTitle;
    public TextView tvUnreadCount;

    public GroupMoreViewHolder(View itemView, Context context) {
        super(itemView);

        tvTitle = (TextView) itemView.findViewById(R.id.tv_title);

        rlAction = (RelativeLayout) itemView.findViewById(R.id.rl_action);
        tvAction = (TextView) itemView.findViewById(R.id.tv_action);
        // ivAction is bound to the bare R.id.iv id.
        ivAction = (ImageView) itemView.findViewById(R.id.iv);
        ivArrow = (ImageView) itemView.findViewById(R.id.iv_arrow);

        // Lookups run in a different order from the field declarations; each is independent, so
        // the order has no effect.
        rlGroupPrivate = (RelativeLayout) itemView.findViewById(R.id.rl_group_private);
        llMemberContainer = (LinearLayout) itemView.findViewById(R.id.ll_member_container);
        tvCreateTime = (TextView) itemView.findViewById(R.id.tv_create_time);
        tvCreateTitle = (TextView) itemView.findViewById(R.id.tv_create_title);
        tvUnreadCount = (TextView) itemView.findViewById(R.id.tv_unread_count);

        rlFriendGroup = (RelativeLayout) itemView.findViewById(R.id.rl_friend_group);
        ivGroupAvatar = (SimpleDraweeView) itemView.findViewById(R.id.ci_group_avatar);
        ivOwnerAvatar = (SimpleDraweeView) itemView.findViewById(R.id.ci_owner_avatar);
        tvGroupName = (TextView) itemView.findViewById(R.id.tv_group_name);
        tvMemberCount = (TextView) itemView.findViewById(R.id.tv_group_member_count);
        tvGroupMaster = (TextView) itemView.findViewById(R.id.tv_group_master);

        // A missing id in the inflated layout leaves the field null.
        ivSort = (ImageView) itemView.findViewById(R.id.iv_sort);

        // Kept as a plain View with no cast, so any view type with this id works.
        divider = itemView.findViewById(R.id.divider);

    }

}
