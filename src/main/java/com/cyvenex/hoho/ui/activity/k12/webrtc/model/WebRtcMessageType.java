/*
 * Maps each board operation to the int code carried in WebRtcMessage's operation field, and to the
 * class of its payload if there is one. Requests use codes 0 to 29, and most responses add 1000 to
 * their request's code; for example BoardFileRequest is 4 and BoardFileResponse is 1004.
 * WebRtcMessage.Builder.buildRequest instantiates clazz to seed the payload, and getType turns a
 * received code back into a constant.
 */
package com.cyvenex.hoho.ui.activity.k12.webrtc.model;

public enum WebRtcMessageType {

    //测试
    BoardPushRequest(0, null),
    BoardPushResponse(1000, null),

    //复制白板Canvas Request
    BoardPullRequest(1, null),
    BoardPullResponse(1001, null),

    //清空白板
    BoardClearRequest(2, null),
    BoardClearResponse(1002, null),

    //老师设备获取板子上课日期Request
    BoardWritingDateRequest(3, null),
    BoardWritingDateResponse(1003, String[].class),

    //老师设备只获取板子文件Request File
    BoardFileRequest(4, null),
    /**
     * BoardFileResponse.class here names the model class, not this constant of the same name,
     * because .class needs a type.
     */
    BoardFileResponse(1004, BoardFileResponse.class),

    //本地录屏
    ScreenRecordingRequest(5, ScreenRecordingRequest.class),
    ScreenRecordingResponse(1005, null),

    //取消本地录屏
    ScreenRecordingStopRequest(6, ScreenRecordingRequest.class),
    ScreenRecordingStopResponse(1006, null),

    //通知网络端开始播放媒体
    MediaPlayRequest(7, MediaRequest.class),
    MediaPlayResponse(1007, null),

    //通知网络端暂停播放媒体
    MediaPauseRequest(8, MediaRequest.class),
    MediaPauseResponse(1008, null),

    //通知网络端停止播放当前媒体
    MediaStopRequest(9, MediaRequest.class),
    MediaStopResponse(1009, null),

    //通知网络端向前seek媒体当前进度
    MediaBackwardRequest(10, MediaRequest.class),
    MediaBackwardResponse(1010, null),

    //通知网络端向后seek媒体当前进度
    MediaForwardRequest(11, MediaRequest.class),
    MediaForwardResponse(1011, null),

    //通知网络端seek媒体当前进度
    MediaSeekToRequest(12, MediaRequest.class),
    /**
     * Reuses the request's code 12 instead of 1012, so getType(12) returns MediaSeekToRequest,
     * which is declared first; the same holds for BoardMessageResponse with 18 and
     * BoardResizeResponse with 24.
     */
    MediaSeekToResponse(12, null),

    //板子播放控制请求设置
    MediaPreRequest(13, MediaRequest.class),
    MediaPreResponse(1013, null),

    //板子播放控制请求设置
    MediaNextRequest(14, MediaRequest.class),
    MediaNextResponse(1014, null),

    //老师设备多类型|时间获取板子上课某天的文件列表Request
    BoardWritingTimeRequest(15, String.class),
    BoardWritingTimeResponse(1015, BoardFileResponse.class),

    //老师设备多类型|列表获取板子上面所有文件列表Request
    BoardWritingListRequest(16, String.class),
    BoardWritingListResponse(1016, BoardFileResponse.class),

    //老师设备获取板子SSID
    BoardSsidRequest(17, null),
    BoardSsidResponse(1017, BoardSsidResponse.class),

    //老师设备发送短消息
    BoardMessageRequest(18, MessageRequest.class),
    BoardMessageResponse(18, null),

    //老师设备通知板子发送文件到板子文件传输指定房间
    BoardFileRoomRequest(19, BoardFileTransmitRequest.class),
    BoardFileRoomResponse(1019, null),

    //老师设备通知板子发送文件到板子文件传输指定房间MD5
    BoardFileMD5Request(20, BoardFileTransmitRequest.class),
    BoardFileMD5Response(1020, BoardFileTransmitResponse.class),

    //老师设备获取白板清空状态
    BoardClearStatusRequest(21, null),
    BoardClearStatusResponse(1021, BoardClearStatus.class),

    //老师设备向板子获取所有屏幕元素的状态列表
    BoardScreenGetRequest(22, null),
    BoardScreenGetResponse(1022, BoardScreenData.class),

    //老师设备向板子发送所有屏幕元素的状态列表
    BoardScreenChangeRequest(23, BoardScreenData.class),
    BoardScreenChangeResponse(1023, null),

    //老师设备通知板子改变屏幕元素的位置和大小
    BoardResizeRequest(24, BoardResize.class),
    BoardResizeResponse(24, null),

    //老师设备通知板子撤回上一步操作
    BoardUndoRequest(25, null),
    BoardUndoResponse(1025, null),

    //老师设备通知板子前进下一步操作
    BoardRedoRequest(26, null),
    BoardRedoResponse(1026, null),

    //老师设备通知板子获取操作日志
    BoardLogRequest(27, null),
    BoardLogResponse(1027, BoardFileResponse.class),

    //老师设备通知板子获取板子信息
    BoardInfoRequest(28, null),
    BoardInfoResponse(1028, BoardInfo.class),

    //老师设备通知板子获取书写文件
    BoardWriteGetRequest(29, null),
    BoardWriteGetResponse(1029, BoardFileTransmitResponse.class),


    ;


    /**
     * Operation code written to and read from Param.operation; codes are not unique, as the shared
     * values above show.
     */
    public int type;
    /**
     * Payload class for Param.data, or null when the message carries no payload, in which case
     * buildRequest leaves data null.
     */
    public Class clazz;

    WebRtcMessageType(int type, Class clazz) {
        this.type = type;
        this.clazz = clazz;
    }

    /**
     * Linear search over values() in declaration order that returns the first constant whose code
     * matches, or null for an unknown code such as 999, so a caller must check for null before
     * using the result.
     */
    public static WebRtcMessageType getType(int type) {
        WebRtcMessageType[] webRtcMessageTypes = WebRtcMessageType.values();
        for (WebRtcMessageType e : webRtcMessageTypes) {
            if (type == e.type) return e;
        }
        return null;
    }

    /**
     * Same as reading the type field; a null argument throws NullPointerException.
     */
    public static int getTypeInt(WebRtcMessageType webRtcMessageType) {
        return webRtcMessageType.type;
    }
}
