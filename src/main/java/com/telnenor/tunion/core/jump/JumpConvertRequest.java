/*
 * Builds the JSON body for the convert call from the user session, the app key in
 * CoreServiceFacade and an AliMMEntity, and posts it through JsonBodyRequest, with the callback
 * receiving the answer. buildParams is static, so the body is built before the request exists. If
 * CoreServiceFacade.init has not run, the app key is null and is simply left out.
 */
package com.telnenor.tunion.core.jump;

import android.text.TextUtils;

import com.telnenor.tunion.core.common.CommonKeys;
import com.telnenor.tunion.core.coreservice.net.CoreServiceFacade;
import com.telnenor.tunion.core.coreservice.net.callback.ResponseCallback;
import com.telnenor.tunion.core.coreservice.net.request.AliMMEntity;
import com.telnenor.tunion.core.coreservice.net.request.JsonBodyRequest;
import com.telnenor.tunion.core.web.UserSession;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a trade link to the convert service, which answers with the affiliate url to open.
 */
public class JumpConvertRequest extends JsonBodyRequest {
    UserSession session;

    public JumpConvertRequest(UserSession userSession, String url, JSONObject jsonRequest, ResponseCallback callback) {
        // 1: POST
        super(1, url, jsonRequest, callback);
        this.session = userSession;
    }

    /**
     * Session ids, app key and the entity's ad zone and extras; empty values are left out.
     */
    public static JSONObject buildParams(UserSession userSession, AliMMEntity entity) {
        // A new object on each call, filled in a fixed order: session ids, app key, ad zone, user
        // id, then extras.
        JSONObject params = new JSONObject();
        try {
            if (userSession != null) {
                put(params, CommonKeys.ALIAPP, userSession.getAliApp());
                put(params, CommonKeys.MCID, userSession.getMcid());
            }
            put(params, CommonKeys.APP_KEY, CoreServiceFacade.getInstance().getAppKey());
            if (entity != null) {
                put(params, CommonKeys.ADZONE_ID, entity.adzoneid);
                put(params, CommonKeys.USER_ID, entity.userId);
                // Extras are added last, so an extra whose key equals ADZONE_ID, USER_ID or
                // another earlier key overwrites that value.
                for (Map.Entry<String, String> extra : entity.getExtras().entrySet()) {
                    put(params, extra.getKey(), extra.getValue());
                }
            }
        } catch (JSONException e) {
            // The error is only printed, and whatever was put before it is returned.
            e.printStackTrace();
        }
        return params;
    }

    private static void put(JSONObject params, String key, String value) throws JSONException {
        // Skips null or empty keys and values. For example, a logged-out user with an empty userId
        // adds no user field, and an extra with an empty value is dropped.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }
}
