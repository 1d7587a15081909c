package com.cyvenex.hoho.ui.activity.k12.webrtc.datachannel;

import android.util.Log;

import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.ui.activity.k12.webrtc.client.RtcListener;

import org.webrtc.DataChannel;

/**
 * Watches the file channel's state and mirrors it into the app-wide fileChannelConnected flag;
 * incoming messages are ignored.
 */
class DefaultChannelObserver extends BaseDataChannelObserver {

    DefaultChannelObserver(DataChannel dc, String id, RtcListener listener) {
        super(dc, id, listener);
    }

    @Override
    public void onStateChange() {
        super.onStateChange();
    }

    @Override
    public void onStateOpen() {
        Log.e("rtc---", "文件管道连接成功");
        // The flag is set before the open event is posted, so event handlers see the channel as
        // connected.
        HHApplication.fileChannelConnected = true;
        EventCenter.getInstance().post(EventCenter.FILE_CHANNEL_OPEN);
    }

    @Override
    public void onStateClose() {

        Log.e("rtc---", "文件管道关闭");
        
        // The channel is closed here as well, and then the connected flag is cleared.
        dc.close();

        HHApplication.fileChannelConnected = false;
        if (HHApplication.boardConnected) {
            // A pending fileChannelClosing flag is reset only while the board itself is still
            // marked connected; otherwise it stays as it was.
            if (HHApplication.fileChannelClosing) {
                HHApplication.fileChannelClosing = false;
            } else if (!HHApplication.boardConnected) {

            }

        }
    }

    @Override
    public void onBufferedAmountChange(long previousAmount) {

    }

    @Override
    public void onMessage(DataChannel.Buffer buffer) {

    }
}
