/*
 * Lists school or company networks in swipeable rows, each with a delete action. Deleting closes
 * the row's swipe layout and removes the entry from the list passed in at construction, which is
 * held, not copied. It then refreshes all rows and reports the removed network to the listener.
 */
package com.cyvenex.hoho.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.swipeLayout.SwipeLayout;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.hoho.utils.ViewUtils;

import hoho.appserv.common.service.facade.model.NetworkDTO;
import hoho.appserv.common.service.facade.model.enums.NetworkType;

import java.util.List;

/**
 * @描述: 可以删除的network
 */
public class NetworkAdapter extends AbstractHolderAdapter {

    private List<NetworkDTO> networks;
    private Activity activity;
    private OnNetworkDeleteListener listener;

    public NetworkAdapter (Activity activity, List<NetworkDTO> networks) {
        this.activity = activity;
        this.networks = networks;
    }

    public void setListener(OnNetworkDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return networks.size();
    }

    public NetworkDTO getNetwork(int position) {
        return networks.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getNetwork(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the same swipe-layout view ID for every position. bindView uses it to find the row's
     * SwipeLayout.
     */
    @Override
    public int mapPosition(int position) {
        return R.id.sw_layout;
    }

    @Override
    public View newView(int position, ViewGroup parent) {
        return LayoutInflater.from(activity).inflate(R.layout.item_group_network_has_add,parent,false);
    }

    @Override
    public void bindView(final int position, final View itemView) {
        LinearLayout linDelete = ViewUtils.findViewCached(itemView, R.id.lin_delete);
        TextView tvName = ViewUtils.findViewCached(itemView, R.id.tv_name);
        SimpleDraweeView ivAvatar = ViewUtils.findViewCached(itemView, R.id.iv_my_circle);
        final NetworkDTO networkDTO = getNetwork(position);
        // School networks default to the school image, and every other type falls back to the
        // company image. getNetworkType must not return null.
        int defaultResId = networkDTO.getNetworkType().equals(NetworkType.SCHOOL.name()) ? R.drawable.school_default : R.drawable.company_default;
        ImageUtils.loadDraweeImageWithDefault(activity, ivAvatar, networkDTO.getLogo(), defaultResId);
        tvName.setText(networkDTO.getName());
        linDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SwipeLayout swipeLayout = (SwipeLayout) itemView.findViewById(mapPosition(position));
                swipeLayout.close();
                // position was captured at bind time. The full notifyDataSetChanged below rebinds
                // every row, so later deletes use updated positions.
                networks.remove(position);
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onNetworkDeleted(networkDTO);
                }
            }
        });
    }

    public interface OnNetworkDeleteListener {
        void onNetworkDeleted(NetworkDTO deleted);
    }
}
