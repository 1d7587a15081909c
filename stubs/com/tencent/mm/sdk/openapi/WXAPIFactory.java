// Stand-in for the WeChat open SDK's WXAPIFactory (com.tencent.mm.sdk): the API it hands out looks for the WeChat app through the package manager.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
    static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new LocalApi(context, appId);
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    private static class LocalApi implements IWXAPI {
        private final Context context;
        private String appId;
        private boolean registered;

        LocalApi(Context context, String appId) {
            this.context = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
            this.appId = appId;
        }

        @Override
        public boolean isWXAppInstalled() {
            if (context == null) {
                return false;
            }
            try {
                context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return isWXAppInstalled();
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            registered = isWXAppInstalled();
            return registered;
        }

        @Override
        public void unregisterApp() {
            registered = false;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // Nothing can carry the request without the WeChat app.
            if (req == null || !registered || !isWXAppInstalled()) {
                Log.d("WXAPI", "sendReq not sent: WeChat is not installed");
                return false;
            }
            // Even with WeChat installed and registered, this stub sends nothing and returns
            // false; the WeChat SDK passes the request to WeChat.
            return false;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            // Only the WeChat app puts a response into the intent; none can arrive here.
            return false;
        }
    }
}
