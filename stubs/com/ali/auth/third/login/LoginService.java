// Stand-in for Alibaba member SDK's LoginService, as on a device without the Taobao app or account:
// there is never a session, and an auth request fails.
package com.ali.auth.third.login;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.login.callback.LogoutCallback;

public class LoginService {
    /** Failure code reported when no Taobao app or account can authorise the request. */
    public static final int NO_ACCOUNT = 10004;

    public Session getSession() {
        return null;
    }

    public void auth(Activity activity, final LoginCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure(NO_ACCOUNT, "no Taobao app or account on this device");
                }
            }
        });
    }

    public void logout(Activity activity, final LogoutCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    public boolean isLoginUrl(String url) {
        return hostPath(url).startsWith("login.") && hostPath(url).contains("/login");
    }

    public boolean isLogoutUrl(String url) {
        return hostPath(url).startsWith("login.") && hostPath(url).contains("logout");
    }

    private static String hostPath(String url) {
        if (url == null) {
            return "";
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost() == null ? "" : uri.getHost().toLowerCase();
        String path = uri.getPath() == null ? "" : uri.getPath().toLowerCase();
        if (!host.endsWith("taobao.com") && !host.endsWith("tmall.com")) {
            return "";
        }
        return host + path;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
