/*
 * Base callback for a lost connection; subclasses override onConnectionBreak.
 */
package com.cyvenex.mobile.common.msgclient.listener;

public class ConnectionListener {

    public void onConnectionBreak() {
    }
}
