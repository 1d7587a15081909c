/*
 * Receives responses routed back from the WeChat SDK: onCreate and onNewIntent hand the launching
 * intent to the IWXAPI, which calls back onResp. A successful SendAuth login response is
 * rebroadcast inside the app as a "wechat_code" intent carrying the auth code, and then the
 * activity finishes. For any other response type, a one-time tip screen about binding WeChat opens
 * when the stored user has no unionID.
 */
package com.cyvenex.hoho.dev.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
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

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    protected final String tag = "WXEntryActivity";
    private IWXAPI wxApi;
    private BaseResp resp = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_wechat);
        wxApi = WXAPIFactory.createWXAPI(this, AppConfig.WECHAT_APP_ID, true);
        wxApi.registerApp(AppConfig.WECHAT_APP_ID);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp == null) {
            return;
        }
        this.resp = baseResp;
        // Only ERR_OK carries a code. Cancelled or denied responses skip the broadcast but still
        // reach the finish and bind-tip check below.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (this.resp instanceof SendAuth.Resp) {
                    String code = ((SendAuth.Resp) resp).code;
                    broadcastResult(resp.errCode, code);
                }
                break;
            default:
                break;
        }
        User user = new UserStore(WXEntryActivity.this).getUser();
        finish();
        // The tip shows at most once because the preference flag is set before starting it, and
        // login responses (SendAuth) never trigger it.
        if (!(this.resp instanceof SendAuth.Resp) && TextUtils.isEmpty(user.unionID) && !UserPrefs.isWechatBindTip()) {
            UserPrefs.setWechatBindTip(true);
            WechatBindTipActivity_.builder(WXEntryActivity.this).start();
        }
    }

    private void broadcastResult(int errCode, String code) {
        Intent intent = new Intent();
        intent.setAction("wechat_code");
        // The package restriction limits delivery to receivers in this app.
        // FLAG_INCLUDE_STOPPED_PACKAGES is only applied from API 12, where the flag exists.
        intent.setPackage(getPackageName());
        intent.putExtra("errCode", errCode);
        if (errCode == BaseResp.ErrCode.ERR_OK) {
            intent.putExtra("code", code);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        }
        WXEntryActivity.this.sendBroadcast(intent);
        wxApi.unregisterApp();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest intent when the running activity is
        // reused.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }
}
