package com.telnenor.tunion.core.web;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/**
 * What identifies this install to the affiliate service: the device id (sent as aliapp), a generated install id
 * (utdid) kept in preferences, and the Taobao "cna" cookie (mcid) when the web view has one.
 */
public class UserSession {
    private static final String PREFS = "tunion_session";

    private final String deviceId;
    private final String utdid;
    private final Context context;

    public UserSession(Context context) {
        this.context = context;
        // ANDROID_ID can be null. It is stored as "", so getDeviceId and getAliApp never return
        // null.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        this.deviceId = androidId == null ? "" : androidId;
        // Private mode: only this app can read the stored install id.
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString("utdid", null);
        // Only the first run makes an id; later sessions reuse the stored one until the app's data
        // is cleared.
        if (id == null) {
            // A UUID string has 36 characters, so removing its 4 hyphens leaves 32 hex digits.
            id = UUID.randomUUID().toString().replace("-", "");
            // apply writes in the background. This session uses the id from its field either way.
            prefs.edit().putString("utdid", id).apply();
        }
        this.utdid = id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAliApp() {
        // aliapp is the same value as the device id.
        return deviceId;
    }

    public String getUtdid() {
        return utdid;
    }

    public String getMcid() {
        // The cookie is read on every call, so it can change over the life of a session.
        return WebUtils.getCookieValue(context, "cna");
    }
}
