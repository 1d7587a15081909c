/*
 * Logs download events for a WebRTC client. Of the RtcListener callbacks, only onDownloadFinish
 * does anything: it logs the local path, and the other interface methods are empty. Two extra
 * methods outside the interface log the start path and the current and total counts. All three log
 * at error level under one tag.
 */
package com.cyvenex.hoho.ui.activity.k12.webrtc.client;

import com.cyvenex.hoho.ui.activity.k12.webrtc.model.BoardFileInfo;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.WebRtcMessage;
import com.cyvenex.mobile.common.log.Logger2;

public class DownloadRtcListener implements RtcListener {

    private static String TAG = "dev-DownloadRtcListener";

    @Override
    public void onStatusChanged(String newStatus) {

    }

    @Override
    public void onCommandMessage(String roomId, WebRtcMessage webRtcMessage) {

    }

    @Override
    public void onConnection(String roomId) {

    }

    @Override
    public void onScreenCome(String roomId) {

    }

    @Override
    public void onDownloadFinish(String path) {
        Logger2.error(TAG, "下载成功，本地路径为---" + path);
    }

    @Override
    public void onCameraMessage(String roomId, String message) {


    }

    public void onDownloading(long current, long total) {
        Logger2.error(TAG, "正在下载，total---" + total + ",current---" + current);
    }

    public void onStartDownload(BoardFileInfo boardFileInfo) {
        Logger2.error(TAG, "开始下载，下载路径为---" + boardFileInfo.path);
    }

}
