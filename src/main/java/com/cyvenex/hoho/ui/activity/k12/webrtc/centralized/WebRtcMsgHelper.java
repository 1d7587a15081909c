/*
 * Receives the message channel's incoming traffic and tracks media playback state for board
 * control. Each incoming command is mapped to a WebRtcMessageType and posted to four EventCenter
 * channels. Before that, WebRtcMsgController.roomId is set to the sender's room so later sends
 * reply there. Outgoing requests are serialized to JSON and handed to the WebRtcMsgClient set
 * through setClient; with no client set they are dropped without notice. The play, seek, pause and
 * stop senders also update the stored timing and page fields, which callers read back through the
 * getters.
 */
package com.cyvenex.hoho.ui.activity.k12.webrtc.centralized;

import android.text.TextUtils;

import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.ui.activity.k12.webrtc.client.GsonUtils;
import com.cyvenex.hoho.ui.activity.k12.webrtc.client.RtcListener;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.MediaRequest;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.ScreenRecordingRequest;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.WebRtcMessage;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.WebRtcMessageType;

/**
 * 黑板集控时候用的webrtc
 */

public class WebRtcMsgHelper implements RtcListener {
    /**
     * Volatile, so the double-checked creation in getInstance publishes a fully built helper.
     */
    private static volatile WebRtcMsgHelper mInstance;

    /**
     * -1 means unset; it is changed only through its setter.
     */
    private long screenRecordStartTime = -1L;
    /**
     * Despite the name, it holds a wall-clock timestamp, the moment playback would have started at
     * position 0. -1 means no media is active.
     */
    private long mediaCurrentTime = -1L;
    private int mediaTotalTime = -1;
    private boolean isMediaPause = false;
    private String mediaName;
    /**
     * Playback position as last reported in a request; -1 when nothing is playing.
     */
    private long mediaPlayedTime = -1L;
    private int documentCurrentPage = -1;
    private int documentTotalPage = -1;
    private String domain;
    private WebRtcMsgClient client;

