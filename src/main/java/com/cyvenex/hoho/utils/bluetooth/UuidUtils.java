package com.cyvenex.hoho.utils.bluetooth;

import java.util.Locale;

/**
 * Reads a blackboard's key from a UUID it advertises: boards use their own 128-bit UUID, so any
 * well-formed UUID outside the Bluetooth SIG base range (0000xxxx-0000-1000-8000-00805f9b34fb)
 * is a board key, given as its 32 hex digits.
 */
public final class UuidUtils {

    private static final String SIG_BASE_SUFFIX = "-0000-1000-8000-00805f9b34fb";

    private UuidUtils() {
    }

    public static String parseBoardKey(String uuid) {
        if (uuid == null) {
            return null;
        }
        // Lowercased so hex case does not matter; only the dashed 8-4-4-4-12 form is accepted.
        String value = uuid.trim().toLowerCase(Locale.ROOT);
        if (!value.matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}")) {
            return null;
        }
        // Example: "0000abcd-0000-1000-8000-00805f9b34fb" gives null, while
        // "1234abcd-0000-1000-8000-00805f9b34fb" gives its 32 digits.
        if (value.startsWith("0000") && value.endsWith(SIG_BASE_SUFFIX)) {
            return null;
        }
        return value.replace("-", "");
    }
}
