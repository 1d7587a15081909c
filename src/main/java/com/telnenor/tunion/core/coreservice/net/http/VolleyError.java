package com.telnenor.tunion.core.coreservice.net.http;

/**
 * A failed request: no connection, a non-2xx answer (networkResponse set) or a body that does not parse.
 */
public class VolleyError extends Exception {
    public final RawResponse networkResponse;

    public VolleyError(String message) {
        super(message);
        networkResponse = null;
    }

    /**
     * The message is "HTTP" plus the status, e.g. "HTTP 404"; the body and headers stay in
     * networkResponse.
     */
    public VolleyError(RawResponse response) {
        super("HTTP " + response.statusCode);
        networkResponse = response;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }
}
