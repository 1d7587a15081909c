/*
 * Keeps one shared controller that talks to a remote blackboard over WebRTC. It builds the control
 * client on a private single-thread executor, opens a control room, and then serializes request
 * messages with Gson to send through that client. Connecting runs as a queued task on the
 * executor: it builds a room id, starts the client on it, and reports the room to the sync
 * service. Every send first calls checkConnectStatus, which needs both a room id and the app-wide
 * board flag. When either is missing it shows a toast and queues another connect. close queues the
 * client's teardown and clears the singleton, so the next getInstance starts over.
 */
package com.cyvenex.hoho.ui.activity.k12.webrtc.controller;

import android.text.TextUtils;
import android.util.Base64;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.config.AppConfig;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.ui.activity.k12.webrtc.client.GsonUtils;
import com.cyvenex.hoho.ui.activity.k12.webrtc.client.MD5Listener;
import com.cyvenex.hoho.ui.activity.k12.webrtc.client.PeerConnectionParameters;
import com.cyvenex.hoho.ui.activity.k12.webrtc.client.RoomIdListener;
import com.cyvenex.hoho.ui.activity.k12.webrtc.client.RtcConnectStatusListener;
import com.cyvenex.hoho.ui.activity.k12.webrtc.client.WebRtcControlClient;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.Adjustable;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.BoardClearType;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.BoardFileInfo;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.BoardFileTransmitRequest;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.BoardResize;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.MediaRequest;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.MessageRequest;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.WebRtcMessage;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.WebRtcMessageType;
import com.cyvenex.hoho.utils.AppContextUtils;
import com.cyvenex.hoho.utils.ToastUtils;
import com.cyvenex.hoho.utils.UserPrefs;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appk12.common.service.facade.model.BoardWebrtcRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * webRtc 黑板远程控制和向黑板发送信息
 */
public class WebRtcRemoteController {

    public final static String TAG = WebRtcRemoteController.class.getSimpleName();

    /**
     * Set by getInstance and cleared by close, so a getInstance call after close builds a new
     * controller with a new client and executor.
     */
    private static volatile WebRtcRemoteController instance;

    /**
     * Assigned on the executor thread, so it stays null until the constructor's queued task has
     * run and again after close's teardown task; the methods here check for null before using it.
     */
    private WebRtcControlClient webRtcControlClient;

    /**
     * Control room id, copied from the request in connectBoardWithWebRTC; every send is addressed
     * to it, and checkConnectStatus treats an empty value as not connected.
     */
    public String roomId;
    /**
     * Static and overwritten by each getInstance call, even one that returns an existing
     * controller; connect tasks read it when they run, not when they are queued.
     */
    private static String connectBoardDeviceId;
    private RoomIdListener listener;

    /**
     * Single-threaded, so client creation, connect tasks and close's teardown run one at a time in
     * the order they were queued.
     */
    private ExecutorService executor;

    private final String domain;

