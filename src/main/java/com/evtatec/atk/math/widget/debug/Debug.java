/*
 * Static debug switches. DBG_ENABLED copies DBG_FORCE_ENABLED at class load, and each derived flag
 * is ANDed with false, so every one of them is false.
 */
package com.evtatec.atk.math.widget.debug;

/**
 * Debug switches. All derived flags are currently off.
 */
public class Debug {
    public static boolean DBG_FORCE_ENABLED;
    public static boolean DBG_ENABLED;
    static {
        DBG_FORCE_ENABLED = false;
        DBG_ENABLED = DBG_FORCE_ENABLED;
    }

    /**
     * These are final and computed once at class initialization, so changing DBG_ENABLED at
     * runtime does not affect them.
     */
    public static final boolean DBG_DRAW = DBG_ENABLED && false;
    public static final boolean DBG_STYLUSCORE = DBG_ENABLED && false;

    public static final boolean TIME_BENCHMARKING = DBG_ENABLED && false;

    public static final boolean RUN_MONKEY_RUN = DBG_ENABLED && false;

    public static final boolean DEV = DBG_ENABLED && false;


    public static final String TAG_TIME_BENCHMARKING = "TIME_BENCHMARKING";
}
