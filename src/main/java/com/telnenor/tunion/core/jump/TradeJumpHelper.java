/*
 * Converts a trade link through a network request and opens whatever link comes back.
 * shouldHandleUrl decides whether a link needs conversion. jump fills a JumpCallback with the
 * context, mode, payload and both URLs, then queues a JumpConvertRequest. When the response has a
 * "url" of at least 6 characters, the callback opens it by app link or in a web view. Otherwise,
 * or on a request error, it opens the original trade link instead. release clears the latest
 * callback so late responses are dropped.
 */
package com.telnenor.tunion.core.jump;

import android.content.Context;
import android.text.TextUtils;

import com.telnenor.tunion.core.coreservice.net.CoreServiceFacade;
import com.telnenor.tunion.core.coreservice.net.callback.ResponseCallback;
import com.telnenor.tunion.core.coreservice.net.http.VolleyError;
import com.telnenor.tunion.core.coreservice.net.request.AliMMEntity;
import com.telnenor.tunion.core.web.ReflectUtils;
import com.telnenor.tunion.core.web.UserSession;
import com.telnenor.tunion.core.web.WebUtils;
import com.telnenor.tunion.sdk.TUnionTradeShowParams;
import com.taobao.applink.param.TBURIParam;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TradeJumpHelper {

    public Context context;
    public boolean appLinkEnabled;

    JumpCallback callback;

    public TradeJumpHelper(Context context, boolean appLinkEnabled) {
        this.context = context;
        this.appLinkEnabled = appLinkEnabled;
    }

    public void release() {
        if (callback != null) {
            callback.clear();
        }
    }

    /**
     * Case by case: an empty or click URL gives false. An app-link URL with a null payload gives
     * true. Any other null payload gives false. With a payload, a reflection failure or a blocked
     * getUrl result gives false, and an app-link trade link with an unblocked getUrl result gives
     * true. Everything else gives false.
     */
    public static <T> boolean shouldHandleUrl(String tradeLink, T tradeShowPayload) {
        if (TextUtils.isEmpty(tradeLink) || WebUtils.isClickUrl(tradeLink)) {
            return false;
        }

        if (GroupManager.isAppLinkUrl(tradeLink) && null == tradeShowPayload) {
            return true;
        }

        if (null == tradeShowPayload) {
            return false;
        } else {
            String url = null;
            try {
                //  先拿到 URL
                url = (String) ReflectUtils.invoke(tradeShowPayload, "getUrl");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                return false;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return false;
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                return false;
            }
            if (null != tradeShowPayload && GroupManager.isBlockedUrl(url)) {
                return false;
            }
            //  判定最终打开页面的 URL 是否合法
            if (GroupManager.isAppLinkUrl(tradeLink) && !GroupManager.isBlockedUrl(url)) {
                return true;
            }
        }

        return false;
    }

    public static class JumpCallback<T> extends ResponseCallback {
        public boolean useAppLink;
        public T payload;
        public String url;
        public String appLinkUrl;
        public Context context;

        public JumpCallback(Context context) {
            this.context = context;
        }

        /**
         * Drops references so a queued request does not keep the context or payload alive. A
         * response arriving after clear is dropped.
         */
        public void clear() {
            this.context = null;
            this.payload = null;
        }

        @Override
        public void onSuccess(JSONObject response) {
            if (context == null) {
                return;
            }
            String url = response.optString("url");
            // Shorter values are treated as no result; for example, "abc" (length 3) goes to
            // openFallback.
            if (!TextUtils.isEmpty(url) && url.length() >= 6) {
                try {
                    if (useAppLink) {
                        WebUtils.openAppLink(context, url, appLinkUrl);
                    } else {
                        WebUtils.loadUrlInWebView(context, url, payload);
                    }
                } catch (com.taobao.applink.error.AppLinkException e) {
                    e.printStackTrace();
                    WebUtils.loadUrlInWebView(context, url, payload);
                }
                return;
            }
            openFallback();
        }

        @Override
        public void onError(VolleyError error) {
            openFallback();
        }

        /**
         * Uses the url field, which holds the original trade link, not the response value that
         * shadows it in onSuccess. An empty link opens nothing.
         */
        private void openFallback() {
            if (context == null) {
                return;
            }
            try {
                if (!TextUtils.isEmpty(url)) {
                    if (useAppLink) {
                        TBURIParam appLinkUri = new TBURIParam(url);
                        com.taobao.applink.TBAppLinkSDK.getInstance().jumpTBURI(context, appLinkUri);
                    } else {
                        WebUtils.loadUrlInWebView(context, url, payload);
                    }
                }
            } catch (com.taobao.applink.error.AppLinkException e) {
                e.printStackTrace();
                WebUtils.loadUrlInWebView(context, url, payload);
            }
        }
    }

    public <T> boolean jump(String tradeLink, String pagePath, T tradeShowPayload, TUnionTradeShowParams tradeShowParams, UserSession userSession) {

        // The callback is replaced on every call, so release only clears the one from the most
        // recent jump.
        callback = new JumpCallback<T>(context.getApplicationContext());
        callback.useAppLink = appLinkEnabled;
        callback.payload = tradeShowPayload;
        callback.appLinkUrl = pagePath;
        callback.url = tradeLink;

        AliMMEntity entity = null;
        // Without show params, entity stays null and is passed to buildParams as null. With them,
        // the trade link travels in the extras under "url".
        if (null != tradeShowParams) {
            entity = new AliMMEntity(tradeShowParams);
            Map<String, String> extras = new HashMap<String, String>();
            extras.put("url", tradeLink);
            entity.setExtras(extras);
        }

        JumpConvertRequest request = new JumpConvertRequest(
                userSession,
                "https://tunion-api.m.taobao.com/convert",
                JumpConvertRequest.buildParams(userSession, entity),
                callback);

        CoreServiceFacade.getInstance().getRequestQueue().add(request);
        // Always returns true; the outcome arrives later through the callback.
        return true;
    }
}
