/*
 * Binds network friend entries to a fixed row layout through BaseQuickAdapter, whose convert hands
 * each item to bindFriend. A row shows the nickname and the avatar with a default placeholder. It
 * also shows either a waiting-for-activation label or the formatted join time.
 */
package com.cyvenex.hoho.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.utils.DateUtils;
import com.cyvenex.hoho.utils.ImageUtils;

import hoho.appserv.common.service.facade.model.NetworkFriendsDTO;

import java.util.List;

public class NetworkFriendAdapter extends BaseQuickAdapter<NetworkFriendsDTO, BaseViewHolder> {

    private Activity activity;

    public NetworkFriendAdapter(Activity activity, List<NetworkFriendsDTO> data) {
        super(R.layout.item_network_not_manager, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, NetworkFriendsDTO item) {
        bindFriend(helper, item);
    }

    protected void bindFriend(final BaseViewHolder helper, NetworkFriendsDTO friend) {
        TextView titleTv = helper.getView(R.id.title);
        final SimpleDraweeView memberImg = helper.getView(R.id.rember_img);

        // The check area of this row layout is always hidden by this adapter.
        helper.getView(R.id.linelay_check).setVisibility(View.GONE);
        TextView timeTv = helper.getView(R.id.time);

        // Only a firstLogin value of exactly "N" shows the waiting label; any other value, null
        // included, shows the join time.
        if (TextUtils.equals(friend.getFirstLogin(), "N")) {
            timeTv.setText(activity.getString(R.string.wait_active));
        } else {
            long time = friend.getJoinTime();
            timeTv.setText(DateUtils.formatJoinTime(time));
        }

        titleTv.setText(friend.getNickName());
        ImageUtils.loadImageWithPlaceholder(activity, memberImg, friend.getAvatarUrl(),R.drawable.default_avatar);
    }
}
