/*
 * Lists BlueDeviceBean entries from a caller-supplied list, one row each, showing the name and a
 * 0–5 rating derived from the device's RSSI. getView inflates item_bluetooth_board only for new
 * rows and keeps the two child views in a ViewHolder stored as the row tag, so recycled rows skip
 * findViewById. Item ids are simply positions.
 */
package com.cyvenex.hoho.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.BlueDeviceBean;

import java.util.List;

public class BlueDeviceAdapter extends BaseAdapter {

    private List<BlueDeviceBean> devices;
    private Context context;

    public BlueDeviceAdapter(Context context, List<BlueDeviceBean> devices) {
        super();
        this.context = context;
        this.devices = devices;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return getDevice(position);
    }

    public BlueDeviceBean getDevice(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bluetooth_board, parent, false);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.levelBar = (RatingBar) convertView.findViewById(R.id.rb_level);
            // The holder rides on the row's tag; the else branch relies on every recycled row
            // having been created here.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.nameText.setText(getDevice(position).getName());
        setSignalRating(viewHolder.levelBar, getDevice(position));
        return convertView;
    }

    /**
     * Maps RSSI to stars by falling thresholds: -65 misses the first branch, passes rssi > -70 and
     * gets 4; -95 gets 1; -110 or lower gets 0. The first branch needs a negative value, so 0 or
     * any positive RSSI falls through to the second test and gets 4.
     */
    private void setSignalRating(RatingBar levelBar, BlueDeviceBean device) {
        int rssi = device.getRssi();
        if (rssi < 0 && rssi > -60) {
            levelBar.setRating(5);
        } else if (rssi > -70) {
            levelBar.setRating(4);
        } else if (rssi > -80) {
            levelBar.setRating(3);
        } else if (rssi > -90) {
            levelBar.setRating(2);
        } else if (rssi > -110) {
            levelBar.setRating(1);
        } else {
            levelBar.setRating(0);
        }
    }

    private class ViewHolder {

        private TextView nameText;
        private RatingBar levelBar;
    }
}
