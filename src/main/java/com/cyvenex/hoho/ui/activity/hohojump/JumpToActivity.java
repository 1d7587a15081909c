/*
 * Routes an incoming link whose path starts with "/webview" to an in-app web view. onAuthStarted
 * reads the intent URI, creates the sync controller that the login callback uses later, and then
 * finishes the activity. If auto-login has already started in the app, the link's url opens at
 * once. Otherwise an auto-login runs first, and the page opens only after it succeeds. The shared
 * flag HHApplication.autoLoginStarted decides which path is taken.
 */
package com.cyvenex.hoho.ui.activity.hohojump;

import android.net.Uri;
import android.text.TextUtils;

import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.core.message.DataSyncController;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.WebViewActivity_;
import com.cyvenex.hoho.utils.DeviceInfoUtil;
import com.cyvenex.hoho.utils.HtmlServiceUtil;
import com.cyvenex.hoho.utils.KeyboardUtils;
import com.cyvenex.hoho.utils.UserPrefs;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.cif.common.service.facade.model.DeviceInfo;

public class JumpToActivity extends BaseActivity {

    /**
     * Created only when the intent carries a URI, and the login success callback relies on it.
     */
    DataSyncController loginStatusHandler;

    public void onAuthStarted() {
        Uri data = getIntent().getData();

        if (data !=null){
            loginStatusHandler = new DataSyncController(this);
            Logger2.error(tag,"data.getPath()= "+data.getPath());
            // Links with any other path open nothing, and the activity just finishes.
            if (data.getPath().startsWith("/webview")){
                routeUri(data);
            }
        }
        finish();
    }

    private void routeUri(Uri uri){
        if (HHApplication.autoLoginStarted){
            openWebView(uri);
        }else{
            loginAndRoute(UserPrefs.getFigureId(), "", "", "",uri);
        }
    }
    private void openWebView(Uri uri){
        // The target must be a non-empty "url" parameter that passes the domain-list check, so
        // "/webview" with no url opens nothing.
        if (!TextUtils.isEmpty(uri.getQueryParameter("url")) && HtmlServiceUtil.isInDomainList(uri.getQueryParameter("url"))) {
            WebViewActivity_.intentBuilder(this)
                    .extra("url", uri.getQueryParameter("url")).start();
        }
    }

    void loginAndRoute(String account, String nickname ,String avatar, final String unionId,final Uri uri) {
        // Set before the network check, so later links skip login even if this attempt is offline
        // or fails.
        HHApplication.autoLoginStarted = true;
        resetCacheState();
        if (!DeviceInfoUtil.isNetAvailable(context)) {
            // When offline, the user is marked logged out and no page opens.
            UserPrefs.setUserLogin(false);
        } else {
            DeviceInfo deviceInfo = KeyboardUtils.createDeviceInfo();
            deviceInfo.setDeviceId(UserPrefs.getDeviceId());
            SyncApi.getInstance().autoLogin(KeyboardUtils.buildAutoLoginParams(account, "", "000000"), deviceInfo, this, new SyncApi.CallBack() {
                @Override
                public void success(Object data) {
                    handleLogin((String) data);
                }
                // Same user as before: resume sync; otherwise store the new user and sync everything
                public void handleLogin(String userId){
                    if (TextUtils.equals(UserPrefs.getUserId(), userId)) {
                        loginStatusHandler.startSync(true);
                    } else {
                        UserPrefs.setUserId(userId);
                        loginStatusHandler.syncAll(true);
                    }
                    // Runs after sync starts, for both the same user and a new user.
                    openWebView(uri);
                }

                @Override
                public void failed(String errorMsg, int errorCode) {
                    finish();
                }
            });
        }
    }

}
