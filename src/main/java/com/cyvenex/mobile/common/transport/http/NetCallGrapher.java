package com.cyvenex.mobile.common.transport.http;

import android.os.Build;

/**
 * What one network call records about its environment: the network type (net0), a key naming the
 * network, the OS version, and the sampling seeds and SPDY endpoint chosen for it.
 */
public class NetCallGrapher {

    private final int net0;
    private final String netKey;
    /**
     * Read once, when the object is built.
     */
    private final String osVersion = Build.VERSION.RELEASE;

    /**
     * The seeds stay zero until they are set.
     */
    private int random1;
    private int random2;
    private String extUrl;
    private String cookieOrigin;

    public NetCallGrapher(int net0, String netKey) {
        this.net0 = net0;
        this.netKey = netKey;
    }

    public int getNet0() {
        return net0;
    }

    public String getNetKey() {
        return netKey;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setRandom1(int random1) {
        this.random1 = random1;
    }

    public void setRandom2(int random2) {
        this.random2 = random2;
    }

    /**
     * The URL and cookie origin are set together, so they always describe the same SPDY endpoint.
     */
    public void setExtUrl(String extUrl, String cookieOrigin) {
        this.extUrl = extUrl;
        this.cookieOrigin = cookieOrigin;
    }
}
