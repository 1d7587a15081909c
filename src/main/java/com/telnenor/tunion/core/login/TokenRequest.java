/*
 * Token request whose JSON body comes from buildParams and whose result is passed to a
 * TUnionGetTokenCallBack. The listener turns a response without a non-empty token field into
 * ERROR_TOKEN_FAILED and any transport error into ERROR_GENERIC. The callback is held through a
 * WeakReference, so if nothing else refers to it, the result is dropped without notice.
 */
package com.telnenor.tunion.core.login;

import static com.telnenor.tunion.core.common.ApiConstants.ERROR_GENERIC;
import static com.telnenor.tunion.core.common.ApiConstants.ERROR_TOKEN_FAILED;
import static com.telnenor.tunion.core.common.CommonKeys.APP_KEY;
import static com.telnenor.tunion.core.common.CommonKeys.USER_ID;

import android.text.TextUtils;

import com.telnenor.tunion.core.coreservice.net.CoreServiceFacade;
import com.telnenor.tunion.core.coreservice.net.callback.ResponseCallback;
import com.telnenor.tunion.core.coreservice.net.http.VolleyError;
import com.telnenor.tunion.core.coreservice.net.request.JsonBodyRequest;
import com.telnenor.tunion.sdk.TUnionGetTokenCallBack;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TokenRequest extends JsonBodyRequest {
  public TokenRequest(String url, JSONObject params, final TUnionGetTokenCallBack callback) {
    super(1, url, params, new TokenResponseListener(callback));
  }

  private static class TokenResponseListener extends ResponseCallback {

    WeakReference<TUnionGetTokenCallBack> callbackRef;

    public TokenResponseListener(TUnionGetTokenCallBack callback) {
      super();
      callbackRef = new WeakReference<TUnionGetTokenCallBack>(callback);
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
      // optString gives an empty string when the key is absent, so a missing token and an empty
      // token both end in failure.
      String token = jsonObject.optString("token");
      if (TextUtils.isEmpty(token)) {
        if (callbackRef != null & callbackRef.get() != null) {
          callbackRef.get().onFailure(ERROR_TOKEN_FAILED,"Get Token error");
        }
      }else {
        if (callbackRef != null & callbackRef.get() != null) {
          callbackRef.get().onSuccess(token);
        }
      }
    }

    @Override
    public void onError(VolleyError error) {
      if (callbackRef != null & callbackRef.get() != null) {
        // 网络异常
        callbackRef.get().onFailure(ERROR_GENERIC,"NETWORK error,try latter");
      }
    }
  }

  /**
   * A key is added only when its value is non-empty, so with no user id and no app key the body is
   * an empty object. For example, unb 42 and app key k give userId 42 and appkey k.
   */
  public static JSONObject buildParams(String unb) {
    Map<String, String> params = new HashMap<String, String>();
    // unb
    if (!TextUtils.isEmpty(unb)) {
      params.put(USER_ID, unb);
    }
    //appkey
    if (!TextUtils.isEmpty(CoreServiceFacade.getInstance().getAppKey())) {
      params.put(APP_KEY, CoreServiceFacade.getInstance().getAppKey());
    }
    return new JSONObject(params);
  }
}
