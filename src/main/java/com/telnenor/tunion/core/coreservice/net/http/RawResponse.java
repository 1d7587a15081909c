package com.telnenor.tunion.core.coreservice.net.http;

import java.util.Map;

/**
 * Status, body bytes and headers of one HTTP answer.
 */
public class RawResponse {
    public final int statusCode;
    public final byte[] data;
    /**
     * Only the first value of each header is kept. data is empty, not null, when there is no body.
     */
    public final Map<String, String> headers;

    public RawResponse(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }
}
