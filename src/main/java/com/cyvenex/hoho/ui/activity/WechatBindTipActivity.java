/*
 * Screen that binds a WeChat account to the stored user. It starts a WeChat auth request, receives
 * the returned code through a "wechat_code" broadcast, sends it to the server through SyncApi, and
 * on success saves the returned union ID in the local user record. init must run before a click
 * can start auth, because it creates the auth helper and registers the helper's receiver;
 * onDestroy unregisters that receiver.
 */
package com.cyvenex.hoho.ui.activity;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.widget.RelativeLayout;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.core.interaction.WeChatAuth;
import com.cyvenex.hoho.database.UserStore;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.User;

import hoho.cif.common.service.facade.model.BindWechatResponse;
import hoho.cif.common.service.facade.model.enums.WechatErrorEnum;

public class WechatBindTipActivity extends BaseActivity implements WeChatAuth.Callback {
    private Context self;
    private User user;
    RelativeLayout rootLayout;
    private WeChatAuth wechatAuthHelper;

    /**
     * Called from WechatBindTipActivity_.onViewChanged after the views are bound. self is the
     * Context that the bind callback later passes to UserStore.
     */
    void init() {
        self = this;
        UserStore store = new UserStore(this);
        user = store.getUser();
        wechatAuthHelper = new WeChatAuth(this, this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("wechat_code");
        // The auth helper's receiver listens for the "wechat_code" broadcast until onDestroy
        // unregisters it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // RECEIVER_NOT_EXPORTED exists only from TIRAMISU on. With it, broadcasts from other
            // apps do not reach the receiver; older versions use the overload without flags.
            registerReceiver(wechatAuthHelper.getReceiver(), intentFilter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(wechatAuthHelper.getReceiver(), intentFilter);
        }
    }

    void cancelBind() {
        // Starts WeChat authorization. Progress and the code come back through onAuthStarted and
        // onAuthCode.
        wechatAuthHelper.sendAuthRequest();
    }

    void onCloseClicked() {
        finishOrReturnToMain();
    }

    @Override
    public void onAuthStarted() {
        showLoadingWithText(getString(R.string.tip_binding));
    }

    @Override
    public void onAuthCode(String code) {
        // In the running activity, this call goes through the override in WechatBindTipActivity_,
        // which starts the server call on a background thread.
        bindWechat2(code);
    }

    void bindWechat2(String code) {
        SyncApi.getInstance().bindWechat(code, this, new SyncApi.CallBack() {
            @Override
            public void success(Object obj) {
                handleBindResponse((BindWechatResponse) obj);
            }

            @Override
            public void failed(String reason, int code) {
                hideLoading();
                showToast(getString(R.string.tip_bind_wechat_fail));
                finishOrReturnToMain();
            }

            void handleBindResponse(BindWechatResponse bindWechatResponse) {
                hideLoading();
                // Reloads the stored user, sets its unionID from the response and saves it, so
                // later UserStore reads see the binding. The screen then finishes and WECHAT_BOUND
                // is posted.
                if (bindWechatResponse.isBindResult()) {
                    UserStore userStore = new UserStore(self);
                    User user = userStore.getUser();
                    user.unionID = bindWechatResponse.getUnionId();
                    userStore.saveUser(user);
                    showToast(getString(R.string.tip_bind_wechat_success));
                    finishOrReturnToMain();
                    EventCenter.getInstance().post(EventCenter.WECHAT_BOUND);
                    showToast(getString(R.string.tip_bind_wechat_success));

                } else {
                    String errorCode = bindWechatResponse.getErrorCode();
                    // Only BIND_TO_OTHER_MOBILE, matched by enum name, gets its own message; any
                    // other code shows the generic failure. On these paths the screen stays open,
                    // unlike the failed callback, which closes it.
                    if (errorCode.equals(WechatErrorEnum.BIND_TO_OTHER_MOBILE.name())) {
                        showToastRes(R.string.wechat_already_bind);
                    } else {
                        showToast(getString(R.string.tip_bind_wechat_fail));
                    }

                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper is null if init never ran, and then no receiver was registered.
        if (wechatAuthHelper != null) {
            unregisterReceiver(wechatAuthHelper.getReceiver());
        }
    }

    @Override
    public void finishOrReturnToMain() {
        // Closes the screen with a fade. overridePendingTransition is called after finish so that
        // it applies to this exit.
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
