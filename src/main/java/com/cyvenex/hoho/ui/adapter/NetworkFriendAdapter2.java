package com.cyvenex.hoho.ui.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.NetworkFriendSectionDTO;
import com.cyvenex.hoho.utils.DateUtils;
import com.cyvenex.hoho.utils.ImageUtils;

import hoho.appserv.common.service.facade.model.NetworkFriendsDTO;

import java.util.List;

/**
 * Members of a company network or department. A row shows the member's avatar, nickname and join
 * time (or that the member has not activated yet); the row, "invite again" (inactive members
 * only), "change department" and "delete" are child clicks for the screen.
 */
public class NetworkFriendAdapter2 extends BaseSectionQuickAdapter<NetworkFriendSectionDTO, BaseViewHolder> {

    public NetworkFriendAdapter2(List<NetworkFriendSectionDTO> data) {
        super(R.layout.item_network_member2, R.layout.item_network_member2_header, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, NetworkFriendSectionDTO item) {
        helper.setText(R.id.tv_header, item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, NetworkFriendSectionDTO item) {
        NetworkFriendsDTO member = item.t;
        // Only a firstLogin of exactly "N" counts as not activated. Null or any other value is
        // shown with a join time.
        boolean inactive = TextUtils.equals(member.getFirstLogin(), "N");
        helper.setText(R.id.title, member.getNickName());
        if (inactive) {
            helper.setText(R.id.time, R.string.wait_active);
        } else {
            helper.setText(R.id.time, DateUtils.formatJoinTime(member.getJoinTime()));
        }
        // Shows "invite again" only for inactive members. It is set on every bind because rows are
        // recycled.
        helper.setGone(R.id.tv_invite_again, inactive);
        ImageUtils.loadImageWithPlaceholder(mContext, helper.getView(R.id.rember_img), member.getAvatarUrl(), R.drawable.default_avatar);
        // These clicks reach the screen's item-child click listener, which tells them apart by
        // view id.
        helper.addOnClickListener(R.id.ll_top)
                .addOnClickListener(R.id.tv_invite_again)
                .addOnClickListener(R.id.tv_change_department)
                .addOnClickListener(R.id.tv_delete);
    }
}
