/*
 * Reports whether the device has a connected network and, if so, whether it is Wi-Fi, mobile or
 * another kind. It reads the active network from the platform's ConnectivityManager. One shared
 * instance is created when the class loads and is handed out by getInstance; it holds no state.
 * RepeatSendMessageTimeConfig calls it on each connectivity change to pick the resend timing.
 */
package com.cyvenex.hoho.hhnet.longlink.listener;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reports the kind of network the device is on.
 */
public class NetWorkListener {

    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;
    public static final int NETWORK_OTHER = 3;

    private static final NetWorkListener INSTANCE = new NetWorkListener();

    private NetWorkListener() {
    }

    public static NetWorkListener getInstance() {
        return INSTANCE;
    }

    /**
     * One of NETWORK_NONE, NETWORK_WIFI, NETWORK_MOBILE, NETWORK_OTHER.
     */
    public int getNetworkState(Context context) {
        // A missing ConnectivityManager is treated like having no active network, so the method
        // still returns a result.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but is still connecting counts as NETWORK_NONE, not as its type.
        if (networkInfo == null || !networkInfo.isConnected()) {
            return NETWORK_NONE;
        }
        switch (networkInfo.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NETWORK_MOBILE;
            // Any other connected type ends up here, for example ethernet or Bluetooth tethering.
            default:
                return NETWORK_OTHER;
        }
    }
}
