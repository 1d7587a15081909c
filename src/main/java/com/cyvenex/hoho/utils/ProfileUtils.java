/*
 * Static helpers for the signed-in user, reading the current figure id from the ContactManager
 * singleton on each call.
 */
package com.cyvenex.hoho.utils;

import com.cyvenex.hoho.core.cache.ContactManager;

/**
 * The signed-in user's profile values.
 */
public final class ProfileUtils {

    private ProfileUtils() {
    }

    public static String getCurrentFigureId() {
        return ContactManager.getInstance().getCurrentFigureId();
    }
}
