/*
 * Starts a remote-control connection through WebRtcRemoteController unless
 * HHApplication.skipRemoteConnect is set. Callers either pass a device id directly or call
 * reconnect. Reconnect shows a toast and then uses the device id saved with the blackboard info in
 * UserPrefs.
 */
package com.cyvenex.hoho.ui.activity.k12.webrtc.controller;

import android.text.TextUtils;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.utils.GsonUtil;
import com.cyvenex.hoho.utils.ToastUtils;
import com.cyvenex.hoho.utils.UserPrefs;

import hoho.appk12.common.service.facade.model.BlackboardDTO;

public class WebRtcConnectUtil {

    public static void connect(String deviceId) {
        if (!HHApplication.skipRemoteConnect) {
            WebRtcRemoteController webRtcRemoteController = WebRtcRemoteController.getInstance(deviceId);
            webRtcRemoteController.connect();
        }
    }

    private static void connect() {
        if (!HHApplication.skipRemoteConnect) {
            // The stored JSON is parsed into a BlackboardDTO. Nothing happens when it is missing
            // or its device id is empty.
            BlackboardDTO blackboardDTO = (BlackboardDTO) GsonUtil.fromJson(UserPrefs.getBlackboardInfo(), BlackboardDTO.class);
            if (blackboardDTO != null) {
                if (!TextUtils.isEmpty(blackboardDTO.getDeviceId())) {
                    WebRtcRemoteController webRtcRemoteController = WebRtcRemoteController.getInstance(blackboardDTO.getDeviceId());
                    webRtcRemoteController.connect();
                }
            }
        }
    }

    /**
     * 重新连接
     */
    public static void reconnect() {
        // The toast is shown even when the skip flag prevents any connection.
        ToastUtils.showShortToast(HHApplication.appContext, HHApplication.appContext.getString(R.string.tip_reconnecting));
        connect();
    }

}
