/*
 * Runs the WebRTC message channel to a board and sends JSON-encoded requests over it. A single
 * WebRtcMsgClient is built asynchronously on a single-thread executor and paired with the
 * WebRtcMsgHelper singleton, which receives its incoming messages. connect() queues a task on the
 * same executor that makes a room id, starts the room and asks the server through SyncApi to
 * connect the board. Every send goes through checkConnectStatus. If there is no room id or the
 * board is not marked connected, the message is dropped and a reconnect is queued. The static
 * roomId is shared with WebRtcMsgHelper, which overwrites it on every incoming message.
 */
package com.cyvenex.hoho.ui.activity.k12.webrtc.centralized;

import android.text.TextUtils;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.config.AppConfig;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.ui.activity.k12.webrtc.client.GsonUtils;
import com.cyvenex.hoho.ui.activity.k12.webrtc.client.MD5Listener;
import com.cyvenex.hoho.ui.activity.k12.webrtc.client.PeerConnectionParameters;
import com.cyvenex.hoho.ui.activity.k12.webrtc.client.RoomIdListener;
import com.cyvenex.hoho.ui.activity.k12.webrtc.controller.WebRtcFileController;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.BoardFileInfo;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.BoardFileTransmitRequest;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.MediaRequest;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.WebRtcMessage;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.WebRtcMessageType;
import com.cyvenex.hoho.utils.ToastUtils;
import com.cyvenex.hoho.utils.AppContextUtils;
import com.cyvenex.hoho.utils.UserPrefs;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appk12.common.service.facade.model.BoardWebrtcRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WebRtcMsgController {
    public static final String TAG = "WebRtcRemoteController";
    private static volatile WebRtcMsgController instance;
    private ExecutorService executor;
    /**
     * Target of every send here. It is written by connectBoardWithWebRTC and by WebRtcMsgHelper on
     * each inbound message, so replies go to the room a message last came from.
     */
    public static String roomId;
    /**
     * Board to connect; read by the connect task when it runs, so the latest value set by
     * getInstance wins.
     */
    private static String connectBoardDeviceId;
    private final String domain;
    private WebRtcMsgClient webRtcControlClient;
    private RoomIdListener listener;

    /**
     * A null listener leaves the field unset. The client is created on the executor, so
     * webRtcControlClient stays null until that first task has run.
     */
    private WebRtcMsgController(RoomIdListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
        webRtcControlClient = null;
        domain = AppConfig.webRtcDomain;
        final PeerConnectionParameters params = new PeerConnectionParameters();
        executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                webRtcControlClient = new WebRtcMsgClient(HHApplication.appContext, WebRtcMsgHelper.getInstance(),
                        domain, params, null, null, null);
                // Gives the helper the same client so its own send methods share this connection.
                WebRtcMsgHelper.getInstance().setClient(webRtcControlClient);
            }
        });

    }

    public synchronized void connect() {
        // Runs on the executor that builds the client, after it, and not under the monitor, so
        // synchronized only orders the submissions, not the connections themselves.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Logger2.error(TAG, "connect boardId:" + connectBoardDeviceId);
                BoardWebrtcRequest request = new BoardWebrtcRequest();
                request.setRoomId(UserPrefs.getUserId() + System.currentTimeMillis());
                request.setDeviceId(connectBoardDeviceId);
                connectBoardWithWebRTC(request);
            }
        });
    }

    /**
     * Each call replaces the target board id, even when the instance already exists. The instance
     * is created with no RoomIdListener.
     */
    public static WebRtcMsgController getInstance(String deviceId) {
        connectBoardDeviceId = deviceId;
        if (instance == null) {
            synchronized (WebRtcFileController.class) {
                if (instance == null) {
                    instance = new WebRtcMsgController(null);
                }
            }
        }
        return instance;
    }

    /**
     * Unlike the one-argument form, the device id and listener are applied only when this call
     * creates the instance; otherwise both arguments are ignored.
     */
    public static WebRtcMsgController getInstance(String deviceId, RoomIdListener listener) {
        if (instance == null) {
            synchronized (WebRtcFileController.class) {
                if (instance == null) {
                    connectBoardDeviceId = deviceId;
                    instance = new WebRtcMsgController(listener);
                }
            }
        }
        return instance;
    }

    //控制状态发送
    public void sendRemoteAction(WebRtcMessageType action) {
        if (checkConnectStatus()) {
            webRtcControlClient.sendMessageToId(roomId, getRemoteAction(action));
        }
    }

    /**
     * The name goes into param.data as a plain string; the list request below uses the same
     * layout.
     */
    public void sendBoardWritingTimeRequest(String name) {
        if (checkConnectStatus()) {
            WebRtcMessage webRtcMessage = new WebRtcMessage.Builder().buildRequest(
                    WebRtcMessageType.BoardWritingTimeRequest);
            webRtcMessage.param.data = name;
            String message = GsonUtils.getGson().toJson(webRtcMessage);
            webRtcControlClient.sendMessageToId(roomId, message);
        }

    }

    public void sendBoardWritingListRequest(String name) {
        if (checkConnectStatus()) {
            WebRtcMessage webRtcMessage = new WebRtcMessage.Builder().buildRequest(
                    WebRtcMessageType.BoardWritingListRequest);
            webRtcMessage.param.data = name;
            String message = GsonUtils.getGson().toJson(webRtcMessage);
            webRtcControlClient.sendMessageToId(roomId, message);
        }

    }

    /**
     * The listener is registered for roomId before the request is sent, so a reply that arrives at
     * once can already find it.
     */
    public void sendBoardFileMD5Request(String fileName, MD5Listener md5Listener) {
        if (checkConnectStatus()) {
            WebRtcMessage webRtcMessage = new WebRtcMessage.Builder().buildRequest(
                    WebRtcMessageType.BoardFileMD5Request);
            BoardFileTransmitRequest md5Request = new BoardFileTransmitRequest();
            BoardFileInfo info = new BoardFileInfo();
            info.path = fileName;
            md5Request.fileInfo = info;
            webRtcMessage.param.data = md5Request;
            String message = GsonUtils.getGson().toJson(webRtcMessage);
            webRtcControlClient.setMD5Listener(roomId, md5Listener);
            webRtcControlClient.sendMessageToId(roomId, message);
        }

    }

    /**
     * Same payload as the overload above but registers no MD5 listener, so replies are handled
     * only through the helper's events.
     */
    public void sendBoardFileMD5Request(String fileName) {
        if (checkConnectStatus()) {
            WebRtcMessage webRtcMessage = new WebRtcMessage.Builder().buildRequest(
                    WebRtcMessageType.BoardFileMD5Request);
            BoardFileTransmitRequest md5Request = new BoardFileTransmitRequest();
            BoardFileInfo info = new BoardFileInfo();
            info.path = fileName;
            md5Request.fileInfo = info;
            webRtcMessage.param.data = md5Request;
            String message = GsonUtils.getGson().toJson(webRtcMessage);
            webRtcControlClient.sendMessageToId(roomId, message);
        }
    }

    /**
     * Called by CentralizedFileController once its file room is up. The file room id travels
     * inside the payload, while the message itself goes to this channel's roomId.
     */
    void sendBoardFileRoomRequest(String fileRoomId) {
        if (checkConnectStatus()) {
            WebRtcMessage webRtcMessage = new WebRtcMessage.Builder().buildRequest(
                    WebRtcMessageType.BoardFileRoomRequest);
            BoardFileTransmitRequest md5Request = new BoardFileTransmitRequest();
            md5Request.roomId = fileRoomId;
            webRtcMessage.param.data = md5Request;
            String message = GsonUtils.getGson().toJson(webRtcMessage);
            webRtcControlClient.sendMessageToId(roomId, message);
        }

    }

    /**
     * The caller supplies the fully built message; it is serialized unchanged.
     */
    public void sendMediaSeekToRequest(WebRtcMessage<MediaRequest> webRtcMessage) {
        if (checkConnectStatus()) {
            String message = GsonUtils.getGson().toJson(webRtcMessage);
            webRtcControlClient.sendMessageToId(roomId, message);
        }
    }

    /**
     * Does nothing while the board is flagged connected. Otherwise it stores the new room id,
     * starts the room, reports the id to the listener if one was given and asks the server to join
     * the board.
     */
    private void connectBoardWithWebRTC(final BoardWebrtcRequest request) {
        if (!HHApplication.boardConnected) {
            Logger2.error("dev", "集控开始连接" + " roomId:" + request.getRoomId() + ",deviceId:" + request.getDeviceId());
            roomId = request.getRoomId();
            webRtcControlClient.addRoomIdAndStart(roomId, 1, domain);
            if (listener != null) {
                listener.onRoomId(roomId);
            }
            // Both callbacks only log; HHApplication.boardConnected is not changed here.
            SyncApi.getInstance().connect(request, HHApplication.appContext, new SyncApi.CallBack<Boolean>() {

                @Override
                public void success(Boolean param) {
                    if (param) {
                        Logger2.error("dev", "集控连接黑板成功");
                    }
                }

                @Override
                public void failed(String msg, int errorCode) {
                    Logger2.error(TAG, "连接黑板失败");
                }
            });
        }
    }

    /**
     * Returns true only with a non-empty roomId and the board flagged connected. On false it shows
     * a "connecting" toast and queues connect(), and the caller drops its message instead of
     * queueing it.
     */
    private boolean checkConnectStatus() {
        boolean flag;
        if (TextUtils.isEmpty(roomId) || !HHApplication.boardConnected) {
            flag = false;
            ToastUtils.showShortToastOnUiThread(HHApplication.appContext, AppContextUtils.getString2(R.string.tip_board_connecting));
            connect();
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Builds a request of the given type with no data and returns it as JSON.
     */
    private String getRemoteAction(WebRtcMessageType type) {
        WebRtcMessage message = new WebRtcMessage.Builder().buildRequest(type);
        return GsonUtils.getGson().toJson(message);
    }

    /**
     * Removes the peer for the current roomId but leaves roomId set, so checkConnectStatus can
     * still pass afterwards.
     */
    public void disconnect() {
        if (webRtcControlClient != null) {
            webRtcControlClient.removePeer(roomId);
        }
    }
}
