package com.cyvenex.hoho.ui.activity.k12.webrtc.datachannel;

import android.util.Log;

import com.cyvenex.hoho.ui.activity.k12.webrtc.client.RtcListener;

import java.nio.charset.CharacterCodingException;

import org.webrtc.DataChannel;

/**
 * Decodes each camera-channel message as UTF-8 text and forwards it with the room id to the
 * listener's onCameraMessage; state and buffer changes are ignored.
 */
class CameraDataChannelObserver extends BaseDataChannelObserver {

    CameraDataChannelObserver(DataChannel dc, String id, RtcListener listener) {
        super(dc, id, listener);
    }

    @Override
    public void onStateOpen() {

    }

    @Override
    public void onStateClose() {

    }

    @Override
    public void onBufferedAmountChange(long previousAmount) {

    }

    @Override
    public void onMessage(DataChannel.Buffer buffer) {
        try {
            // Decoding a read-only view leaves the original buffer's position untouched; malformed
            // UTF-8 throws and that message is dropped after its stack trace is printed.
            charBuffer = decoder.decode(buffer.data.asReadOnlyBuffer());
            Log.d("rtc", "dc onCameraMessage roomId " + id + "\n" + charBuffer.toString());
            mListener.onCameraMessage(id, charBuffer.toString());
        } catch (CharacterCodingException e) {
            e.printStackTrace();
        }
    }
}