    /**
     * A null listener leaves the field unset, and connectBoardWithWebRTC then skips the room id
     * callback.
     */
    private WebRtcRemoteController(RoomIdListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
        webRtcControlClient = null;
        domain = com.cyvenex.hoho.config.AppConfig.webRtcDomain;
        final PeerConnectionParameters params = new PeerConnectionParameters();

        executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The client is handed the WebRTCMessageController singleton and then registered
                // back with it, so the message controller can reach this same client.
                webRtcControlClient = new WebRtcControlClient(HHApplication.context, WebRTCMessageController.getInstance(), domain, params, null, null, null);
                WebRTCMessageController.getInstance().setClient(webRtcControlClient);
            }
        });

    }

    public synchronized void connect() {
        // Queued on the client's executor behind its creation, so webRtcControlClient is set when
        // the task runs; a controller already closed has nothing left to connect.
        if (executor.isShutdown()) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                BoardWebrtcRequest boardWebrtcRequest = new BoardWebrtcRequest();
                // The room id is the user id with the current millisecond time appended, e.g. user
                // "42" at 123456 gives "42123456", so each connect attempt gets a new room.
                boardWebrtcRequest.setRoomId(UserPrefs.getUserId() + System.currentTimeMillis());
                boardWebrtcRequest.setDeviceId(connectBoardDeviceId);
                connectBoardWithWebRTC(boardWebrtcRequest);
            }
        });
    }

    /**
     * Like connect(), this is queued on the client's executor behind its creation, so
     * webRtcControlClient is set when the task runs.
     */
    public synchronized void connect(final RtcConnectStatusListener connectStatusListener) {
        if (executor.isShutdown()) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                BoardWebrtcRequest boardWebrtcRequest = new BoardWebrtcRequest();
                boardWebrtcRequest.setRoomId(UserPrefs.getUserId() + System.currentTimeMillis());
                boardWebrtcRequest.setDeviceId(connectBoardDeviceId);
                // Unlike connect(), this checks for the client here, so the status listener is
                // never set on a null client.
                if (webRtcControlClient == null) {
                    return;
                }
                webRtcControlClient.setConnectStatusListener(connectStatusListener);
                connectBoardWithWebRTC(boardWebrtcRequest);
            }
        });
    }

    /**
     * The double-checked lock only guards creation; the device id is assigned outside it on every
     * call.
     */
    public static WebRtcRemoteController getInstance(String boardDeviceId) {
        connectBoardDeviceId = boardDeviceId;
        if (instance == null) {
            //多线程并发，同步引起的效率低问题，对会产生这个问题的那一个语句加锁
            synchronized (WebRtcFileController.class) {
                if (instance == null) {
                    instance = new WebRtcRemoteController(null);
                }
            }
        }

        return instance;
    }

    /**
     * The listener only takes effect when this call creates the instance; an existing controller
     * keeps whatever listener it was built with.
     */
    public static WebRtcRemoteController getInstance(String boardDeviceId, RoomIdListener listener) {

        connectBoardDeviceId = boardDeviceId;

        if (instance == null) {
            //多线程并发，同步引起的效率低问题，对会产生这个问题的那一个语句加锁
            synchronized (WebRtcFileController.class) {
                if (instance == null) {
                    instance = new WebRtcRemoteController(listener);
                }
            }
        }

        return instance;
    }

    /**
     * Returns true once the message is handed to the client, and false when not connected or the
     * client is missing; the not-connected case also queues a reconnect through
     * checkConnectStatus.
     */
    public boolean sendRemoteAction(WebRtcMessageType webRtcMessageType) {
        if (checkConnectStatus() && webRtcControlClient != null) {
            webRtcControlClient.sendMessageToId(roomId, getRemoteAction(webRtcMessageType));
            return true;
        }

        return false;
    }

    public void sendBoardClearRequest(int type) {
        if (checkConnectStatus()) {
            // The type value is passed to the board unchanged inside BoardClearType.
            WebRtcMessage<BoardClearType> webRtcMessage = new WebRtcMessage.Builder().buildRequest(WebRtcMessageType.BoardClearRequest);
            BoardClearType boardClearType = new BoardClearType();
            boardClearType.type = type;
            webRtcMessage.param.data = boardClearType;
            String jsonObject = GsonUtils.getGson().toJson(webRtcMessage);
            if (webRtcControlClient != null) {
                webRtcControlClient.sendMessageToId(roomId, jsonObject);
            }
        }
    }

    public void sendBoardChangeRequest(Adjustable adjustable) {
        if (checkConnectStatus()) {
            // The Adjustable is wrapped in BoardResize and sent as the request data; nothing is
            // sent when checkConnectStatus fails.
            WebRtcMessage<BoardResize> webRtcMessage = new WebRtcMessage.Builder().buildRequest(WebRtcMessageType.BoardResizeRequest);
            BoardResize boardResize = new BoardResize();
            boardResize.adjust = adjustable;
            webRtcMessage.param.data = boardResize;
            String jsonObject = GsonUtils.getGson().toJson(webRtcMessage);
            if (webRtcControlClient != null) {
                webRtcControlClient.sendMessageToId(roomId, jsonObject);
            }
        }
    }

    /**
     * 调用后，发送text通道的消息
     *
     * @param textContent 字符串
     */
    public boolean sendTextToBoard(String textContent) {
        if (!checkConnectStatus()) {
            return false;
        }
        WebRtcMessage<MessageRequest> webRtcMessage = new WebRtcMessage.Builder().buildRequest(WebRtcMessageType.BoardMessageRequest);

        MessageRequest messageRequest = new MessageRequest();
        messageRequest.contentType = 0;
        try {
            // The text is sent as Base64 of its UTF-8 bytes without line breaks, e.g. "hi" becomes
            // "aGk="; a null text throws inside the try and makes the method return false.
            messageRequest.messageContent = Base64.encodeToString(textContent.getBytes("UTF8"), Base64.NO_WRAP);
        } catch (Exception e) {
            return false;
        }
        webRtcMessage.param.data = messageRequest;

        String jsonObject = GsonUtils.getGson().toJson(webRtcMessage);

        if (webRtcControlClient != null) {
            webRtcControlClient.sendMessageToId(roomId, jsonObject);
        } else {
            return false;
        }

        return true;
    }

    public void sendBoardWritingTimeRequest(String time) {
        if (checkConnectStatus()) {
            if (webRtcControlClient != null) {
                WebRtcMessage<String> webRtcMessage = new WebRtcMessage.Builder().buildRequest(WebRtcMessageType.BoardWritingTimeRequest);
                // The time string goes out as-is in the data field; no format is checked here.
                webRtcMessage.param.data = time;
                String jsonObject = GsonUtils.getGson().toJson(webRtcMessage);
                webRtcControlClient.sendMessageToId(roomId, jsonObject);
            }
        }
    }

    /**
     * 发送书写列表请求，注意数据的格式
     */
    public void sendBoardWritingListRequest(String fileContentJson) {
        if (checkConnectStatus()) {
            if (webRtcControlClient != null) {
                WebRtcMessage<String> webRtcMessage = new WebRtcMessage.Builder().buildRequest(WebRtcMessageType.BoardWritingListRequest);
                // The JSON text is stored as a String, so Gson writes it as an escaped string
                // value inside the message, not as a nested object.
                webRtcMessage.param.data = fileContentJson;
                String jsonObject = GsonUtils.getGson().toJson(webRtcMessage);
                webRtcControlClient.sendMessageToId(roomId, jsonObject);
            }
        }

    }

    /**
     * 发送获取文件的MD5请求
     */
    public void sendBoardFileMD5Request(String filePath, MD5Listener listener) {
        if (checkConnectStatus()) {

            WebRtcMessage<BoardFileTransmitRequest> webRtcMessage = new WebRtcMessage
                    .Builder()
                    .buildRequest(WebRtcMessageType.BoardFileMD5Request);
            BoardFileTransmitRequest boardFileTransmitRequest = new BoardFileTransmitRequest();
            BoardFileInfo boardFileInfo = new BoardFileInfo();
            boardFileInfo.path = filePath;
            boardFileTransmitRequest.fileInfo = boardFileInfo;
            webRtcMessage.param.data = boardFileTransmitRequest;
            String jsonObject = GsonUtils.getGson().toJson(webRtcMessage);
            if (webRtcControlClient != null) {
                // The listener is registered under the room id before the request goes out, so a
                // reply for that room can reach it.
                webRtcControlClient.setMD5Listener(roomId, listener);
                webRtcControlClient.sendMessageToId(roomId, jsonObject);
            }
        }
    }

    /**
     * 发送获取文件的MD5请求
     */
    public void sendBoardFileMD5Request(String filePath) {
        // Same request as the overload above, but no MD5Listener is registered, so the client
        // holds none from this call.
        if (checkConnectStatus()) {
            if (webRtcControlClient != null) {
                WebRtcMessage<BoardFileTransmitRequest> webRtcMessage = new WebRtcMessage
                        .Builder()
                        .buildRequest(WebRtcMessageType.BoardFileMD5Request);
                BoardFileTransmitRequest boardFileTransmitRequest = new BoardFileTransmitRequest();
                BoardFileInfo boardFileInfo = new BoardFileInfo();
                boardFileInfo.path = filePath;
                boardFileTransmitRequest.fileInfo = boardFileInfo;
                webRtcMessage.param.data = boardFileTransmitRequest;
                String jsonObject = GsonUtils.getGson().toJson(webRtcMessage);
                webRtcControlClient.sendMessageToId(roomId, jsonObject);
            }
        }
    }

    /**
     * 发送获取文件通道的请求
     */
    public void sendBoardFileRoomRequest(String roomId) {
        if (checkConnectStatus()) {
            if (webRtcControlClient != null) {
                WebRtcMessage<BoardFileTransmitRequest> webRtcMessage = new WebRtcMessage
                        .Builder()
                        .buildRequest(WebRtcMessageType.BoardFileRoomRequest);
                BoardFileTransmitRequest boardFileTransmitRequest = new BoardFileTransmitRequest();
                boardFileTransmitRequest.roomId = roomId;
                webRtcMessage.param.data = boardFileTransmitRequest;
                String jsonObject = GsonUtils.getGson().toJson(webRtcMessage);
                // The parameter roomId is the room the board should use for the file transfer and
                // travels in the payload, while the message is addressed to the control room in
                // this.roomId.
                webRtcControlClient.sendMessageToId(this.roomId, jsonObject);
            }
        }
    }

    /**
     * 发送播放位置请求
     */
    public void sendMediaSeekToRequest(WebRtcMessage<MediaRequest> mediaRequest) {
        if (checkConnectStatus() && webRtcControlClient != null) {
            // The caller's message is serialized unchanged; only the connection check and the
            // client null check are applied.
            String result = GsonUtils.getGson().toJson(mediaRequest);
            webRtcControlClient.sendMessageToId(roomId, result);
        }

    }

    /**
     * 连接黑板
     */
    private void connectBoardWithWebRTC(BoardWebrtcRequest boardWebrtcRequest) {
        // Does nothing while the board flag is set. Otherwise the room id is stored, the client
        // started and the listener told before the sync service replies; that reply is only
        // logged.
        if (!HHApplication.boardConnected && webRtcControlClient != null) {
            roomId = boardWebrtcRequest.getRoomId();
            webRtcControlClient.addRoomIdAndStart(roomId, 1, domain);
            if (listener != null) {
                listener.onRoomId(roomId);
            }
            SyncApi.getInstance().connect(boardWebrtcRequest, HHApplication.context, new SyncApi.CallBack<Boolean>() {
                @Override
                public void success(Boolean entity) {
                    if (entity) {
                        Logger2.error("rtc", "连接黑板成功,BoardDeviceId:" + boardWebrtcRequest.getDeviceId());
                    }
                }

                @Override
                public void failed(String errorMessage, int errorCode) {
                    Logger2.error(TAG, "连接黑板失败");
                }
            });
        }
    }

    public boolean checkConnectStatus() {
        // Besides answering, a false result has side effects: a toast and a queued connect(). So
        // each failed send triggers a reconnect, and while the board flag is false that reconnect
        // replaces roomId with a new one.
        if (!TextUtils.isEmpty(roomId) && HHApplication.boardConnected) {
            return true;
        } else {
            ToastUtils.showShortToastOnUiThread(HHApplication.context, AppContextUtils.getString2(R.string.tip_board_connecting));

            connect();

            return false;
        }

    }

    /**
     * 转化成json字符串
     */
    public String getRemoteAction(WebRtcMessageType webRtcMessageType) {
        // Builds a request of the given type with no data attached, used for plain remote actions.
        WebRtcMessage webRtcMessage = new WebRtcMessage.Builder().buildRequest(webRtcMessageType);
        return GsonUtils.getGson().toJson(webRtcMessage);
    }

    public void disconnect() {
        if (webRtcControlClient != null) {
            // Only removes the peer for the current room; the client, executor and singleton stay,
            // so connect can be called again.
            webRtcControlClient.removePeer(roomId);
        }
    }

    public static boolean isConnect() {
        // Reports only whether a controller instance exists, not whether the board link is up.
        return instance != null;
    }

    /**
     * Teardown runs after any tasks already queued. The executor is shut down through
     * AppContextUtils.post2 after the client is destroyed, and the singleton and device id are
     * cleared at once, before that task runs.
     */
    public void close() {

        if (!executor.isShutdown()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (webRtcControlClient != null) {
                        webRtcControlClient.onDestroy();
                        webRtcControlClient = null;
                    }

                    AppContextUtils.post2(new Runnable() {
                        @Override
                        public void run() {
                            executor.shutdown();
                        }
                    });

                }
            });
        }

        connectBoardDeviceId = null;
        instance = null;
    }

}
