package com.telnenor.tunion.core.coreservice.net.http;

import java.util.Map;

/**
 * Cache metadata of an answer, as its headers state it.
 */
public class Cache {
    public static class Entry {
        public String etag;
        /**
         * Milliseconds since the epoch, taken from the Date header; 0 when the header is absent or
         * unreadable.
         */
        public long serverDate;
        public Map<String, String> responseHeaders;
    }
}
