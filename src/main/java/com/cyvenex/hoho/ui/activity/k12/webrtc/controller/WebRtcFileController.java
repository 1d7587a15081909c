/*
 * Manages one WebRTC file-transfer room at a time. Connect first makes sure the remote-control
 * connection for the stored device id is up; this step is skipped when
 * HHApplication.skipRemoteConnect is set. It then creates a fresh WebRtcFileClient on a single
 * background thread under a new room id. When that client reports the room as established, the
 * controller asks the remote controller to send a board file room request for that id and then
 * notifies the saved callback. Close tears the client down on the same thread and drops the
 * singleton.
 */
package com.cyvenex.hoho.ui.activity.k12.webrtc.controller;

import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.config.AppConfig;
import com.cyvenex.hoho.ui.activity.k12.webrtc.client.PeerConnectionParameters;
import com.cyvenex.hoho.ui.activity.k12.webrtc.client.RtcConnectStatusListener;
import com.cyvenex.hoho.ui.activity.k12.webrtc.client.RtcListener;
import com.cyvenex.hoho.ui.activity.k12.webrtc.client.WebRtcFileClient;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.WebRtcMessage;
import com.cyvenex.hoho.utils.AppContextUtils;
import com.cyvenex.hoho.utils.UserPrefs;
import com.cyvenex.mobile.common.log.Logger2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.webrtc.PeerConnection;

public class WebRtcFileController implements RtcConnectStatusListener {

    public static final String TAG = "WebRtcFileController";

    public interface WebRtcFileControllerCallback {
        void connectSuccess();
    }

    private WebRtcFileControllerCallback callback;

    /**
     * Static and overwritten by every getInstance call, so connect uses the latest id. The
     * webRtcRemoteController field keeps the controller from the first construction.
     */
    private static String deviceId;

    /**
     * Gets a new value on each connect; getPeer and onRtcConnectStatus read whichever value is
     * current.
     */
    public String roomId;

    private final WebRtcRemoteController webRtcRemoteController;

    /**
     * Only logs the client's callbacks; the room outcome arrives through onRtcConnectStatus
     * instead.
     */
    private final RtcListener rtcListener = new RtcListener(){

        @Override
        public void onStatusChanged(String newStatus) {
            Logger2.error(TAG, "onStatusChanged, newStatus:" + newStatus);
        }

        @Override
        public void onCommandMessage(String roomId, WebRtcMessage webRtcMessage) {
            Logger2.error(TAG, "onCommandMessage, roomId:" + roomId);
        }

        @Override
        public void onConnection(String roomId) {
            Logger2.error(TAG, "onConnection, roomId:" + roomId);
        }

        @Override
        public void onScreenCome(String roomId) {
            Logger2.error(TAG, "onScreenCome, roomId:" + roomId);
        }

        @Override
        public void onDownloadFinish(String path) {

        }

        @Override
        public void onCameraMessage(String id, String msg) {

        }
    };

    private WebRtcFileClient webRtcFileClient = null;
    private String domain = AppConfig.WEBRTC_DOMAIN;

    private final PeerConnectionParameters params = new PeerConnectionParameters();

    /**
     * The single thread keeps client teardown, creation and close in submission order.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    private WebRtcFileController(String deviceId) {
        webRtcRemoteController = WebRtcRemoteController.getInstance(deviceId);
    }

    private static volatile WebRtcFileController instance;

    public synchronized void connect() {
        connect(null);
    }

    public synchronized void connect(final WebRtcFileControllerCallback callback) {
        if (!HHApplication.skipRemoteConnect) {
            // A false status is ignored, so no room opens until the remote connection succeeds.
            WebRtcRemoteController.getInstance(deviceId).connect(new RtcConnectStatusListener() {
                @Override
                public void onRtcConnectStatus(boolean connectStatus) {
                    if (connectStatus) {
                        executeConnect(callback);
                    }
                }
            });
        } else {
            executeConnect(callback);
        }
    }

    private void executeConnect(final WebRtcFileControllerCallback callback) {
        // A null callback keeps the one saved earlier, so connect() without arguments still
        // notifies it.
        if (null != callback) {
            WebRtcFileController.this.callback = callback;
        }

        // The user id followed by the current millisecond count, as text; for example, "u7" and
        // 123456 give "u7123456".
        roomId = UserPrefs.getUserId() + System.currentTimeMillis();
        executor.execute(new Runnable() {
            @Override
            public void run() {

                // Any earlier client is destroyed before the replacement is built.
                if (null != webRtcFileClient) {
                    webRtcFileClient.onDestroy();
                }
                webRtcFileClient = new WebRtcFileClient(HHApplication.appContext, rtcListener, domain, params, null, null, null);
                webRtcFileClient.setConnectStatusListener(WebRtcFileController.this);
                webRtcFileClient.addRoomIdAndStart(roomId, 4, domain);

            }
        });

    }

    public static WebRtcFileController getInstance(String deviceId) {

        // Set before the null check, so a call on an existing instance still changes the id used
        // by the next connect.
        WebRtcFileController.deviceId = deviceId;

        if (instance == null) {
            synchronized (WebRtcFileController.class) {
                if (instance == null) {

                    instance = new WebRtcFileController(deviceId);

                }
            }
        }
        return instance;
    }

    /**
     * Reports only whether a controller exists, not whether a room is connected; isConnect does
     * the same.
     */
    public static boolean isSave() {
        if (instance == null) {
            return false;
        }
        return true;
    }

    @Override
    public void onRtcConnectStatus(boolean status) {
        // A false status is ignored. The board file room request goes out before connectSuccess is
        // called.
        if (status) {
            Logger2.error("dev---", "房间建立成功");
            Logger2.error("dev---file", webRtcRemoteController.toString());
            webRtcRemoteController.sendBoardFileRoomRequest(roomId);
            if (null != callback) {
                callback.connectSuccess();
            }
        }
    }

    /**
     * Null before the first client exists and after close.
     */
    public PeerConnection getPeer() {
        if (null != webRtcFileClient) {
            return webRtcFileClient.getPeer(roomId);
        } else {
            return null;
        }

    }

    public static boolean isConnect() {
        return instance != null;
    }

    public void close() {
        // When the executor is already shut down, nothing is queued, but the instance is still
        // cleared.
        if (!executor.isShutdown()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (null != webRtcFileClient) {
                        webRtcFileClient.onDestroy();
                        webRtcFileClient = null;
                    }
                    // Shutdown is handed to AppContextUtils.post2 instead of being called inside
                    // the running task.
                    AppContextUtils.post2(new Runnable() {
                        @Override
                        public void run() {
                            executor.shutdown();
                        }
                    });
                }
            });
        }
        // Cleared at once, before the queued teardown runs, so the next getInstance builds a new
        // controller with its own executor.
        instance = null;
    }

}
