/*
 * Process-wide single holder of the keep-alive ping Timers, reached through getDefault.
 */
package com.cyvenex.mobile.common.transport.spdy;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * The SPDY connections' keep-alive ping timers.
 */
public class ConnectionPool {

    private static final ConnectionPool DEFAULT = new ConnectionPool();

    private final List<Timer> pingTimers = new ArrayList<Timer>();

    public static ConnectionPool getDefault() {
        return DEFAULT;
    }

    /**
     * Cancels every held timer, then clears the list, so a second call finds nothing left;
     * synchronized so the loop and the clear see one list.
     */
    public synchronized void stopAllPingTimer() {
        for (Timer timer : pingTimers) {
            timer.cancel();
        }
        pingTimers.clear();
    }
}
