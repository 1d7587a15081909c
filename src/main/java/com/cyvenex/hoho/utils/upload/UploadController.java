package com.cyvenex.hoho.utils.upload;

import com.cyvenex.hoho.ui.activity.k12.webrtc.controller.WebRtcFileController;
import com.cyvenex.hoho.ui.activity.k12.webrtc.datachannel.BaseDataChannelObserver;
import com.cyvenex.hoho.ui.activity.k12.webrtc.datachannel.UploadDataChannelObserver;
import com.cyvenex.mobile.common.log.Logger2;

import org.webrtc.DataChannel;
import org.webrtc.PeerConnection;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends a local file to a connected blackboard: opens an "upload" data channel on the board's
 * file connection (label "upload::_" + the encoded path); UploadDataChannelObserver streams the
 * file when the board asks for it and reports the end to the listener.
 */
public class UploadController {

    /**
     * One controller per device id, kept for the life of the process; access goes through the
     * synchronized getInstance.
     */
    private static final Map<String, UploadController> INSTANCES = new HashMap<>();

    private final String deviceId;
    /**
     * All observers of this board share this one thread, so their work runs one job at a time in
     * order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    protected UploadController(String deviceId) {
        this.deviceId = deviceId;
    }

    public static synchronized UploadController getInstance(String deviceId) {
        UploadController controller = INSTANCES.get(deviceId);
        if (controller == null) {
            controller = new UploadController(deviceId);
            INSTANCES.put(deviceId, controller);
        }
        return controller;
    }

    /** Returns false when the board has no file connection. */
    public boolean upload(String filePath, UploadDataChannelObserver.UploadRtcListener listener) {
        // A null peer means the board has no file connection.
        PeerConnection peer = WebRtcFileController.getInstance(deviceId).getPeer();
        if (peer == null) {
            Logger2.error("UploadController", "board " + deviceId + " not connected");
            return false;
        }
        String label;
        try {
            // The path is URL-encoded as UTF-8, e.g. "/a b.png" gives the label
            // "upload::_%2Fa+b.png".
            label = "upload::_" + URLEncoder.encode(filePath, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return false;
        }
        DataChannel.Init init = new DataChannel.Init();
        DataChannel channel = peer.createDataChannel(label, init);
        // No observer is registered when the connection refuses the channel.
        if (channel == null) {
            return false;
        }
        BaseDataChannelObserver observer = new BaseDataChannelObserver.Builder()
                .setDataChannel(channel).setId(deviceId).setListener(listener)
                .setExecutorService(executor).build();
        // The observer is registered only once it has its channel, id, listener and executor.
        channel.registerObserver(observer);
        return true;
    }
}
