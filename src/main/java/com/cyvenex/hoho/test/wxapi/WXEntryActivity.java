/*
 * Receives callbacks from the WeChat SDK. Both onCreate and onNewIntent hand the launching intent
 * to an IWXAPI, which calls back onReq or onResp on this activity. A successful SendAuth response
 * is rebroadcast inside the app under the action "wechat_code" with the auth code, and the API is
 * then unregistered. Any non-null response finishes the activity. A non-auth response may also
 * open the WeChat bind tip, once per install, for a user with no unionID.
 */
package com.cyvenex.hoho.test.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.config.AppConfig;
import com.cyvenex.hoho.database.UserStore;
import com.cyvenex.hoho.model.User;
import com.cyvenex.hoho.ui.activity.WechatBindTipActivity_;
import com.cyvenex.hoho.utils.UserPrefs;

/**
 * 接收微信SDK回调的页面，授权成功后通过广播把code发送出去
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    protected final String tag = WXEntryActivity.class.getSimpleName();
    private IWXAPI wxApi;
    private BaseResp resp = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_wechat);
        wxApi = WXAPIFactory.createWXAPI(this, AppConfig.WECHAT_APP_ID, true);
        wxApi.registerApp(AppConfig.WECHAT_APP_ID);
        // handleIntent parses the SDK extras and calls onReq or onResp on this handler.
        wxApi.handleIntent(getIntent(), this);    }

    /**
     * Always puts errCode but adds "code" only for ERR_OK. setPackage limits delivery to this
     * app's receivers. The API is unregistered after every broadcast.
     */
    private void sendResultBroadcast(int errCode,String code) {
        Intent intent = new Intent();
        intent.setAction("wechat_code");
        intent.putExtra("errCode", errCode);
        if(errCode == BaseResp.ErrCode.ERR_OK){
            intent.putExtra("code", code);
        }
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setPackage(getPackageName());
        WXEntryActivity.this.sendBroadcast(intent);
        wxApi.unregisterApp();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so getIntent returns the latest callback and not the one the
        // activity was created with.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {

        if(resp!=null) {
            this.resp = resp;

            switch (this.resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // Only auth responses broadcast. A successful non-auth response, or any non-OK
                    // code, sends nothing.
                    if(this.resp instanceof SendAuth.Resp){
                        final String code = ((SendAuth.Resp) this.resp).code;
                        sendResultBroadcast(this.resp.errCode,code);
                    }
                    break;
                default:
                    break;
            }

            // 非授权回调且用户未绑定微信时，提示绑定（只提示一次）
            UserStore userStore = new UserStore(this);
            // The user is read before finish so the bind check below still has its data.
            final User user = userStore.getUser();

            finish();

            if(!(this.resp instanceof SendAuth.Resp)){
                // The flag is set before the tip starts, so later non-auth responses skip it even
                // if the user is still unbound.
                if (TextUtils.isEmpty(user.unionID) && !UserPrefs.isWechatBindTip()) {
                    UserPrefs.setWechatBindTip(true);
                    WechatBindTipActivity_.builder(this).start();
                }
            }
        }
    }
}
