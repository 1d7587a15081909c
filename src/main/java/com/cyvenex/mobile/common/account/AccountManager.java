package com.cyvenex.mobile.common.account;

import com.cyvenex.hoho.utils.UserPrefs;

/**
 * The signed-in account as the network layer sees it: the gateway's SESSIONID (also the long-link
 * session and the web pages' cookie) and the user id.
 */
public class AccountManager {

    private static final AccountManager INSTANCE = new AccountManager();

    /**
     * volatile, so a session set on a network thread is seen by other threads.
     */
    private volatile String sessionId;

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    /**
     * Null until the gateway sets a session cookie, and again after it clears it.
     */
    public String getSessionId() {
        // Callers must handle null before building a header or cookie from it.
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getUserId() {
        // Not cached; it is read from UserPrefs on every call.
        return UserPrefs.getUserId();
    }
}
