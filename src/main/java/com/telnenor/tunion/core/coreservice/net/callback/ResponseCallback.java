package com.telnenor.tunion.core.coreservice.net.callback;

import com.telnenor.tunion.core.coreservice.net.http.Response;
import com.telnenor.tunion.core.coreservice.net.http.VolleyError;

import org.json.JSONObject;

/**
 * One object for both outcomes of a JSON request: onSuccess with the answer, onError with the failure.
 */
public abstract class ResponseCallback implements Response.Listener<JSONObject>, Response.ErrorListener {
    public abstract void onSuccess(JSONObject response);

    public abstract void onError(VolleyError error);

    /**
     * Routes the queue's two listener calls to onSuccess and onError, so one instance serves as
     * both listeners.
     */
    @Override
    public void onResponse(JSONObject response) {
        onSuccess(response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        onError(error);
    }
}
