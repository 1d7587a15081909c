/*
 * Central singleton for remote-control and screen-sharing messages. Incoming WebRtcMessages arrive
 * through the RtcListener callbacks and are looked up by type and operation. Messages about media
 * playback are remembered, and every recognized message is posted to four EventCenter channels.
 * Outgoing requests are built here, serialized with GsonUtils and sent through the
 * WebRtcControlClient given to setClient. Sending media play, seek, pause or stop requests also
 * updates the shared playback state (name, start instant, played time, total time, document pages,
 * pause flag), which callers read through the getters.
 */
package com.cyvenex.hoho.ui.activity.k12.webrtc.controller;

import android.text.TextUtils;

import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.ui.activity.k12.webrtc.client.GsonUtils;
import com.cyvenex.hoho.ui.activity.k12.webrtc.client.RtcListener;
import com.cyvenex.hoho.ui.activity.k12.webrtc.client.WebRtcControlClient;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.MediaRequest;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.ScreenRecordingRequest;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.WebRtcMessage;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.WebRtcMessageType;

/**
 * 远程控制和同屏接到消息后，需要发给该类进行逻辑处理
 */

public class WebRTCMessageController implements RtcListener {

    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile WebRTCMessageController mInstance;
    /**
     * Set through setClient; while it is null, every send method does nothing.
     */
    private WebRtcControlClient client;
    /**
     * The last incoming media play, pause or stop message, kept by saveStatus.
     */
    private WebRtcMessage webRtcMessageTemp;

    /**
     * 屏幕录制开始时间: 默认为-1
     */
    private long screenRecordStartTime = -1;
    /**
     * 媒体的当前时间:默认为-1
     */
    private long mediaCurrentTime = -1;
    /**
     * 媒体的总时间:默认为-1
     */
    private int mediaTotalTime = -1;
    /**
     * 媒体是否处于暂停状态:默认为flase 播放中
     */
    private boolean isMediaPause = false;
    /**
     * 媒体的已经播放时间:默认为-1
     */
    private long mediaPlayedTime = -1;
    /**
     * 文档当前页面页面:默认为-1
     */
    private int documentCurrentPage = -1;
    /**
     * 文档总页数:默认为-1
     */
    private int documentTotalPage = -1;
    /**
     * 媒体的名字
     */
    private String mediaName;

    /**
     * Held only for getDomain and setDomain; nothing in this class reads it.
     */
    private String domain;

    @Override
    public void onStatusChanged(String newStatus) {
        if ("disconnectedCamera".equals(newStatus)) {

        }
    }

    /**
     * Type 0 is treated as a request and any other type as a response. Both handlers take the same
     * steps.
     */
    @Override
    public void onCommandMessage(String roomId, WebRtcMessage webRtcMessage) {
        if (webRtcMessage.type == 0) {
            //request
            webRtcMessageRequestHandler(roomId, webRtcMessage);
        } else {
            //response
            webRtcMessageResponseHandler(roomId, webRtcMessage);
        }
    }

    @Override
    public void onConnection(String roomId) {

    }

    @Override
    public void onScreenCome(String id) {

    }

    @Override
    public void onDownloadFinish(String path) {

    }

    @Override
    public void onCameraMessage(String id, String msg) {

    }

    /**
     * 收到ResponseMesage时所做的处理 要先判定type
     *
     * @param: roomId 房间Id
     * @param: webRtcMessage 请求
     */
    private void webRtcMessageResponseHandler(String roomId, WebRtcMessage webRtcMessage) {
        // Uses the same key as GsonUtils: type times 1000 plus operation, so a response of type 1
        // with operation 3 maps to 1003. Messages with unknown keys are dropped without saving
        // status or posting events.
        WebRtcMessageType webRtcMessageType = WebRtcMessageType.getType(webRtcMessage.type * 1000 + webRtcMessage.param.operation);
        if (webRtcMessageType != null) {
            saveStatus(webRtcMessageType, webRtcMessage);
            // Posted to four channels in this fixed order, each post carrying both the message and
            // its resolved type.
            EventCenter.getInstance().post(EventCenter.WEBRTC_MESSAGE_FIRST, webRtcMessage, webRtcMessageType);
            EventCenter.getInstance().post(EventCenter.WEBRTC_MESSAGE_SECOND, webRtcMessage, webRtcMessageType);
            EventCenter.getInstance().post(EventCenter.WEBRTC_MESSAGE_THIRD, webRtcMessage, webRtcMessageType);
            EventCenter.getInstance().post(EventCenter.WEBRTC_MESSAGE_FOURTH, webRtcMessage, webRtcMessageType);
        }

    }

