/*
 * Plain holder that groups a list of messages with a figure id, device id and pptFileId. It has no
 * logic, and every field stays null until its setter runs.
 */
package com.cyvenex.hoho.model;

import java.util.List;

/**
 * 回顾上课内容，消息集合
 */
public class LectureReviewMsgBean {
    private String figureId;
    private String deviceId;
    /**
     * Stored as given, not copied, so later changes to the caller's list show through.
     */
    private List<MessageObj> messageObjs;
    private String pptFileId;
    public String getPptFileId() {
        return pptFileId;
    }

    public void setPptFileId(String pptFileId) {
        this.pptFileId = pptFileId;
    }


    public List<MessageObj> getMessageObjs() {
        return messageObjs;
    }

    public void setMessageObjs(List<MessageObj> messageObjs) {
        this.messageObjs = messageObjs;
    }

    public String getFigureId() {
        return figureId;
    }

    public void setFigureId(String figureId) {
        this.figureId = figureId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
