/*
 * Shows the devices returned by SyncApi.getMyDevices in a list. onAuthStarted hides the list, sets
 * up the top bar and calls loadDevices, whose callback passes the returned DeviceInfo list to
 * showDevices. The list becomes visible with a new DeviceAdapter only when the result is
 * non-empty.
 */
package com.cyvenex.hoho.ui.activity.me;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.adapter.DeviceAdapter;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.cif.common.service.facade.model.DeviceInfo;

import java.util.List;

public class MyDevicesActivity extends BaseActivity {

    private static final String TAG = MyDevicesActivity.class.getName();

    private DeviceAdapter adapter;
    /**
     * Set in onAuthStarted and used as the adapter's context; showDevices does nothing while it is
     * null.
     */
    private Activity self;
    ListView deviceList;
    TopView topView;


    void onAuthStarted() {
        self = this;
        setupTopBar();
        // Hidden until a non-empty result arrives, so an empty or failed load leaves the list
        // hidden.
        this.deviceList.setVisibility(View.GONE);
        loadDevices();
    }

    private void setupTopBar() {
        topView.setAppTitle(getString(R.string.str_my_devices));
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();

    }

    void loadDevices() {
        SyncApi.getInstance().getMyDevices(new SyncApi.CallBack() {
            @Override
            public void success(Object obj) {
                onDevices((List<DeviceInfo>) obj);
            }

            public void onDevices(List<DeviceInfo> deviceInfos) {
                showDevices(deviceInfos);
            }

            @Override
            public void failed(String message, int code) {

            }
        });

    }

    void showDevices(List<DeviceInfo> deviceInfos) {
        // A null or empty list changes nothing and keeps any adapter already set; each non-empty
        // result replaces the adapter.
        if (self != null && deviceInfos != null && deviceInfos.size() > 0) {
            this.deviceList.setVisibility(View.VISIBLE);
            adapter = new DeviceAdapter(self, deviceInfos);
            deviceList.setAdapter(adapter);
        }

    }
}
