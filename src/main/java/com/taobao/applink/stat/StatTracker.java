package com.taobao.applink.stat;

/**
 * Reports each jump outcome to the stat url, one background post per event.
 */
public class StatTracker {
    public final String appKey;
    public final String imei;

    public StatTracker(String appKey, String imei) {
        this.appKey = appKey;
        this.imei = imei;
    }

    public void track(String url, String type) {
        // One FlushTask per event; nothing is queued or retried here.
        new FlushTask(this, url, type).execute();
    }
}
