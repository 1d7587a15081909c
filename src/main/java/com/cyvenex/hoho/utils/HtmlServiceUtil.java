/*
 * Fetches web pages as text, drains streams into byte arrays, checks whether a URL's host belongs
 * to an allowed domain list, and puts the session cookie into the WebView cookie store.
 * fetchPageContent uses readStream on the response. isInDomainList re-reads a JSON array from the
 * app's files directory on each call and tests each entry, then a built-in domain, through
 * hostMatches. syncCookies takes its single cookie from getCookieHeaders.
 */
package com.cyvenex.hoho.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.mobile.common.account.AccountManager;
import com.cyvenex.mobile.common.log.Logger2;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HtmlServiceUtil {

    /**
     * Built once when the class loads, so HHApplication.appContext must already be set before any
     * member of this class is first used.
     */
    private static String domainListPath = HHApplication.appContext.getFilesDir() + File.separator + "config"
            + File.separator + "domainList.json";

    /**
     * Returns the decoded body, or null when anything throws (bad URL, timeout, error status),
     * because the exception is only printed. agentType "1" selects a fixed mobile browser string
     * and any other value a desktop one; a null agentType throws inside the try, so the result is
     * null.
     */
    public static String fetchPageContent(final String url, final String agentType) {

        boolean isRedirect = false;

        InputStream inputStream = null;
        HttpURLConnection urlConnection = null;
        String text = null;
        try {

            URL thisUrl = new URL(url);
            urlConnection = (HttpURLConnection) thisUrl.openConnection();
            urlConnection.setRequestMethod("GET");
            // "1" selects the mobile browser user agent
            String userAgent =
                    agentType.equals("1")
                            ? "Mozilla/5.0 (Linux; Android 6.0; Nexus 5 Build/MRA58N) AppleWebKit/537.36 (KHTML, like Gecko)" +
                            " Chrome/46.0.2490.76 Mobile Safari/537.36" :
                            "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/50.0.2661.102 " +
                                    "Safari/537.36";
            urlConnection.setRequestProperty("User-Agent", userAgent);
            urlConnection.setRequestProperty("Connection", "close");
            urlConnection.setInstanceFollowRedirects(true);
            urlConnection.setConnectTimeout(30000);
            urlConnection.setReadTimeout(30000);
            inputStream = urlConnection.getInputStream();


            do {
                int status = urlConnection.getResponseCode();
                Logger2.error("WEB_PAGE","Status " + status);

                // Each pass resets the flag, so the loop ends at the first status that is not 301,
                // 302, 303 or 307. Each redirect opens a new connection to the Location header and
                // checks its status again.
                isRedirect = false;

                if (status == HttpURLConnection.HTTP_MOVED_TEMP
                        || status == HttpURLConnection.HTTP_SEE_OTHER || status == 307
                        || status == HttpURLConnection.HTTP_MOVED_PERM) {
                    isRedirect = true;
                }

                if (isRedirect) {
                    String newUrl = urlConnection.getHeaderField("Location");

                    Logger2.error("WEB_PAGE", "New Url " + newUrl);
                    thisUrl = new URL(newUrl);
                    urlConnection = (HttpURLConnection) thisUrl.openConnection();
                    inputStream = urlConnection.getInputStream();
                }

            } while (isRedirect);

            byte data[] = readStream(inputStream);
            // URLs containing either of two fixed substrings are decoded as GBK. Every other body
            // is decoded as UTF-8, whatever charset the server declares.
            if (url.contains("tmall") || url.contains("taobao")) {
                text = new String(data, "GBK");
            } else {
                text = new String(data, "utf-8");
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // urlConnection is reassigned on each redirect, so only the last connection opened is
            // disconnected here.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return text;
    }

    /**
     * Reads at most 1024 bytes per call until read returns -1, then closes the caller's stream, so
     * the caller must not reuse it. For example, a 2500-byte body takes at least three reads and
     * yields a 2500-byte array.
     */
    public static byte[] readStream(InputStream inStream) throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inStream.read(buffer)) != -1) {
            bout.write(buffer, 0, len);
        }
        bout.close();
        inStream.close();

        return bout.toByteArray();
    }

    /**
     * True if the URL's host equals, or is a subdomain of, any entry of the stored JSON string
     * array, or of "hohoapp.cn".
     */
    public static boolean isInDomainList(String url) {

        boolean b = false;
        try {
            URL parsedUrl = new URL(url);
            Logger2.error("HtmlServiceUtil", " URL HOST = " + parsedUrl.getHost());
            File domainListFile = new File(domainListPath);
            BufferedReader bufferedReader = new BufferedReader(new FileReader(domainListFile));

            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            String response = stringBuilder.toString();
            bufferedReader.close();


            // An empty file, or a JSON result of null, skips the list and leaves only the built-in
            // domain check below.
            if (!TextUtils.isEmpty(response)) {
                ArrayList<String> domains = GsonUtil.fromJsonArray(response, String.class);
                if (domains != null) {

                    for (String domain : domains) {
                        // An entry "a.com" matches host "a.com" and its subdomains only.
                        if (hostMatches(parsedUrl.getHost(), domain)) {
                            b = true;
                            return b;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Reached when no list entry matched or when reading or parsing threw. Uri is used here,
        // so a host can still be found even when URL parsing above failed.
        if(hostMatches(Uri.parse(url).getHost(), "hohoapp.cn")){
            b = true;
        }
        return b;
    }

    /**
     * A single leading dot on the entry is dropped, and subdomains must match at a dot boundary.
     * For example, entry ".a.com" becomes "a.com": host "m.a.com" matches, but "bada.com" does
     * not. The comparison is case-sensitive.
     */
    private static boolean hostMatches(String host, String domain) {
        if (host == null || TextUtils.isEmpty(domain)) return false;
        if (domain.startsWith(".")) domain = domain.substring(1);
        return host.equals(domain) || host.endsWith("." + domain);
    }

    /**
     * Builds a new map on every call, holding one Cookie header with the current session id.
     */
    public static Map<String, String> getCookieHeaders() {
        Map<String, String> cookieHeaders = new HashMap<>();
        cookieHeaders.put("Cookie", "SESSIONID=" + AccountManager.getInstance().getSessionId());

        return cookieHeaders;
    }


    /**
     * Sets the session cookie for the URL's host, or for the raw string when no host can be
     * parsed. Before Lollipop, createInstance must run before the CookieManager is used, and
     * sync() persists the cookie; later versions use flush().
     */
    public static void syncCookies(String url, Context context) {
        if (TextUtils.isEmpty(url)) return;
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) host = url;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String[] cookies = new String[]{getCookieHeaders().get("Cookie")};

        for (String s : cookies) {
            cookieManager.setCookie(host, s);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.flush();
        }
    }

}