    public static WebRtcMsgHelper getInstance() {
        if (mInstance == null) {
            synchronized (WebRtcMsgHelper.class) {
                if (mInstance == null) {
                    mInstance = new WebRtcMsgHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * Set from WebRtcMsgController's executor once its client exists; until then every send here
     * is skipped.
     */
    public void setClient(WebRtcMsgClient client) {
        this.client = client;
    }

    //------------------RtcListener---------------

    @Override
    public void onStatusChanged(String newStatus) {
        if ("disconnectedCamera".equals(newStatus)) {
        }
    }

    @Override

    public void onCommandMessage(String roomId, WebRtcMessage message) {
        // type 0 marks a request, anything else a response
        if (message.type == 0) {
            webRtcMessageRequestHandler(roomId, message);
        } else {
            webRtcMessageResponseHandler(roomId, message);
        }
    }

    @Override
    public void onConnection(String roomId) {

    }

    @Override
    public void onScreenCome(String screenSharePeerId) {

    }

    @Override
    public void onDownloadFinish(String downloadFileName) {

    }

    @Override
    public void onCameraMessage(String roomId, String message) {

    }

    /**
     * The lookup key is type * 1000 + operation, so a message of type 1 with operation 5 looks up
     * 1005. A key with no matching enum posts nothing.
     */
    private void webRtcMessageResponseHandler(String roomId, WebRtcMessage message) {
        WebRtcMsgController.roomId = roomId;
        WebRtcMessageType typeEnum = WebRtcMessageType.getType(message.type * 1000 + message.param.operation);
        if (typeEnum != null) {
            // All four channels get the same message and type; which listeners act on it depends
            // on who subscribed to each.
            EventCenter.getInstance().post(EventCenter.FIRST_WEBRTC_MESSAGE_EVENT, message, typeEnum);
            EventCenter.getInstance().post(EventCenter.SECOND_WEBRTC_MESSAGE_EVENT, message, typeEnum);
            EventCenter.getInstance().post(EventCenter.THIRD_WEBRTC_MESSAGE_EVENT, message, typeEnum);
            EventCenter.getInstance().post(EventCenter.FOURTH_WEBRTC_MESSAGE_EVENT, message, typeEnum);
        }
    }

    /**
     * Same steps as the response handler. Requests (type 0) give keys equal to the bare operation,
     * for example operation 5 looks up 5.
     */
    private void webRtcMessageRequestHandler(String roomId, WebRtcMessage message) {
        WebRtcMsgController.roomId = roomId;
        WebRtcMessageType typeEnum = WebRtcMessageType.getType(message.type * 1000 + message.param.operation);
        if (typeEnum != null) {
            EventCenter.getInstance().post(EventCenter.FIRST_WEBRTC_MESSAGE_EVENT, message, typeEnum);
            EventCenter.getInstance().post(EventCenter.SECOND_WEBRTC_MESSAGE_EVENT, message, typeEnum);
            EventCenter.getInstance().post(EventCenter.THIRD_WEBRTC_MESSAGE_EVENT, message, typeEnum);
            EventCenter.getInstance().post(EventCenter.FOURTH_WEBRTC_MESSAGE_EVENT, message, typeEnum);
        }
    }

    //----------------统一消息发送接口
    //--------------单独发送
    public void sendMessageToId(String roomId, WebRtcMessage webRtcMessage) {
        if (client != null) {
            client.sendMessageToId(roomId, GsonUtils.getGson().toJson(webRtcMessage));
        }
    }

    //----------群发
    public void sendMessageToAll(WebRtcMessage webRtcMessage) {
        if (client != null) {
            client.sendMessageToAll(GsonUtils.getGson().toJson(webRtcMessage));
        }

    }

    //--------------- 不包括自身
    public void sendMessageToAllExceptId(String exceptId, WebRtcMessage webRtcMessage) {
        if (client != null) {
            client.sendMessageToAllExceptId(exceptId, GsonUtils.getGson().toJson(webRtcMessage));
        }
    }

    /**
     * Only fills a MediaRequest and sends nothing; pass it to one of the send methods below.
     */
    public MediaRequest createMediaRequest(String mediaName, int currentTime, int totalTime,
            int page,
            int totalPage) {
        MediaRequest request = new MediaRequest();
        request.setName(mediaName);
        request.setTime(currentTime);
        request.setTotalTime(totalTime);
        request.setPage(page);
        request.setTotalPage(totalPage);
        return request;
    }

    /**
     * The message goes out first, then the fields are reset to -1 and refilled from the request,
     * so the stored state always reflects the last play sent.
     */
    public void sendMediaPlayRequest(MediaRequest mediaRequest) {
        WebRtcMessage<MediaRequest> webRtcMessage = new WebRtcMessage.Builder().buildRequest();
        webRtcMessage.param.operation = WebRtcMessageType.MediaPlayRequest.type;
        webRtcMessage.param.data = mediaRequest;
        sendMessageToAll(webRtcMessage);
        mediaCurrentTime = -1L;
        mediaPlayedTime = -1L;
        mediaTotalTime = -1;
        documentCurrentPage = -1;
        documentTotalPage = -1;
        setMediaName(mediaRequest.getName());
        // The time is subtracted from currentTimeMillis, so it is treated as milliseconds. A
        // request at 30000 made at time T stores T - 30000 as the start timestamp.
        mediaCurrentTime = System.currentTimeMillis() - mediaRequest.getTime();
        mediaPlayedTime = mediaRequest.getTime();
        mediaTotalTime = mediaRequest.getTotalTime();
        documentCurrentPage = mediaRequest.getPage();
        documentTotalPage = mediaRequest.getTotalPage();
        isMediaPause = false;
    }

    /**
     * The payload time is always 0. An empty roomId sends to every peer; otherwise that room is
     * excluded.
     */
    public void sendScreenRecording(String roomId) {
        WebRtcMessage<ScreenRecordingRequest> webRtcMessage = new WebRtcMessage.Builder().buildRequest();
        webRtcMessage.param.operation = WebRtcMessageType.ScreenRecordingRequest.type;
        ScreenRecordingRequest screenRecordingRequest = new ScreenRecordingRequest();
        screenRecordingRequest.time = 0l;
        webRtcMessage.param.data = screenRecordingRequest;
        if (TextUtils.isEmpty(roomId)) {
            sendMessageToAll(webRtcMessage);
        } else {
            sendMessageToAllExceptId(roomId, webRtcMessage);
        }
    }

    /**
     * Sends no data payload, only the stop operation.
     */
    public void sendScreenRecordingStop(String roomId) {
        WebRtcMessage<ScreenRecordingRequest> webRtcMessage = new WebRtcMessage.Builder().buildRequest();
        webRtcMessage.param.operation = WebRtcMessageType.ScreenRecordingStopRequest.type;
        if (TextUtils.isEmpty(roomId)) {
            sendMessageToAll(webRtcMessage);
        } else {
            sendMessageToAllExceptId(roomId, webRtcMessage);
        }
    }

    /**
     * Clears timing and page fields to -1 but leaves mediaName and isMediaPause as they were.
     */
    public void sendMediaStopRequest(MediaRequest data) {
        WebRtcMessage<MediaRequest> webRtcMessage = new WebRtcMessage.Builder().buildRequest();
        webRtcMessage.param.operation = WebRtcMessageType.MediaStopRequest.type;
        webRtcMessage.param.data = data;
        sendMessageToAll(webRtcMessage);
        mediaCurrentTime = -1L;
        mediaPlayedTime = -1L;
        mediaTotalTime = -1;
        documentCurrentPage = -1;
        documentTotalPage = -1;
    }

    /**
     * State is updated before sending, and only time and page fields change. Total time, name and
     * pause flag are untouched, so a seek while paused stays paused here.
     */
    public void sendMediaSeekToRequest(String roomId, MediaRequest data) {
        WebRtcMessage<MediaRequest> webRtcMessage = new WebRtcMessage.Builder().buildRequest();
        webRtcMessage.param.operation = WebRtcMessageType.MediaSeekToRequest.type;
        webRtcMessage.param.data = data;
        mediaCurrentTime = System.currentTimeMillis() - data.getTime();
        mediaPlayedTime = data.getTime();
        documentTotalPage = data.getTotalPage();
        documentCurrentPage = data.getPage();
        if (TextUtils.isEmpty(roomId)) {
            sendMessageToAll(webRtcMessage);
        } else {
            sendMessageToAllExceptId(roomId, webRtcMessage);
        }
    }

    /**
     * Records the paused position and sets isMediaPause; sendMediaPlayRequest is the only place
     * that clears it.
     */
    public void sendMediaPauseRequest(MediaRequest data) {
        WebRtcMessage<MediaRequest> webRtcMessage = new WebRtcMessage.Builder().buildRequest();
        webRtcMessage.param.operation = WebRtcMessageType.MediaPauseRequest.type;
        webRtcMessage.param.data = data;
        sendMessageToAll(webRtcMessage);
        mediaCurrentTime = System.currentTimeMillis() - data.getTime();
        mediaPlayedTime = data.getTime();
        isMediaPause = true;
        mediaPlayedTime = data.getTime();

    }

    /**
     * Sends a single message to one room through sendMessageToId.
     */
    private void pushMessageToNewRoomId(String roomId, WebRtcMessage webRtcMessage) {
        sendMessageToId(roomId, webRtcMessage);
    }

    public void setScreenRecordStartTime(long screenRecordStartTime) {
        this.screenRecordStartTime = screenRecordStartTime;
    }

    /**
     * Inverse of the stored timestamp: played time becomes now minus the start. A start of T -
     * 30000 read at T gives 30000.
     */
    public void setMediaCurrentTime(long mediaCurrentTime) {
        this.mediaCurrentTime = mediaCurrentTime;
        setMediaPlayedTime(System.currentTimeMillis() - mediaCurrentTime);
    }

    public long getMediaCurrentTime() {
        return mediaCurrentTime;
    }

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

    public long getMediaPlayedTime() {
        return mediaPlayedTime;
    }

    public void setMediaPlayedTime(long mediaPlayedTime) {
        this.mediaPlayedTime = mediaPlayedTime;
    }

}
