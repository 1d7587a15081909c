package com.telnenor.tunion.core.coreservice.net.request;

import com.telnenor.tunion.core.coreservice.net.callback.ResponseCallback;
import com.telnenor.tunion.core.coreservice.net.http.ParseError;
import com.telnenor.tunion.core.coreservice.net.http.RawResponse;
import com.telnenor.tunion.core.coreservice.net.http.Response;
import com.telnenor.tunion.core.coreservice.net.http.toolbox.HttpHeaderParser;
import com.telnenor.tunion.core.coreservice.net.http.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request for retrieving a {@link org.json.JSONObject} response body at a given URL. And the body can be a json object.
 */
public class JsonBodyRequest extends JsonObjectRequest {

    /**
     * Only the ResponseCallback constructor sets this. With the other constructors it stays null,
     * and deliverResponse then hands the response to the superclass listener.
     */
    protected ResponseCallback listener;

    private static final String PROTOCOL_CHARSET = "utf-8";


    /**
     * Resolves to "application/json; charset=utf-8". It is the default for contentType until
     * setContentType replaces it.
     */
    private static final String CONTENT_TYPE =
            String.format("application/json; charset=%s", PROTOCOL_CHARSET);

    private String contentType = CONTENT_TYPE;
    /**
     * Creates a new request with the given method.
     *
     * @param method        the request method to use
     * @param url           URL to fetch the JSON at
     * @param jsonRequest   A {@link JSONObject} to post with the request.
     * @param listener      Listener to receive the JSON response and the errors
     */
    public JsonBodyRequest(int method, String url, JSONObject jsonRequest,
                        ResponseCallback listener) {
        // The same callback is both the success and the error listener, so one object receives
        // both outcomes.
        super(method, url, jsonRequest, listener, listener);
        this.listener = listener;
    }

    public JsonBodyRequest(int method, String url, JSONObject jsonRequest,
                        Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }



    public JsonBodyRequest(String url, JSONObject jsonRequest,
                        Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // 1: POST
        super(1, url, jsonRequest, listener, errorListener);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(RawResponse response) {
        try {
            // The charset comes from the response headers. A charset name the platform does not
            // know raises UnsupportedEncodingException, which becomes a ParseError.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // A body that is not a JSON object raises JSONException and becomes a ParseError.
            return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // Only onSuccess of the ResponseCallback is called here, or the superclass listener when it is absent.
        if (null != listener){
            listener.onSuccess(response);
        } else {
            super.deliverResponse(response);
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        // This builds a fresh map holding only Accept, so headers from the superclass are not
        // merged in.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
        return headers;
    }

    @Override
    public String getBodyContentType() {
        // The body content type follows the contentType field, so setContentType changes both
        // getters.
        return getContentType();
    }


    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public byte[] getBody() {
        return super.getBody();
    }

}
