/*
 * Shows each connected user as one nickname per row, so that the rows read as a single run-on
 * list. Every name except the one at the last data position gets a list separator after it. The
 * constructor fixes the row layout, and convert passes each bound row to convertUser.
 */
package com.cyvenex.hoho.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyvenex.hoho.R;

import hoho.appk12.common.service.facade.model.ConnectedUser;

import java.util.List;

public class ConnectUserAdapter extends BaseQuickAdapter<ConnectedUser, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, ConnectedUser item) {
        convertUser(helper, item);
    }

    public ConnectUserAdapter(List<ConnectedUser> list) {
        super(R.layout.item_k12_board_connect_user, list);
    }

    protected void convertUser(BaseViewHolder holder, final ConnectedUser connectedUser) {
        String nickName;
        // every name except the last is followed by a separator
        if (holder.getLayoutPosition() != getData().size() - 1) {
            nickName = connectedUser.getNickName() + "、";
        } else {
            nickName = connectedUser.getNickName();
        }
        holder.setText(R.id.tv_connect_user_name, nickName);
    }
}
