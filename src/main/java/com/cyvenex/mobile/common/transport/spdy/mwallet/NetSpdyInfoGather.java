package com.cyvenex.mobile.common.transport.spdy.mwallet;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * SPDY error state of one network (by net key): consecutive business errors, a connection error
 * with the request serial that caused it, and whether SPDY is closed for it.
 */
public class NetSpdyInfoGather {

    /**
     * One instance per net key for the life of the process; no entry is ever removed.
     */
    private static final Map<String, NetSpdyInfoGather> INFOS = new HashMap<String, NetSpdyInfoGather>();

    private final String netKey;
    private int bizErrorTimes;
    private boolean writeGlobal;
    private boolean connetionError;
    private String errorId;
    private boolean spdyClose;

    private NetSpdyInfoGather(String netKey) {
        this.netKey = netKey;
    }

    /**
     * Only the lookup is synchronized, so two callers asking for a new key get the same object.
     * The fields themselves are read and written without a lock.
     */
    public static synchronized NetSpdyInfoGather getSpdyErrorByNetkey(String netKey) {
        NetSpdyInfoGather info = INFOS.get(netKey);
        if (info == null) {
            info = new NetSpdyInfoGather(netKey);
            INFOS.put(netKey, info);
        }
        return info;
    }

    public int getBizErrorTimes() {
        return bizErrorTimes;
    }

    public void setBizErrorTimes(int bizErrorTimes) {
        this.bizErrorTimes = bizErrorTimes;
    }

    public void addBizErrorTimes() {
        bizErrorTimes++;
    }

    public boolean isWriteGlobal() {
        return writeGlobal;
    }

    /**
     * Counts one more exhausted error run for this net key in the SharedPreferences that
     * SpdyStrategy reads its global error counts from.
     */
    public void writeGlobalError(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(SpdyStrategy.DEFAULT_SPDYROUTE_INFO, Context.MODE_PRIVATE);
        // Read-modify-write of the stored count: a key's first write stores 1, the next stores 2.
        prefs.edit().putInt(netKey, prefs.getInt(netKey, 0) + 1).apply();
        // Marks this key as counted, which callers can read back through isWriteGlobal.
        writeGlobal = true;
    }

    public boolean isConnetionError() {
        return connetionError;
    }

    public String getErrorId() {
        return errorId;
    }

    /**
     * The flag and the request serial are set together, so errorId always belongs to the current
     * flag.
     */
    public void setConnetionError(boolean connetionError, String errorId) {
        this.connetionError = connetionError;
        this.errorId = errorId;
    }

    public boolean isSpdyClose() {
        return spdyClose;
    }

    public void setSpdyClose(boolean spdyClose) {
        this.spdyClose = spdyClose;
    }
}
