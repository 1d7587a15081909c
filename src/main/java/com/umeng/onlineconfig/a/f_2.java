package com.umeng.onlineconfig.a;

/**
 * String checks for the online config internals.
 */
public class f_2 {
    /** True for null or "". */
    public static boolean a(String str) {
        // A string of only spaces counts as non-empty, so a(" ") is false.
        return str == null || str.length() == 0;
    }
}
