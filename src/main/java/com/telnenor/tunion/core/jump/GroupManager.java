/*
 * Sorts urls by scheme and host. isAppLinkUrl accepts the tbopen and taobao schemes, and http or
 * https urls whose host is one of the two domains in isTaobaoHost or a subdomain of them.
 * isBlockedUrl picks out hosts in those domains whose name starts with "login.". Both return false
 * for a null or empty url.
 */
package com.telnenor.tunion.core.jump;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Tells which links a trade jump converts: Taobao and Tmall pages, and which pages it must leave alone: the
 * Taobao login pages.
 */
public class GroupManager {

    public static boolean isAppLinkUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        // getScheme can be null, for example for a relative url. Lower-casing lets "HTTPS" and
        // "TBOPEN" match.
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
        if ("tbopen".equals(scheme) || "taobao".equals(scheme)) {
            return true;
        }
        return ("http".equals(scheme) || "https".equals(scheme)) && isTaobaoHost(uri.getHost());
    }

    public static boolean isBlockedUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        // isTaobaoHost runs first and rejects a null host, so toLowerCase is only reached for a
        // non-null one.
        return isTaobaoHost(host) && host.toLowerCase().startsWith("login.");
    }

    private static boolean isTaobaoHost(String host) {
        if (host == null) {
            return false;
        }
        String h = host.toLowerCase();
        // The leading dot in the suffix check means only real subdomains match, not a host whose
        // name merely ends with the same letters.
        return h.equals("taobao.com") || h.endsWith(".taobao.com") || h.equals("tmall.com") || h.endsWith(".tmall.com");
    }
}
