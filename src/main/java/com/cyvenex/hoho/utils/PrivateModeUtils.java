package com.cyvenex.hoho.utils;

/**
 * Whether a one-to-one chat (own figure, contact figure) is in private mode; kept in the
 * preference store.
 */
public final class PrivateModeUtils {

    private PrivateModeUtils() {
    }

    private static String key(String figureId, String contactFigureId) {
        // Contact id comes first, so (a, b) and (b, a) are separate keys and each side keeps its
        // own setting.
        return "private_mode_" + contactFigureId + figureId;
    }

    public static boolean isPrivate(String figureId, String contactFigureId) {
        return KeyboardUtils.getBoolean(key(figureId, contactFigureId));
    }

    public static void setPrivate(String figureId, String contactFigureId, boolean isPrivate) {
        // The value is read back by isPrivate through the same key.
        KeyboardUtils.putBoolean(key(figureId, contactFigureId), isPrivate);
    }
}
