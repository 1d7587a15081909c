/*
 * Manages a second WebRTC room used for board file transfer, beside the message channel run by
 * WebRtcMsgController. connect() makes a fresh room id from the user id plus the current time. On
 * a single-thread executor it then replaces any earlier CentralizedFileClient with a new one,
 * registers this controller as that client's connect-status listener and starts the room. When the
 * client reports a successful connection, onRtcConnectStatus sends that file room id to the board
 * over the message channel. getPeer and disconnect act on whichever client and roomId are current
 * at call time.
 */
package com.cyvenex.hoho.ui.activity.k12.webrtc.centralized;

import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.config.AppConfig;
import com.cyvenex.hoho.ui.activity.k12.webrtc.client.PeerConnectionParameters;
import com.cyvenex.hoho.ui.activity.k12.webrtc.client.RtcConnectStatusListener;
import com.cyvenex.hoho.ui.activity.k12.webrtc.client.RtcListener;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.WebRtcMessage;
import com.cyvenex.hoho.utils.UserPrefs;
import com.cyvenex.mobile.common.log.Logger2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.webrtc.PeerConnection;

public class CentralizedFileController implements RtcConnectStatusListener {
    public static final String TAG = "WebRtcFileController";
    public String roomId;
    private final String domain;
    /**
     * Lazily built singleton; the volatile field makes the double-checked creation in getInstance
     * publish a fully constructed object.
     */
    private static volatile CentralizedFileController instance;
    private final PeerConnectionParameters params;
    private ExecutorService executor;

    private final WebRtcMsgController webRtcRemoteController;

    /**
     * Callbacks from the file client only log. Camera, download and screen events are accepted and
     * ignored.
     */
    private final RtcListener rtcListener = new RtcListener() {

        @Override
        public void onStatusChanged(String newStatus) {
            Logger2.error("dev,onStatusChanged---", "newStatus:" + newStatus);
        }

        @Override
        public void onCommandMessage(String roomId, WebRtcMessage message) {
            Logger2.error("dev,onCommandMessage---", "roomId:" + roomId);
        }

        @Override
        public void onCameraMessage(String roomId, String message) {

        }

        @Override
        public void onDownloadFinish(String downloadFileName) {

        }

        @Override
        public void onConnection(String roomId) {
            Logger2.error("dev,onConnection---", "roomId:" + roomId);
        }

        @Override
        public void onScreenCome(String screenSharePeerId) {
            Logger2.error("dev,onScreenCome---", "roomId:" + screenSharePeerId);

        }

    };

    /**
     * Static, so every getInstance call overwrites it. Only the id given at first construction is
     * handed to WebRtcMsgController from the constructor.
     */
    private static String boardDeviceId;
    /**
     * Replaced on each connect() run and read without locking by getPeer and disconnect. It is
     * null until the first queued connect has run.
     */
    private CentralizedFileClient webRtcFileClient = null;

    private CentralizedFileController(String boardId) {
        boardDeviceId = boardId;
        domain = AppConfig.webRtcDomain;
        params = new PeerConnectionParameters();
        executor = Executors.newSingleThreadExecutor();
        webRtcRemoteController = WebRtcMsgController.getInstance(boardDeviceId);
    }

    public synchronized void connect() {
        // The runnable reads roomId when it runs, not when it is submitted. If connect() is called
        // twice before the first task runs, both clients start with the later id.
        roomId = UserPrefs.getUserId() + System.currentTimeMillis();
        // Client creation runs on a single-thread executor, so queued connects build clients in
        // order; each run destroys the earlier client before replacing webRtcFileClient.
        executor.execute(new Runnable() {

            @Override
            public void run() {
                if (webRtcFileClient != null) {
                    webRtcFileClient.onDestroy();
                }
                webRtcFileClient = new CentralizedFileClient(HHApplication.appContext, rtcListener, domain,
                        params, null, null, null);
                webRtcFileClient.setConnectStatusListener(CentralizedFileController.this);
                webRtcFileClient.addRoomIdAndStart(roomId, 4, domain);
            }
        });
    }

    /**
     * The board id is stored on every call, but the controller itself is created once. Later ids
     * do not reach the WebRtcMsgController that was bound in the constructor.
     */
    public static CentralizedFileController getInstance(String boardId) {
        boardDeviceId = boardId;
        if (instance == null) {
            synchronized (CentralizedFileController.class) {
                if (instance == null) {
                    instance = new CentralizedFileController(boardId);
                }
            }
        }
        return instance;
    }

    @Override
    public void onRtcConnectStatus(boolean success) {
        // Only a successful connection triggers the room request; a failed status is ignored and
        // nothing retries here.
        if (success) {
            Logger2.error("dev- 集控房间建立成功 --file", webRtcRemoteController.toString());
            webRtcRemoteController.sendBoardFileRoomRequest(roomId);
        }
    }

    /**
     * Returns null while no client exists yet, for example right after connect() before its
     * executor task has run.
     */
    public PeerConnection getPeer() {
        return webRtcFileClient != null ? webRtcFileClient.getPeer(roomId) : null;
    }

    /**
     * Removes only the peer for the current roomId. The client and roomId are kept, so a later
     * connect() destroys the client and builds a new one.
     */
    public void disconnect() {
        if (webRtcFileClient != null) {
            webRtcFileClient.removePeer(roomId);
        }
    }

}