    /**
     * Null until a media play, pause or stop message has been received. Messages this class sends
     * are not stored here.
     */
    public WebRtcMessage getTempWebRtcMessage() {
        return webRtcMessageTemp;
    }

    /**
     * 保存状态
     *
     * @param webRtcMessageTemp
     */
    private void saveStatus(WebRtcMessageType messageType, WebRtcMessage webRtcMessageTemp) {
        // Only the six media play, pause and stop types, as requests or responses, replace the
        // stored message. All other types leave it unchanged.
        if (messageType.equals(WebRtcMessageType.MediaPlayRequest)
                || messageType.equals(WebRtcMessageType.MediaPauseRequest)
                || messageType.equals(WebRtcMessageType.MediaPlayResponse)
                || messageType.equals(WebRtcMessageType.MediaPauseResponse)
                || messageType.equals(WebRtcMessageType.MediaStopRequest)
                || messageType.equals(WebRtcMessageType.MediaStopResponse)) {
            this.webRtcMessageTemp = webRtcMessageTemp;
        }
    }

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists.
     * The second check inside the lock stops two threads from each creating one.
     */
    public static WebRTCMessageController getInstance() {
        if (mInstance == null) {
            synchronized (WebRTCMessageController.class) {
                if (mInstance == null) {
                    mInstance = new WebRTCMessageController();
                }
            }
        }
        return mInstance;
    }

    /**
     * Replacing the client redirects all later sends, and passing null silences them.
     */
    public void setClient(WebRtcControlClient client) {
        this.client = client;
    }

    /**
     * 收到RequestMesage时所做的处理 要先判定type
     *
     * @param: roomId 房间Id
     * @param: webRtcMessage 请求
     */

    private void webRtcMessageRequestHandler(String roomId, WebRtcMessage webRtcMessage) {
        // For requests the type is 0, so the key equals the operation itself; for example,
        // operation 3 gives 3.
        WebRtcMessageType webRtcMessageType = WebRtcMessageType.getType(webRtcMessage.type * 1000 + webRtcMessage.param.operation);
        if (webRtcMessageType != null) {
            saveStatus(webRtcMessageType, webRtcMessage);
            EventCenter.getInstance().post(EventCenter.WEBRTC_MESSAGE_FIRST, webRtcMessage, webRtcMessageType);
            EventCenter.getInstance().post(EventCenter.WEBRTC_MESSAGE_SECOND, webRtcMessage, webRtcMessageType);
            EventCenter.getInstance().post(EventCenter.WEBRTC_MESSAGE_THIRD, webRtcMessage, webRtcMessageType);
            EventCenter.getInstance().post(EventCenter.WEBRTC_MESSAGE_FOURTH, webRtcMessage, webRtcMessageType);
        }

    }

    /**
     * 向指定id发送message
     *
     * @param id
     * @param webRtcMessage
     */
    public void sendMessageToId(String id, WebRtcMessage webRtcMessage) {
        if (client != null) {
            // The message is serialized with the shared Gson, so only @Expose fields are sent and
            // null fields appear as nulls.
            client.sendMessageToId(id, GsonUtils.getGson().toJson(webRtcMessage));
        }

    }


    /**
     * 向所有人发送message
     *
     * @param webRtcMessage
     */
    public void sendMessageToAll(WebRtcMessage webRtcMessage) {
        if (client != null) {
            client.sendMessageToAll(GsonUtils.getGson().toJson(webRtcMessage));
        }

    }

    /**
     * 向除去某人的其他人发送message
     *
     * @param wsId
     * @param webRtcMessage
     */
    public void sendMessageToAllExceptId(String wsId, WebRtcMessage webRtcMessage) {
        if (client != null) {
            client.sendMessageToAllExceptId(wsId, GsonUtils.getGson().toJson(webRtcMessage));
        }

    }

