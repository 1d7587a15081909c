/*
 * Answers connectivity questions from ConnectivityManager's active network, fetched afresh by each
 * public method; a missing service, no active network or one that is not connected all count as no
 * network.
 */
package com.cyvenex.mobile.common.transport.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads the device's active network from ConnectivityManager.
 */
public class NetworkUtils {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null, so a missing manager is reported like no active
        // network instead of throwing.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The ConnectivityManager TYPE_* of the connected network, or -1 when there is none.
     */
    public static int getNetType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // For example a connected mobile network gives TYPE_MOBILE, while an active network that
        // is still connecting gives -1.
        return info != null && info.isConnected() ? info.getType() : -1;
    }
}
