/*
 * Handles the command data channel. Its open and close states set flags on HHApplication, and its
 * text messages are decoded into WebRtcMessage objects. On open, it notifies the RtcListener and
 * the event center. It then connects the file channel, but only when that channel is not already
 * connected and a stored blackboard device id exists. Every decoded message goes to the listener,
 * and board-file MD5 responses also go to an event and the optional MD5Listener.
 */
package com.cyvenex.hoho.ui.activity.k12.webrtc.datachannel;

import android.text.TextUtils;
import android.util.Log;

import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.ui.activity.k12.webrtc.client.GsonUtils;
import com.cyvenex.hoho.ui.activity.k12.webrtc.client.MD5Listener;
import com.cyvenex.hoho.ui.activity.k12.webrtc.client.RtcListener;
import com.cyvenex.hoho.ui.activity.k12.webrtc.controller.WebRtcFileController;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.WebRtcMessage;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.WebRtcMessageType;
import com.cyvenex.hoho.utils.GsonUtil;
import com.cyvenex.hoho.utils.UserPrefs;

import hoho.appk12.common.service.facade.model.BlackboardDTO;

import java.nio.charset.CharacterCodingException;

import org.webrtc.DataChannel;

class MessageDataChannelObserver extends BaseDataChannelObserver {

    MD5Listener md5Listener;

    MessageDataChannelObserver(DataChannel dc, String id, RtcListener listener, MD5Listener md5Listener) {
        super(dc, id, listener);
        this.md5Listener = md5Listener;
    }

    @Override
    public void onBufferedAmountChange(long previousAmount) {

    }

    @Override
    public void onStateOpen() {
        Log.e("yzw---", "消息管道连接成功");
        // The flag is set before onConnection and MESSAGE_CHANNEL_OPENED, so code reacting to
        // either already sees the channel as connected.
        HHApplication.isMessageChannelConnected = true;
        mListener.onConnection(id);

        EventCenter.getInstance().post(EventCenter.MESSAGE_CHANNEL_OPENED);

        if (!HHApplication.fileChannelConnected) {
            String info = UserPrefs.getBlackboardInfo();
            BlackboardDTO dto = (BlackboardDTO) GsonUtil.fromJsonAuto(info, BlackboardDTO.class);
            // connect() runs only when the stored info parses to a DTO with a non-empty device id;
            // otherwise no file channel is started.
            if (dto != null && !TextUtils.isEmpty(dto.getDeviceId())) {
                WebRtcFileController.getInstance(dto.getDeviceId()).connect();
            }
        }
    }

    @Override
    public void onStateClose() {
        Log.e("yzw---", "消息管道关闭");
        HHApplication.isMessageChannelConnected = false;
        dc.close();
        if (HHApplication.isRtcSessionActive) {
            HHApplication.isRtcSessionActive = false;
        }
    }

    @Override
    public void onMessage(DataChannel.Buffer buffer) {


        try {
            charBuffer = decoder.decode(buffer.data.asReadOnlyBuffer());
            Log.d("yzw", "dc onCommandMessage roomId " + id + "\n" + charBuffer.toString());
            WebRtcMessage message = GsonUtils.getMessageFromJson(charBuffer.toString());

            // The listener receives every decoded message, whether or not the type lookup below
            // matches.
            mListener.onCommandMessage(id, message);

            // Type and operation combine into one lookup key: type 3 with operation 12 gives 3012.
            // A key with no matching WebRtcMessageType yields null and is skipped.
            WebRtcMessageType type = WebRtcMessageType.getType(message.type * 1000 + message.param.operation);
            if (type != null) {
                if (type.equals(WebRtcMessageType.BoardFileMD5Response)) {
                    EventCenter.getInstance().post(EventCenter.BOARD_FILE_MD5_RESPONSE, message);
                    if (md5Listener != null) {
                        md5Listener.onMD5Response(message);
                    }
                }
            }
        } catch (CharacterCodingException e) {
            e.printStackTrace();
        }
    }

}