    /**
     * 构造MediaRequest
     *
     * @param name          名称
     * @param time          时间
     * @param totalTime     总时间
     * @param page          当前页面
     * @param totalPage     总页数
     * @return
     */
    public MediaRequest createMediaRequest(String name, int time, int totalTime, int page, int totalPage) {
        // Copies the five values into a new MediaRequest without any checks. The send methods
        // below take the result.
        MediaRequest mediaRequest = new MediaRequest();
        mediaRequest.setName(name);
        mediaRequest.setTime(time);
        mediaRequest.setTotalTime(totalTime);
        mediaRequest.setPage(page);
        mediaRequest.setTotalPage(totalPage);
        return mediaRequest;
    }

    /**
     * 播放多媒体
     *
     * @param mediaRequest
     */
    public void sendMediaPlayRequest(MediaRequest mediaRequest) {
        WebRtcMessage webRtcMessage = new WebRtcMessage.Builder().buildRequest();
        webRtcMessage.param.operation = WebRtcMessageType.MediaPlayRequest.type;
        webRtcMessage.param.data = mediaRequest;
        // The request is broadcast before the local state changes, so the state is updated even
        // when no client is set.
        sendMessageToAll(webRtcMessage);
        mediaCurrentTime = -1;
        mediaPlayedTime = -1;
        mediaTotalTime = -1;
        documentCurrentPage = -1;
        documentTotalPage = -1;
        mediaName = mediaRequest.getName();
        // Subtracts the position from currentTimeMillis. With currentTimeMillis at 1,000,000 and
        // time at 30,000, the result is 970,000; setMediaCurrentTime reverses this step.
        mediaCurrentTime = System.currentTimeMillis() - mediaRequest.getTime();
        mediaPlayedTime = mediaRequest.getTime();
        mediaTotalTime = mediaRequest.getTotalTime();
        documentCurrentPage = mediaRequest.getPage();
        documentTotalPage = mediaRequest.getTotalPage();
        // Any play request clears the pause flag, whatever its earlier value.
        isMediaPause = false;
    }

    /**
     * 屏幕录制
     *
     * @param wsId
     */
    public void sendScreenRecording(String wsId) {
        // Sends a recording request with time 0. A null or empty wsId broadcasts to everyone;
        // otherwise that connection is left out. No local state changes.
        WebRtcMessage webRtcMessage = new WebRtcMessage.Builder().buildRequest();
        webRtcMessage.param.operation = WebRtcMessageType.ScreenRecordingRequest.type;
        ScreenRecordingRequest screenRecordingRequest = new ScreenRecordingRequest();
        screenRecordingRequest.time = 0;
        webRtcMessage.param.data = screenRecordingRequest;
        if (TextUtils.isEmpty(wsId)) {
            sendMessageToAll(webRtcMessage);
        } else {
            sendMessageToAllExceptId(wsId, webRtcMessage);
        }
    }

    /**
     * 屏幕录制结束
     *
     * @param wsId
     */
    public void sendScreenRecordingStop(String wsId) {
        WebRtcMessage webRtcMessage = new WebRtcMessage.Builder().buildRequest();
        // This stop request carries no data payload, unlike the start request.
        webRtcMessage.param.operation = WebRtcMessageType.ScreenRecordingStopRequest.type;
        if (TextUtils.isEmpty(wsId)) {
            sendMessageToAll(webRtcMessage);
        } else {
            sendMessageToAllExceptId(wsId, webRtcMessage);
        }
    }

    /**
     * 多媒体播放结束
     * @param mediaRequest
     */
    public void sendMediaStopRequest(MediaRequest mediaRequest) {
        WebRtcMessage webRtcMessage = new WebRtcMessage.Builder().buildRequest();
        webRtcMessage.param.operation = WebRtcMessageType.MediaStopRequest.type;
        webRtcMessage.param.data = mediaRequest;
        sendMessageToAll(webRtcMessage);
        // Resets times and pages to -1 after sending, but keeps mediaName and the pause flag as
        // they were.
        mediaCurrentTime = -1;
        mediaPlayedTime = -1;
        mediaTotalTime = -1;
        documentCurrentPage = -1;
        documentTotalPage = -1;
    }

