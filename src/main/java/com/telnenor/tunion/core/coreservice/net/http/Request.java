/*
 * Base class for a request. RequestQueue reads the method, url, headers, body and content type to
 * build the connection. It then calls parseNetworkResponse on a worker thread and deliverResponse
 * or deliverError on the main thread. Subclasses supply the parsing and the success delivery,
 * while errors go to the listener given at construction.
 */
package com.telnenor.tunion.core.coreservice.net.http;

import java.util.HashMap;
import java.util.Map;

/**
 * One HTTP request: method, url, headers and body, and how its answer is parsed and delivered.
 */
public abstract class Request<T> {
    /**
     * RequestQueue checks only for POST; any other method value is sent as GET.
     */
    public static final int GET = 0;
    public static final int POST = 1;

    private final int method;
    private final String url;
    private final Response.ErrorListener errorListener;

    public Request(int method, String url, Response.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns a new empty map on each call; subclasses override it to add headers.
     */
    public Map<String, String> getHeaders() {
        return new HashMap<String, String>();
    }

    /**
     * With a null body, RequestQueue writes nothing and sets no Content-Type, even for POST.
     */
    public byte[] getBody() {
        return null;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    /**
     * Goes through getBodyContentType, so an override of that method changes this value too.
     */
    public String getContentType() {
        return getBodyContentType();
    }

    protected abstract Response<T> parseNetworkResponse(RawResponse response);

    protected abstract void deliverResponse(T response);

    public void deliverError(VolleyError error) {
        // With no error listener, the error is dropped.
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }
}
