/*
 * Declares the views of a swipeable group list row with two layouts: a small item whose fields end
 * in 1 and a big item whose fields end in 2, plus a self avatar block.
 */
package com.cyvenex.hoho.ui.adapter.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.ui.view.swipeLayout.SwipeLayout;

public class GroupViewHolder extends com.chad.library.adapter.base.BaseViewHolder {

    public RelativeLayout rlSelfAvatar;
    public SimpleDraweeView sdvSelfAvatar;

    public SwipeLayout swipeLayout;

    public LinearLayout llMainGroup;
    public RelativeLayout rlSmallItem;

    public SimpleDraweeView sdvSmallAvatar;
    public TextView tvGroupName1;
    public TextView tvGroupNumber1;
    public RelativeLayout rlGroupStopped;
    public TextView tvUnreadCount;
    public TextView tvLastMsg;
    public TextView tvAtMe;
    public TextView tvLastMsgDate1;
    public View divider1;

    public RelativeLayout rlBigItem;

    public SimpleDraweeView sdvBigAvatar;
    public TextView tvGroupName2;
    public TextView tvGroupNumber2;
    public TextView tvLastMsgDate2;
    public View divider2;

    public GroupViewHolder(View itemView) {
        // Nothing is looked up here, so every public field starts null.
        super(itemView);
    }
}
