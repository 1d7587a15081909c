/*
 * Lists the networks a figure belongs to as rows of logo and name, using a school or company
 * placeholder by network type. The list given to the constructor is read directly by getCount and
 * getView, so it must be non-null.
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

import hoho.appserv.common.service.facade.model.FigureNetworkDTO;
import hoho.appserv.common.service.facade.model.enums.NetworkType;

import java.util.List;

public class NetworkCircleAdapter extends BaseAdapter {

    private Activity activity;

    private List<FigureNetworkDTO> networks;

    /**
     * The activity serves both for inflating rows and for loading logos.
     */
    public NetworkCircleAdapter(Activity activity, List<FigureNetworkDTO> networks) {
        this.activity = activity;
        this.networks = networks;
    }

    @Override
    public int getCount() {
        return networks.size();
    }

    @Override
    public Object getItem(int position) {
        return getNetwork(position);
    }

    public FigureNetworkDTO getNetwork(int position) {
        return networks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FigureNetworkDTO figureNetwork = getNetwork(position);
        NetworkCircleViewHolder holder;
        if (convertView == null) {
            // Inflates against the parent for layout params without attaching, since the list
            // attaches the row itself.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_circle_list, parent, false);
            holder = new NetworkCircleViewHolder();
            holder.logo = (SimpleDraweeView) convertView.findViewById(R.id.iv_my_circle);
            holder.networkName = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        }else{
            holder = (NetworkCircleViewHolder) convertView.getTag();
        }
        holder.networkName.setText(figureNetwork.getNetworkName());
        // The logo is forced visible on each bind, whatever state a recycled view was in.
        holder.logo.setVisibility(View.VISIBLE);
        // Only the type string equal to the SCHOOL enum name gets the school placeholder; any
        // other value gets the company one.
        int resId = figureNetwork.getNetworkType().equals(NetworkType.SCHOOL.name()) ? R.drawable.school_default : R.drawable.company_default;
        ImageUtils.loadImage(activity, holder.logo, figureNetwork.getLogo(), resId);
        return convertView;
    }

    /**
     * Caches the logo and name views in the row's tag so recycled rows skip findViewById.
     */
    private class NetworkCircleViewHolder {

        SimpleDraweeView logo;

        TextView networkName;
    }
}
