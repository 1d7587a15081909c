/*
 * Static entry point that starts the jump and login services from ServiceManager, hands out
 * services only after initialisation has succeeded, toggles debug logging and tears everything
 * down. The initialized flag is the shared state: asyncInit sets it to true only from the login
 * service's success callback, getService returns null while it is false, and destory clears it
 * before it releases the services.
 */
package com.telnenor.tunion.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.ali.auth.third.core.MemberSDK;
import com.telnenor.tunion.core.ServiceManager;
import com.telnenor.tunion.core.common.HandledCache;
import com.telnenor.tunion.core.login.AliLoginService;
import com.telnenor.tunion.core.jump.JumpService;
import com.telnenor.tunion.core.web.LogUtils;

public class TUnionSDK {
    private static boolean initialized;

    static {
        initialized = false;
    }

    /**
     * Failure codes are -10 for a null context or an empty appKey or version, -11 when already
     * initialised, -2 when the jump service is missing and -1 when the login service is missing. A
     * missing jump service does not stop the login step, so the callback can get onFailure(-2) and
     * then a result from the login callback.
     */
    public static synchronized void asyncInit(Context context, String appKey, String version, final TUnionSDKInitCallback callback) {
        if (context == null || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(version)) {
            if (callback != null) {
                callback.onFailure(-10, "params can't be null");
            }
        } else if (initialized) {
            if (callback != null) {
                callback.onFailure(-11, "sdk has inited!");
            }
        } else {
            initialized = false;
            JumpService jumpService = (JumpService) resolveService(ITUnionJumpService.class);
            if (jumpService == null || !(jumpService instanceof JumpService)) {
                if (callback != null) {
                    callback.onFailure(-2, "ITUnionJumpService init failed");
                }
                initialized = false;
            } else {
                jumpService.init(context, appKey, null, version);
            }
            AliLoginService loginService = (AliLoginService) resolveService(ITUnionLoginService.class);
            if (loginService == null || !(loginService instanceof AliLoginService)) {
                initialized = false;
                if (callback != null) {
                    callback.onFailure(-1, "login service init failed");
                }
            } else {
                // The result arrives through this callback rather than on return, so initialized
                // stays false until the member SDK reports success.
                loginService.initMemberSdk(context, new TUnionLoginCallback() {
                    @Override
                    public void onSuccess() {
                        TUnionSDK.initialized = true;
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        TUnionSDK.initialized = false;
                        if (callback != null) {
                            callback.onFailure(code, msg);
                        }
                    }
                });
            }
        }
    }

    private static <T> T resolveService(Class<T> serviceClass) {
        // Looks up the registry whatever the initialisation state, which setup and teardown rely
        // on.
        return serviceClass == null ? null : ServiceManager.getInstance().getService(serviceClass);
    }

    public static <T> T getService(Class<T> serviceClass) {
        return initialized ? resolveService(serviceClass) : null;
    }

    /**
     * Sets the shared LogUtils flag and switches the member SDK's debug mode to match.
     */
    public static void setEnableDebugLog(boolean debugEnabled) {
        LogUtils.isDebug = debugEnabled;
        if (debugEnabled) {
            MemberSDK.turnOnDebug();
        } else {
            MemberSDK.turnOffDebug();
        }
    }

    public static void destory() {
        // Cleared first, so getService returns null while the services below are released and
        // reset; the clears after them then take effect.
        initialized = false;
        JumpService jumpService = (JumpService) resolveService(ITUnionJumpService.class);
        if (jumpService != null && (jumpService instanceof JumpService)) {
            jumpService.destroy();
        }
        AliLoginService loginService = (AliLoginService) resolveService(ITUnionLoginService.class);
        if (loginService != null && (loginService instanceof AliLoginService)) {
            loginService.reset();
        }
        // The registry and the handled cache are emptied only after the services have been fetched
        // from it and released.
        ServiceManager.getInstance().clear();
        HandledCache.getInstance().clear();
    }
}
