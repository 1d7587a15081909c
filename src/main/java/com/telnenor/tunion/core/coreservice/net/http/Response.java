/*
 * Holds either a parsed result with its cache entry or a VolleyError, and can only be built
 * through success and error.
 */
package com.telnenor.tunion.core.coreservice.net.http;

/**
 * The parsed outcome of a request: a result or an error.
 */
public class Response<T> {
    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }

    public final T result;
    public final Cache.Entry cacheEntry;
    public final VolleyError error;

    /**
     * Private, so each Response comes from one of the two factories and only one side is set.
     */
    private Response(T result, Cache.Entry cacheEntry, VolleyError error) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = error;
    }

    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<T>(result, cacheEntry, null);
    }

    public static <T> Response<T> error(VolleyError error) {
        return new Response<T>(null, null, error);
    }

    /**
     * Success means no error is set, so success(null, entry) still counts and delivers null to the
     * listener.
     */
    public boolean isSuccess() {
        return error == null;
    }
}
