/*
 * Shows a list of school and company networks, each row with the network name and logo. The list
 * passed to the constructor is the one read from and is not copied. getView reuses a recycled row
 * when there is one, and otherwise inflates item_circle_list.
 */
package com.cyvenex.hoho.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.utils.ImageUtils;

import hoho.appserv.common.service.facade.model.NetworkDTO;
import hoho.appserv.common.service.facade.model.enums.NetworkType;

import java.util.List;

/**
 * List adapter for a person's school and company networks ({@link NetworkDTO}), each shown with
 * its logo; the NetworkDTO counterpart of {@link NetworkCircleAdapter}.
 */
public class NetworkCircleAdapter2 extends BaseAdapter {

    private Activity activity;

    private List<NetworkDTO> networks;

    public NetworkCircleAdapter2(Activity activity, List<NetworkDTO> networks) {
        this.activity = activity;
        this.networks = networks;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        return networks == null ? 0 : networks.size();
    }

    @Override
    public Object getItem(int position) {
        return getNetwork(position);
    }

    public NetworkDTO getNetwork(int position) {
        // There is no bounds check, so callers must pass 0 <= position < getCount().
        return networks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NetworkDTO network = getNetwork(position);
        if (convertView == null) {
            // Inflated with attachToRoot false, since the list view attaches the row itself.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_circle_list, parent, false);
        }
        SimpleDraweeView logo = (SimpleDraweeView) convertView.findViewById(R.id.iv_my_circle);
        TextView name = (TextView) convertView.findViewById(R.id.tv_name);
        name.setText(network.getName());
        // Set on every bind because a recycled row may come back with the logo in another state.
        logo.setVisibility(View.VISIBLE);
        // Only a type equal to the SCHOOL constant's name gets the school placeholder; any other
        // value, including null, gets the company one.
        int resId = NetworkType.SCHOOL.name().equals(network.getNetworkType()) ? R.drawable.school_default : R.drawable.company_default;
        // resId is the default image for when the network has no logo or it cannot be loaded.
        ImageUtils.loadImage(activity, logo, network.getLogo(), resId);
        return convertView;
    }
}
