/*
 * Adds a success listener and a JSON string body to Request. When posting, RequestQueue calls
 * getBody and getBodyContentType; once the answer is parsed, it calls deliverResponse on the main
 * thread.
 */
package com.telnenor.tunion.core.coreservice.net.http.toolbox;

import com.telnenor.tunion.core.coreservice.net.http.Request;
import com.telnenor.tunion.core.coreservice.net.http.Response;

import java.io.UnsupportedEncodingException;

/**
 * A request whose body, if any, is JSON text in UTF-8.
 */
public abstract class JsonRequest<T> extends Request<T> {
    private static final String PROTOCOL_CHARSET = "utf-8";

    private final Response.Listener<T> listener;
    private final String requestBody;

    public JsonRequest(int method, String url, String requestBody, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.requestBody = requestBody;
    }

    @Override
    protected void deliverResponse(T response) {
        // With no listener, a parsed result is dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public String getBodyContentType() {
        // Replaces the form content type of Request, so a posted body is labelled
        // "application/json; charset=utf-8".
        return "application/json; charset=" + PROTOCOL_CHARSET;
    }

    @Override
    public byte[] getBody() {
        try {
            // Encodes the string on each call. A null requestBody means no body is written.
            return requestBody == null ? null : requestBody.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            return null;
        }
    }
}
