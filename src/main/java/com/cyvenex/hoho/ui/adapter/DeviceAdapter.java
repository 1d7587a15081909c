/*
 * Lists the account's devices, one row per DeviceInfo, showing a device name, operating system,
 * first and last login dates and app version. Rows are recycled through a DeviceViewHolder kept in
 * the view tag, and getView sets every text field at each bind, so no value is left over from a
 * reused row.
 */
package com.cyvenex.hoho.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvenex.hoho.R;

import hoho.cif.common.service.facade.model.DeviceInfo;

import java.util.List;

public class DeviceAdapter extends BaseAdapter{

	private List<DeviceInfo> devices;
	private Activity ctx;


	/**
	 * The list is used as given and must not be null, because getCount calls size on it.
	 */
	public DeviceAdapter(Activity activity, List<DeviceInfo> data) {
		devices = data;
		ctx = activity;
	}

	@Override
	public int getCount() {
		return devices.size();
	}
	
	@Override
	public Object getItem(int position) {
		return getDevice(position);
	}
	
	public DeviceInfo getDevice(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final DeviceInfo device = getDevice(position);
		DeviceViewHolder ho;
		if (convertView == null) {
			ho = new DeviceViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(R.layout.item_my_devices, parent, false);
			ho.nameView = (TextView) convertView.findViewById(R.id.tv_device_name);
			ho.systemView = (TextView) convertView.findViewById(R.id.tv_device_system);
			ho.lastLoginView = (TextView) convertView.findViewById(R.id.tv_last_login_time);
			ho.firstLoginView = (TextView) convertView.findViewById(R.id.tv_first_login_time);
			ho.versionView = (TextView) convertView.findViewById(R.id.tv_hoho_version);
			convertView.setTag(ho);
			
		} else {
			ho = (DeviceViewHolder) convertView.getTag();
			
		}
		// A null brand or model becomes an empty string, so the contains check and the
		// concatenation below never see null.
		String brand = "";
		if(device.getDeviceBrand() != null) {
			brand = device.getDeviceBrand();
		}
		
		String model = "";
		if(device.getDeviceModel() != null) {
			model = device.getDeviceModel();
		}
		// The brand is left out when the model already contains it: brand "ABC" with model "ABC
		// 10" shows "ABC 10", while model "10" shows "ABC 10". An empty brand is contained in
		// every model, so only the model shows.
		if(model.contains(brand)) {
			ho.nameView.setText(model);
		} else {
			ho.nameView.setText(brand + " " + model);
		}
		
		// Unlike the name, these parts have no null guard, so a null type or version prints as
		// "null".
		ho.systemView.setText(device.getSystemType() + " " + device.getSystemVersion());
		// Both dates are formatted by the app's DateUtils.formatDate.
		ho.lastLoginView.setText(com.cyvenex.hoho.utils.DateUtils.formatDate(device.getLastUsedDate()));
		ho.firstLoginView.setText(com.cyvenex.hoho.utils.DateUtils.formatDate(device.getCreateDate()));
		ho.versionView.setText(device.getHohoVersion());
		return convertView;
	}

	private class DeviceViewHolder {
		TextView nameView;
		TextView systemView;
		TextView lastLoginView;
		TextView firstLoginView;
		TextView versionView;
	}

}
