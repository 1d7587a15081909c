/*
 * Builds the sdk_param cookie and the clk1 click-URL parameter from the abtest entry of
 * ConfigStore, rewrites a web view's user agent, reads and clears WebView cookies, and opens links
 * through the app-link SDK, a web view or a VIEW intent. Web views are typed as a generic T and
 * reached only through ReflectUtils. toParamString is the shared encoder for both the cookie and
 * the URL parameter.
 */
package com.telnenor.tunion.core.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.taobao.applink.TBAppLinkSDK;
import com.taobao.applink.error.AppLinkException;
import com.taobao.applink.param.TBURIParam;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class WebUtils {
    /**
     * Encodes each entry with a non-empty key and value as key:value, joined by commas in the
     * JSONObject's key order; e.g. {"a":"1","b":""} gives "a:1", an empty object gives "" and a
     * null object gives "nouse".
     */
    public static String toParamString(JSONObject json) {
        StringBuilder stringBuilder = new StringBuilder();
        if (json != null) {
            Iterator keys = json.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                if (!TextUtils.isEmpty(key)) {
                    String value = json.optString(key);
                    if (!TextUtils.isEmpty(value)) {
                        stringBuilder.append(String.format("%s:%s,", new Object[]{key, value}));
                    }
                }
            }
            if (stringBuilder.length() > 0) {
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }
        } else {
            stringBuilder.append("nouse");
        }
        return stringBuilder.toString();
    }

    /**
     * A non-empty abtest value that is not valid JSON is only logged, and no cookie is written; an
     * empty value writes sdk_param=nouse.
     */
    public static void syncAbTestCookies(Context context) {
        String abTest = ConfigStore.getInstance().get("abtest");
        if (!TextUtils.isEmpty(abTest)) {
            try {
                setSdkParamCookie(context.getApplicationContext(), ".taobao.com", new JSONObject(abTest));
                return;
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
        }
        setSdkParamCookie(context.getApplicationContext(), ".taobao.com", null);
    }

    public static void setSdkParamCookie(Context context, String domain, JSONObject json) {
        if (context != null && !TextUtils.isEmpty(domain)) {
            String paramString = toParamString(json);
            // createInstance must run before CookieSyncManager.getInstance, which otherwise throws
            // IllegalStateException.
            CookieSyncManager.createInstance(context);
            CookieSyncManager.getInstance().startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(domain, String.format("%s=%s", new Object[]{"sdk_param", paramString}));
        }
    }

    // Replaces every user agent part containing the token, or appends the replacement if none does.
    public static <T> void replaceUserAgentToken(T webView, String token, String replacement) {
        String userAgentString;
        boolean found = false;
        Object settings = null;
        try {
            settings = ReflectUtils.invoke(webView, "getSettings");
            userAgentString = (String) ReflectUtils.invoke(settings, "getUserAgentString");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return;
        } catch (IllegalAccessException e) {
            userAgentString = null;
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            userAgentString = null;
            e.printStackTrace();
        }
        StringBuilder stringBuilder = new StringBuilder();
        // Parts are split on single spaces and each is written back with a trailing space; e.g.
        // "Mozilla/5.0 TUnionSDK/0.0.9(android)" with token TUnionSDK becomes "Mozilla/5.0
        // TUnionSDK/0.1.0(android) ".
        for (String part : userAgentString.split(" ")) {
            if (part.indexOf(token) >= 0) {
                found = true;
                part = replacement;
            }
            stringBuilder.append(part + " ");
        }
        if (!found) {
            stringBuilder.append(replacement + " ");
        }
        try {
            ReflectUtils.invoke(settings, "setUserAgentString", stringBuilder.toString());
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public static <T> void appendUserAgentTokens(T webView) {
        if (webView != null) {
            // Locking on the web view keeps two callers from interleaving the read and the write
            // of its user agent. Each replacement still contains its token, so a second call
            // replaces these parts again rather than appending them once more.
            synchronized (webView) {
                replaceUserAgentToken(webView, "TUnionSDK", String.format("%s/%s(android)", new Object[]{"TUnionSDK", "0.1.0"}));
                replaceUserAgentToken(webView, "AliApp", String.format("AliApp(ET/%s) ", new Object[]{"0.1.0"}));
            }
        }
    }

    /**
     * Maps true or yes to 1 and false or no to 0, ignoring case; an empty value returns
     * defaultValue, and so does unrecognised text such as "maybe", because parseBoolean throws for
     * it.
     */
    public static int parseIntFlag(String value, int defaultValue) {
        int result;
        if (TextUtils.isEmpty(value)) {
            result = defaultValue;
        } else {
            try {
                if (parseBoolean(value, true)) {
                    result = 1;
                } else {
                    result = 0;
                }
            } catch (IllegalArgumentException e) {
                result = defaultValue;
            }
        }
        return result;
    }

    /**
     * Matches true, yes, no and false, ignoring case; a null or empty value returns defaultValue,
     * and any other text throws IllegalArgumentException.
     */
    public static boolean parseBoolean(String value, boolean defaultValue) {
        boolean result;
        if (TextUtils.isEmpty(value) || !(value instanceof String)) {
            result = defaultValue;
        } else if ("true".equalsIgnoreCase(value)) {
            result = true;
        } else if ("yes".equalsIgnoreCase(value)) {
            result = true;
        } else if ("no".equalsIgnoreCase(value)) {
            result = false;
        } else if ("false".equalsIgnoreCase(value)) {
            result = false;
        } else {
            throw new IllegalArgumentException("value is not a boolean");
        }
        return result;
    }

    public static void setCookieValue(String value) {
        CookieManager.getInstance().setCookie("cookie", value);
    }

    /**
     * Starts a cookie sync and returns the Cookie header string stored for the fixed domain, in
     * the form "a=1; b=2", or null when none is stored.
     */
    public static String getTaobaoCookies(Context context) {
        CookieSyncManager.createInstance(context).startSync();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        return cookieManager.getCookie("taobao.com");
    }

    /**
     * Returns the value of the first cookie in header order whose trimmed, lower-cased name equals
     * any given name, so names must be passed in lower case; e.g. header "uid=42; Token=abc" with
     * name "token" gives "abc". Null or empty names, or no cookies, give null.
     */
    public static String getCookieValue(Context context, String... names) {
        String result = null;
        if (!(names == null || names.length == 0)) {
            String cookies = getTaobaoCookies(context);
            if (cookies == null) {
                return result;
            }
            for (String cookie : cookies.split(";")) {
                // Splitting on every = keeps only the text up to a second =, so "t=a=b" yields
                // "a"; the value is not trimmed.
                String[] pair = cookie.split("=");
                if (pair.length > 1) {
                    for (String name : names) {
                        if (TextUtils.equals(pair[0].trim().toLowerCase(), name)) {
                            return pair[1];
                        }
                    }
                }
            }
        }
        return result;
    }

    public static void clearCookies(Context context) {
        CookieSyncManager syncManager = CookieSyncManager.createInstance(context);
        syncManager.startSync();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();
        cookieManager.removeExpiredCookie();
        syncManager.sync();
    }

    /**
     * Only click URLs change: "&clk1=" plus the encoded config is appended, so abtest {"a":"1"}
     * adds &clk1=a:1 and an empty abtest adds &clk1=nouse; invalid JSON leaves the URL as it was.
     */
    public static String appendAbTestParam(String url) {
        if (isClickUrl(url)) {
            String abTest = ConfigStore.getInstance().get("abtest");
            if (!TextUtils.isEmpty(abTest)) {
                try {
                    url = String.format("%s&%s=%s", new Object[]{url, "clk1", toParamString(new JSONObject(abTest))});
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                url = String.format("%s&%s=%s", new Object[]{url, "clk1", toParamString(null)});
            }
        }
        return url;
    }

    /**
     * Rejects an empty url, then passes the clk1-extended url, and backUrl when one is given, to
     * the app-link SDK.
     */
    public static void openAppLink(Context context, String url, String backUrl) throws AppLinkException {
        if (TextUtils.isEmpty(url)) {
            throw new AppLinkException("url is null");
        }
        TBURIParam param = new TBURIParam(appendAbTestParam(url));
        if (!TextUtils.isEmpty(backUrl)) {
            param.setBackUrl(backUrl);
        }
        TBAppLinkSDK.getInstance().jumpTBURI(context, param);
    }

    public static boolean isClickUrl(String url) {
        // This is a plain substring test anywhere in the URL, and url must not be null.
        return url.indexOf("s.click.taobao.com") >= 0;
    }

    /**
     * With a web view, its cache and form data are cleared and url is loaded through reflection,
     * with the status codes ignored; without one, url is opened by an ACTION_VIEW intent started
     * from context.
     */
    public static <T> void loadUrlInWebView(Context context, String url, T webView) {
        if (webView != null) {
            ReflectUtils.invokeQuietly(webView, "clearCache", null);
            ReflectUtils.invokeQuietly(webView, "clearFormData", null);
            ReflectUtils.invokeQuietly(webView, "loadUrl", url);
            return;
        }
        Uri uri = Uri.parse(url);
        context.startActivity(new Intent("android.intent.action.VIEW", uri));
    }

    public static final synchronized String getCookie(String url) {
        return CookieManager.getInstance().getCookie(url);
    }
}
