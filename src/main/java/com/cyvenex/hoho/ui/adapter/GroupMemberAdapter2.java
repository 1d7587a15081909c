/*
 * Binds each NetworkFriendsDTO into an item_group_member row showing the member's avatar and
 * nickname. convert casts every item, so the list must hold only NetworkFriendsDTO objects.
 */
package com.cyvenex.hoho.ui.adapter;

import android.app.Activity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.utils.ImageUtils;

import hoho.appserv.common.service.facade.model.NetworkFriendsDTO;

import java.util.List;

public class GroupMemberAdapter2 extends BaseQuickAdapter {
    public GroupMemberAdapter2(List data) {
        super(R.layout.item_group_member, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindMember(helper, (NetworkFriendsDTO) item);
    }

    protected void bindMember(BaseViewHolder holder, NetworkFriendsDTO networkFriendsDTO) {
        // Casts the base adapter's context to Activity, so the list must be hosted where that
        // context is an Activity. The default avatar is the placeholder.
        ImageUtils.loadDraweeWithPlaceholder((Activity) mContext, (SimpleDraweeView) holder.getView(R.id.sdv_member_avatar), networkFriendsDTO.getAvatarUrl(), R.drawable.default_avatar);
        holder.setText(R.id.tv_member_name, networkFriendsDTO.getNickName());
    }
}
