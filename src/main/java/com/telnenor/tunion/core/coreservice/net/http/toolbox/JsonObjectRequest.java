/*
 * Sends an optional JSONObject as a UTF-8 JSON body through JsonRequest and parses a 2xx answer
 * into a JSONObject. The answer's bytes are decoded with the charset from its Content-Type, and
 * the header's cache metadata is attached.
 */
package com.telnenor.tunion.core.coreservice.net.http.toolbox;

import com.telnenor.tunion.core.coreservice.net.http.ParseError;
import com.telnenor.tunion.core.coreservice.net.http.RawResponse;
import com.telnenor.tunion.core.coreservice.net.http.Response;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts or gets a JSON object and parses the answer as a JSON object.
 */
public class JsonObjectRequest extends JsonRequest<JSONObject> {
    public JsonObjectRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener) {
        // A null jsonRequest gives no body, so a POST then sends nothing.
        super(method, url, jsonRequest == null ? null : jsonRequest.toString(), listener, errorListener);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(RawResponse response) {
        try {
            // Runs on a worker thread of RequestQueue; without a charset parameter the text is
            // decoded as UTF-8.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // A charset name the platform does not know becomes a ParseError, delivered through
            // the error listener.
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            // A body that is empty, an array, or not JSON also becomes a ParseError instead of a
            // result.
            return Response.error(new ParseError(e));
        }
    }
}
