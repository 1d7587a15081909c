/*
 * Posts a JSON body built from the session and stores the A/B configuration that comes back.
 * Because the ResponseCallback constructor is used, deliverResponse calls
 * AbTestListener.onSuccess. onSuccess writes the "abtest" object as a cookie and saves its string
 * form, plus its loginService and jumpService values, into ConfigStore. A response without that
 * object, or any request error, clears ConfigStore. JumpService reads the stored "jumpService"
 * value to choose how it opens links.
 */
package com.telnenor.tunion.core.jump;

import android.content.Context;
import android.text.TextUtils;

import com.telnenor.tunion.core.coreservice.net.CoreServiceFacade;
import com.telnenor.tunion.core.coreservice.net.callback.ResponseCallback;
import com.telnenor.tunion.core.coreservice.net.http.VolleyError;
import com.telnenor.tunion.core.coreservice.net.request.AliMMEntity;
import com.telnenor.tunion.core.coreservice.net.request.BaseMMEntity;
import com.telnenor.tunion.core.coreservice.net.request.JsonBodyRequest;
import com.telnenor.tunion.core.web.ConfigStore;
import com.telnenor.tunion.core.web.UserSession;
import com.telnenor.tunion.core.web.WebUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.params.BasicHttpParams;
import org.json.JSONObject;

public class AbTestConfigRequest extends JsonBodyRequest {

    UserSession session;
    AliMMEntity entity;

    public AbTestConfigRequest(Context context, BaseMMEntity entity, UserSession userSession, String url, JSONObject jsonRequest) {
        // 1: POST
        super(1, url, jsonRequest, new AbTestListener(context));
        this.session = userSession;
        if (entity instanceof AliMMEntity) {
            this.entity = (AliMMEntity) entity;
        }

        // From here on, entity is never null, whatever type the caller passed.
        if (this.entity == null) {
            this.entity = new AliMMEntity();
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> map = super.getHeaders();
        new BasicHttpParams();
        return map;
    }

    private static class AbTestListener extends ResponseCallback {
        /**
         * Weak, so a queued request does not keep an Activity alive. Because the reference is a
         * raw type, the value needs a cast before use.
         */
        WeakReference contextRef;

        public AbTestListener(Context context) {
            contextRef = new WeakReference(context);
        }

        @Override
        public void onSuccess(JSONObject response) {
            JSONObject abtestConfig = response.optJSONObject("abtest");
            // The cookie is written only while the context is still alive, even when abtestConfig
            // is null.
            if (null != contextRef.get()) {
                WebUtils.setSdkParamCookie((Context) contextRef.get(), ".taobao.com", abtestConfig);
            }
            if (null != abtestConfig) {
                ConfigStore.getInstance().set("abtest", abtestConfig.toString());
                // optString yields an empty string for a missing key, so the stored value is then
                // empty and JumpService keeps its default mode.
                ConfigStore.getInstance().set("loginService", abtestConfig.optString("loginService"));
                ConfigStore.getInstance().set("jumpService", abtestConfig.optString("jumpService"));
            } else {
                ConfigStore.getInstance().clear();
            }
        }

        @Override
        public void onError(VolleyError error) {
            ConfigStore.getInstance().clear();
            // The error path clears the store and writes the cookie with a null config.
            WebUtils.setSdkParamCookie((Context) contextRef.get(), ".taobao.com", (JSONObject) null);
        }
    }

    public static JSONObject buildParams(UserSession userSession) {
        Map<String, String> params = new HashMap<String, String>();

        // "aliapp" is always present, empty when the session has none. "mcid" and "appkey" are
        // added only when non-empty. For example, a session with no mcid and an empty app key
        // gives just {"aliapp": ...}.
        String openId = userSession.getAliApp();
        if (!TextUtils.isEmpty(openId)) {
            params.put("aliapp", openId);
        } else {
            params.put("aliapp", "");
        }

        if (!TextUtils.isEmpty(userSession.getMcid())) {
            params.put("mcid", userSession.getMcid());
        }

        if (!TextUtils.isEmpty(CoreServiceFacade.getInstance().getAppKey())) {
            params.put("appkey", CoreServiceFacade.getInstance().getAppKey());
        }

        return new JSONObject(params);
    }
}
