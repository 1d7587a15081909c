// Stand-in for Alibaba's member (login) SDK entry, as on a device without the Taobao app or account.
package com.ali.auth.third.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ali.auth.third.core.callback.InitResultCallback;
import com.ali.auth.third.core.config.Environment;
import com.ali.auth.third.login.LoginService;

public class MemberSDK {
    private static volatile boolean initialized;
    private static Environment environment = Environment.ONLINE;
    private static boolean debug;
    private static final LoginService LOGIN_SERVICE = new LoginService();

    /**
     * The SDK itself needs nothing from outside to start, so init reports success on the main thread.
     */
    public static void init(Context context, final InitResultCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    public static void setEnvironment(Environment env) {
        environment = env;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        if (initialized && type == LoginService.class) {
            return (T) LOGIN_SERVICE;
        }
        return null;
    }

    public static void turnOnDebug() {
        debug = true;
        Log.d("MemberSDK", "debug on, environment " + environment);
    }

    public static void turnOffDebug() {
        debug = false;
    }
}