    /**
     * 多媒体跳转播放进度
     *
     * @param wsId
     * @param mediaRequest
     */
    public void sendMediaSeekToRequest(String wsId, MediaRequest mediaRequest) {
        WebRtcMessage webRtcMessage = new WebRtcMessage.Builder().buildRequest();
        webRtcMessage.param.operation = WebRtcMessageType.MediaSeekToRequest.type;
        webRtcMessage.param.data = mediaRequest;
        // Unlike play, this updates state before sending and leaves the total time and the pause
        // flag untouched. The same null-or-empty wsId rule as screen recording picks the
        // recipients.
        mediaCurrentTime = System.currentTimeMillis() - mediaRequest.getTime();
        mediaPlayedTime = mediaRequest.getTime();
        documentTotalPage = mediaRequest.getTotalPage();
        documentCurrentPage = mediaRequest.getPage();
        if (TextUtils.isEmpty(wsId)) {
            sendMessageToAll(webRtcMessage);
        } else {
            sendMessageToAllExceptId(wsId, webRtcMessage);
        }
    }

    /**
     * 多媒体暂停播放
     *
     * @param mediaRequest
     */
    public void sendMediaPauseRequest(MediaRequest mediaRequest) {
        WebRtcMessage webRtcMessage = new WebRtcMessage.Builder().buildRequest();
        webRtcMessage.param.operation = WebRtcMessageType.MediaPauseRequest.type;
        webRtcMessage.param.data = mediaRequest;
        sendMessageToAll(webRtcMessage);
        // Recomputes the start instant from the paused position. For example, paused at 45,000
        // with currentTimeMillis at 2,000,000 gives 1,955,000; the pause flag is then set.
        mediaCurrentTime = System.currentTimeMillis() - mediaRequest.getTime();
        mediaPlayedTime = mediaRequest.getTime();
        this.isMediaPause = true;
        mediaPlayedTime = mediaRequest.getTime();
    }

    /**
     * 推送消息给新id
     */
    private void pushMessageToNewRoomId(String roomId, WebRtcMessage webRtcMessage) {
        sendMessageToId(roomId, webRtcMessage);
    }

    public void setScreenRecordStartTime(long screenRecordStartTime) {
        this.screenRecordStartTime = screenRecordStartTime;
    }

    /**
     * Takes a start instant and derives the played time as currentTimeMillis minus that instant. A
     * start of 970,000 at 1,000,000 gives a played time of 30,000.
     */
    public void setMediaCurrentTime(long mediaCurrentTime) {
        this.mediaCurrentTime = mediaCurrentTime;
        setMediaPlayedTime(System.currentTimeMillis() - mediaCurrentTime);
    }

    /**
     * Returns the start instant described above, or -1 before any play and after a stop.
     */
    public long getMediaCurrentTime() {
        return mediaCurrentTime;
    }

    /**
     * Stays -1 until a play request or the setter sets it, and returns to -1 after a stop.
     */
    public int getMediaTotalTime() {
        return mediaTotalTime;
    }

    public void setMediaTotalTime(int mediaTotalTime) {
        this.mediaTotalTime = mediaTotalTime;
    }

    public int getDocumentCurrentPage() {
        return documentCurrentPage;
    }

    public void setDocumentCurrentPage(int documentCurrentPage) {
        this.documentCurrentPage = documentCurrentPage;
    }

    public int getDocumentTotalPage() {
        return documentTotalPage;
    }

    public void setDocumentTotalPage(int documentTotalPage) {
        this.documentTotalPage = documentTotalPage;
    }

    public String getMediaName() {
        return mediaName;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * Returns the value from the last play, seek, pause or setter call; it does not advance with
     * time.
     */
    public long getMediaPlayedTime() {
        return mediaPlayedTime;
    }

    public void setMediaPlayedTime(long mediaPlayedTime) {
        this.mediaPlayedTime = mediaPlayedTime;
    }
}
