/*
 * Wraps the WeChat SDK login flow: the constructor creates the SDK client and registers the app,
 * sendAuthRequest asks WeChat for a user-info authorization, and the answer arrives as a broadcast
 * with action "wechat_code" that the inner receiver turns into Callback calls. register must be
 * called on an activity before that broadcast arrives, and unregister undoes it. release
 * unregisters the app from the SDK.
 */
package com.cyvenex.hoho.core.interaction;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.cyvenex.hoho.config.AppConfig;

public class WeChatAuth {

    private IWXAPI api;
    /**
     * The receiver and filter are built once per instance, so register and unregister always act
     * on the same receiver object.
     */
    private WeChatCodeReceiver codeReceiver = new WeChatCodeReceiver();
    private IntentFilter intentFilter = new IntentFilter("wechat_code");
    // 0: 未注册过, 1: 已注册, 2: 已注销
    public int receiverState;
    private String authCode;
    private Callback listener;

    public WeChatAuth(Context context, Callback callback) {
        api = WXAPIFactory.createWXAPI(context, AppConfig.WECHAT_APP_ID, false);
        api.registerApp(AppConfig.WECHAT_APP_ID);
        listener = callback;
    }

    public interface Callback {
        void onAuthStarted();

        void onAuthCode(String code);
    }

    public void sendAuthRequest() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo";
        api.sendReq(req);
    }

    public IWXAPI getApi() {
        return api;
    }

    public WeChatCodeReceiver getReceiver() {
        return codeReceiver;
    }

    /**
     * The state check makes repeated calls register only once; on Android 13 (TIRAMISU) and later
     * the receiver is registered as not exported, so only broadcasts from this app reach it.
     */
    public void register(Activity activity) {
        if (receiverState != 1) {
            receiverState = 1;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity.registerReceiver(codeReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                activity.registerReceiver(codeReceiver, intentFilter);
            }
        }
    }

    public void unregister(Activity activity) {
        // Unregisters only while registered, which avoids the IllegalArgumentException Android
        // throws for an unknown receiver; state 2 then lets register add it again.
        if (receiverState == 1) {
            activity.unregisterReceiver(codeReceiver);
            receiverState = 2;
        }
    }

    public void release() {
        api.unregisterApp();
    }

    public class WeChatCodeReceiver extends BroadcastReceiver {
        WeChatCodeReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("wechat_code")) {

                int errCode = intent.getExtras().getInt("errCode");
                // A user cancel or a denied authorization is dropped with no callback; any other
                // error code, including other failures, triggers onAuthStarted and then onAuthCode
                // with the "code" extra, which is null if the extra is absent.
                if (errCode != BaseResp.ErrCode.ERR_USER_CANCEL && errCode != BaseResp.ErrCode.ERR_AUTH_DENIED) {
                    listener.onAuthStarted();
                    authCode = intent.getExtras().getString("code");
                    listener.onAuthCode(authCode);
                }
            }
        }
    }
}
