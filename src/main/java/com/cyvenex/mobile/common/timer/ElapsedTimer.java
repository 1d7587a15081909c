package com.cyvenex.mobile.common.timer;

/**
 * Measures milliseconds since start() (or since construction).
 */
public class ElapsedTimer {

    private long startTime = System.currentTimeMillis();

    public void start() {
        startTime = System.currentTimeMillis();
    }

    public long elapsed() {
        // This uses the wall clock, so a change of system time can make the result jump or turn
        // negative.
        return System.currentTimeMillis() - startTime;
    }
}
