/*
 * JsonObjectRequest uses these helpers to decode an answer: the charset for turning bytes into
 * text, and a Cache.Entry holding the ETag, the server date and all the headers. Header names are
 * matched case-insensitively, because the map keeps them as the server sent them.
 */
package com.telnenor.tunion.core.coreservice.net.http.toolbox;

import com.telnenor.tunion.core.coreservice.net.http.Cache;
import com.telnenor.tunion.core.coreservice.net.http.RawResponse;

import java.util.Date;
import java.util.Map;

/**
 * Reads the charset and the cache fields out of response headers.
 */
public class HttpHeaderParser {
    private static final String DEFAULT_CHARSET = "UTF-8";

    /** The charset parameter of Content-Type, or UTF-8 when there is none. */
    public static String parseCharset(Map<String, String> headers) {
        // Example: "text/plain; Charset = utf-8" splits into "text/plain" and " Charset = utf-8".
        // The second part gives the pair "Charset " and " utf-8", which after trimming returns
        // "utf-8".
        String contentType = header(headers, "Content-Type");
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                // A limit of 2 keeps any further '=' as part of the value.
                String[] pair = param.trim().split("=", 2);
                if (pair.length == 2 && pair[0].trim().equalsIgnoreCase("charset")) {
                    return pair[1].trim();
                }
            }
        }
        return DEFAULT_CHARSET;
    }

    public static Cache.Entry parseCacheHeaders(RawResponse response) {
        Cache.Entry entry = new Cache.Entry();
        entry.etag = header(response.headers, "ETag");
        String date = header(response.headers, "Date");
        if (date != null) {
            try {
                // Date.parse returns milliseconds since the epoch. Unparseable text throws
                // IllegalArgumentException and gives 0, and a missing Date header also leaves 0.
                entry.serverDate = Date.parse(date);
            } catch (IllegalArgumentException e) {
                entry.serverDate = 0;
            }
        }
        entry.responseHeaders = response.headers;
        return entry;
    }

    /**
     * A linear scan where the first name that matches in iteration order wins; a null map gives
     * null.
     */
    private static String header(Map<String, String> headers, String name) {
        if (headers == null) {
            return null;
        }
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (name.equalsIgnoreCase(e.getKey())) {
                return e.getValue();
            }
        }
        return null;
    }
}
