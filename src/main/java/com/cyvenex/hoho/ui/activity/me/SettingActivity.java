/*
 * Drives the settings screen: initView fills each item from preferences and the local user, asks
 * the server for the bound phone and union id, and registers a receiver through WeChatAuth so an
 * auth code reaches onAuthCode and then bindWechat4. Logging out, binding and update checks each
 * go through SyncApi callbacks or confirmation dialogs, and their results flow back into
 * refreshBindState and the update item. The update and download dialogs are cached in fields so
 * events from EventCenter can rewrite their progress text. initView must run before onEvent, which
 * reads through userStore.
 */
package com.cyvenex.hoho.ui.activity.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.database.UserStore;
import com.cyvenex.hoho.core.cache.ChatCache;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.cache.DialogCache;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.core.cache.LastMessageCache;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.core.interaction.WeChatAuth;
import com.cyvenex.hoho.core.service.AppUpdateService;
import com.cyvenex.hoho.hhnet.longlink.LongLinkServiceManager;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.model.User;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.MainActivity;
import com.cyvenex.hoho.ui.activity.login.StartActivity_;
import com.cyvenex.hoho.ui.view.SettingItemLayout;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.ui.view.dialog.ConfirmDialog;
import com.cyvenex.hoho.utils.DeviceInfoUtil;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.KeyboardUtils;
import com.cyvenex.hoho.utils.PermissionPageHelper;
import com.cyvenex.hoho.utils.UserPrefs;
import com.cyvenex.mobile.common.appinfo.ConnectionManager2;
import com.cyvenex.mobile.common.transport.utils.NetworkUtils;

import hoho.cif.common.service.facade.model.BindWechatResponse;
import hoho.cif.common.service.facade.model.MobileSocialVo;
import hoho.cif.common.service.facade.model.enums.WechatErrorEnum;

import java.io.File;

public class SettingActivity extends BaseActivity implements WeChatAuth.Callback{

    SettingItemLayout phoneItem;

    SettingItemLayout wechatItem;

    SettingItemLayout updateItem;

    SettingItemLayout blacklistItem;

    SettingItemLayout permissionItem;

    SettingItemLayout languageItem;

    TextView tipText;

    TopView topView;

    ToggleButton notifyToggle;

    FigureMode currentFigure;

    boolean bindPhone;  // open phone binding and close this screen right away

    /**
     * When set, initView starts the authorization right after registering the receiver.
     */
    boolean bindWechat;

    WeChatAuth wechatHelper;
    /**
     * Both start empty, so refreshBindState shows the not-bound text when no local user exists;
     * phoneNumber also decides which exit dialog appears and is what logout stores.
     */
    private String unionId = "";
    private String phoneNumber = "";
    /**
     * Loaded once in initView and updated in place when a bind succeeds, then saved back through
     * userStore.
     */
    private User user;
    /**
     * Created in initView; onEvent reads through it, so an event before initView would find it
     * null.
     */
    UserStore userStore;

    /**
     * Built on first use and kept, so updateDownloadProgress can find and rewrite the message of
     * whichever one is showing.
     */
    ConfirmDialog updateDialog;
    ConfirmDialog downloadDialog;

    void initView()
    {
        // Refreshes the bound phone and id from the server; with saveLocal true the result is
        // stored and shown, and a failure stays silent.
        fetchMobileSocial(true);
        initNotifyToggle();

        // The saved value either contains auto or joins a code and a display name with a slash;
        // the text after the first slash is shown, so en/English shows English, and a value with
        // no slash shows whole because indexOf gives -1 and substring(0) returns all of it.
        String language = UserPrefs.getCustomLanguage();
        if (language.contains("auto"))
        {
            languageItem.setRightText(getString(R.string.auto_language));
        }
        else
        {
            int index = language.indexOf("/");
            languageItem.setRightText(language.substring(index + 1));
        }

        topView.setAppTitle(R.string.settings);

        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();

        userStore = new UserStore(this);
        user = userStore.getUser();

        // Without a local user the union id stays empty and the phone comes from preferences, so
        // the id item reads as not bound.
        if (user != null)
        {
            unionId = user.unionID;
            phoneNumber = user.phoneNumber;
        }
        else
        {
            phoneNumber = UserPrefs.getPhoneNumber();
        }

        refreshBindState(unionId, phoneNumber);

        // The update item is hidden when the UM_CHANNEL_NAME metadata equals google in any letter
        // case; on other channels only the new-version tip is refreshed here.
        if (TextUtils.equals(KeyboardUtils.getMetaData(SettingActivity.this, "UM_CHANNEL_NAME").toLowerCase(), "google"))
        {
            updateItem.setVisibility(View.GONE);
        }
        else
        {
            checkUpdateTip();
        }

        refreshPermissionText();

        // The helper is created just before its receiver is registered, so onDestroy can treat a
        // non-null helper as a registered receiver. From TIRAMISU on a runtime receiver must
        // declare its export state, and RECEIVER_NOT_EXPORTED limits the wechat_code broadcast to
        // this app.
        wechatHelper = new WeChatAuth(this, this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("wechat_code");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(wechatHelper.getReceiver(), filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(wechatHelper.getReceiver(), filter);
        }

        // bindPhone is checked first, so bindWechat is ignored when both are set; the fetch with
        // saveLocal false decides which phone screen opens.
        if (bindPhone)
        {
            reloadMobileSocial();
            finish();
        }
        else if (bindWechat)
        {
            refreshWechatBinding();
        }
    }

    void refreshPermissionText()
    {
        permissionItem.setLeftText(getString(R.string.str_system_permission_setting, ConnectionManager2.getInstance().getDeviceBrand()));
    }

    void initNotifyToggle()
    {
        // The toggle starts from the saved preference and each change is written back at once.
        notifyToggle.setChecked(UserPrefs.isMsgAudioTipEnable());

        notifyToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
            {
                UserPrefs.setMsgAudioTipEnable(checked);
            }
        });
    }

    /**
     * 根据用户绑定第三方或者手机号码信息来刷新设置页面的显示内容
     *
     * @param unionId  the wechat bind unionId
     * @param phoneNumber the bind phone number
     */
    void refreshBindState(String unionId, String phoneNumber)
    {
        // A null or empty phone shows the not-bound text, otherwise the number formatted by
        // KeyboardUtils.
        phoneItem.setRightText(TextUtils.isEmpty(phoneNumber)? getResources().getString(R.string.str_not_bound) : KeyboardUtils.formatPhoneNumber
                (phoneNumber));

        // Once an id is known the item is locked: its arrow image is removed and clicks are
        // disabled.
        if (TextUtils.isEmpty(unionId))
        {
            wechatItem.setRightText(getResources().getString(R.string.str_not_bound));
        }
        else
        {
            wechatItem.setRightText(getResources().getString(R.string.str_is_bound));
            wechatItem.setRightImage(null);
            wechatItem.setClickable(false);
        }
    }

    void checkUpdateTip()
    {
        int versionCode = DeviceInfoUtil.getVersionCode();
        int lastCode = UserPrefs.getLatestVersion();
        // Only marks the item; for example installed code 120 with recorded latest 125 shows the
        // tip, while equal codes show nothing.
        if (versionCode < lastCode)
        {
            updateItem.setRightTipImage(R.drawable.aii);
        }
    }


    void showLogoutDialog()
    {
        showExitDialog();
    }

    void openModifyPassword()
    {
        ModifyPwdActivity_.newIntentBuilder(this).start();
    }

    void openBlackList()
    {
        BlackListActivity_.intentBuilder(this).start();
    }

    void openPermissionSetting()
    {
        new PermissionPageHelper(this).openPermissionPage(ConnectionManager2.getInstance().getDeviceBrand());
    }

    void openLanguageSetting()
    {
        LanguageSettingActivity_.intentBuilder(this).start();
    }

    void openMyDevices()
    {
        MyDevicesActivity_.newIntentBuilder(activity).start();
    }

    void checkForUpdate()
    {
        // Three codes are compared: the APK already saved by FileUtils2, the installed app, and
        // the latest version recorded in preferences.
        int fileVersion = FileUtils2.getInstance().getApkVersionCode();
        int versionCode = DeviceInfoUtil.getVersionCode();
        int lastCode = UserPrefs.getLatestVersion();
        boolean bOk = UserPrefs.isReadyUpdate();

        // A saved APK is offered for install only when marked ready and newer than the installed
        // app; for example installed 120 with saved 121 installs, while a saved 120 falls through
        // to the latest-code check.
        if (bOk && (versionCode < fileVersion))
        {
            showInstallUpdateDialog();
        }
        else if (versionCode < lastCode)
        {
            // On a mobile connection the user confirms before the download service starts; on
            // other network types the progress dialog is shown directly.
            if (NetworkUtils.getNetType(SettingActivity.this) == ConnectivityManager.TYPE_MOBILE)
            {
                confirmUpdate();
            }
            else
            {
                showUpdateDialog();
            }
        }
        else
        {
            // Already current: the toast shows the version name and any APK saved at apkPath is
            // deleted.
            showToast(String.format(getString(R.string.tip_newest_version), DeviceInfoUtil.getVersionName(context)));
            FileUtils2.getInstance().deleteFile(FileUtils2.apkPath);
        }
    }

    void openAbout()
    {
        AboutHOHOActivity_.createIntentBuilder(this).start();
    }

    void refreshWechatBinding()
    {
        showLoading();
        // Authorization only starts when no union id is known; the code comes back later through
        // onAuthCode.
        if (TextUtils.isEmpty(unionId))
        {
            wechatHelper.sendAuthRequest();
        }
    }

    void reloadMobileSocial()
    {
        fetchMobileSocial(false);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The check covers a destroy before initView; when the helper exists its receiver was
        // registered with it, so unregistering is balanced.
        if (wechatHelper != null)
        {
            wechatHelper.release();
            unregisterReceiver(wechatHelper.getReceiver());
        }
    }

    @Override
    public void onAuthStarted()
    {
        showLoadingWithText(getString(R.string.tip_binding));
    }

    @Override
    public void onAuthCode(String authCode)
    {
        bindWechat4(authCode);
    }

    private void showExitDialog()
    {
        // With no phone bound the user may leave anyway, which logs out and stores an empty phone,
        // or go bind, which fetches with saveLocal false to open a phone screen instead of logging
        // out.
        if (TextUtils.isEmpty(phoneNumber))
        {
            ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
            builder.setTitle(getString(R.string.tip_unbind_mobile_exit))
                    .setNegativeButton(getString(R.string.exit_not_bind), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            logout2("");
                            dialog.cancel();
                        }
                    }).setPositiveButton(getString(R.string.goto_bind), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    fetchMobileSocial(false);
                    dialog.cancel();
                }

            }).create().show();
        }
        else
        {
            // With a phone bound, confirming logs out and clearSession stores that number in
            // preferences.
            new ConfirmDialog.Builder(this).setTitle(getString(R.string.tip_exit_account))
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.cancel();
                        }
                    })
                    .setPositiveButton(R.string.str_confirm, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            logout2(phoneNumber);
                            dialog.cancel();
                        }
                    }).create().show();
        }
    }

    void fetchMobileSocial(final boolean saveLocal)
    {
        SyncApi.getInstance().getMobileSocial(this, new SyncApi.CallBack<MobileSocialVo>()
        {
            @Override
            public void success(MobileSocialVo mobileSocialVo)
            {
                // true stores party id, mobile and union id and redraws the items; false routes
                // instead, opening BindPhoneActivity_ with the number and its status when a mobile
                // is known, or PhoneNumEditActivity_ with the current unionId field when none is.
                if (saveLocal)
                {
                    UserStore userStore = new UserStore(SettingActivity.this);
                    userStore.saveSocialInfo(mobileSocialVo.getPartyId(), mobileSocialVo.getMobile(), mobileSocialVo.getUnionId());
                    refreshBindState(mobileSocialVo.getUnionId(), mobileSocialVo.getMobile());
                }
                else
                {
                    if (!TextUtils.isEmpty(mobileSocialVo.getMobile()))
                    {
                        BindPhoneActivity_.intentBuilder(SettingActivity.this).mobile(mobileSocialVo.getMobile()).mobileStatus(mobileSocialVo
                                .getMobileStatus()).start();
                    }
                    else
                    {
                        PhoneNumEditActivity_.builder(context).unionId(unionId).start();
                    }
                }
            }

            @Override
            public void failed(String errorMsg, int errorCode)
            {
                // Failures only show when the call was meant to navigate; the refresh from
                // initView stays quiet.
                if (!saveLocal)
                    showToast(errorMsg);
            }
        });
    }

    void logout2(final String number)
    {
        SyncApi.getInstance().logout(this, new SyncApi.CallBack<Boolean>()
        {
            @Override
            public void success(Boolean aBoolean)
            {
                // Any success response logs out locally whatever the Boolean holds; on failure
                // only the toast shows and the session is kept.
                onLogout(aBoolean);
            }

            void onLogout(Boolean aBoolean)
            {
                clearSession(number);
                returnToStart();
            }

            @Override
            public void failed(String errorMsg, int errorCode)
            {
                showToast(errorMsg);
            }
        });
    }

    private void clearSession(String number)
    {
        // Credentials, session id and login flags are cleared and number is saved as the phone
        // preference, so an unbound logout stores an empty phone.
        UserPrefs.setUserId("");
        UserPrefs.setPassword("");
        com.cyvenex.mobile.common.account.AccountManager.getInstance().setSessionId(null);
        com.cyvenex.hoho.app.HHApplication.loggedIn = false;
        UserPrefs.setUserLogin(false);
        UserPrefs.setPhoneNumber(number);

        // The in-memory caches are then emptied and the long-link service is shut down.
        ChatCache.getInstance().clear();
        GroupCache.getInstance().clear();
        ContactManager.getInstance().clear();
        DialogCache.getInstance().release();
        LastMessageCache.getInstance().reset();
        LongLinkServiceManager.getInstance().getLongLinkService().longLinkShutdown();
    }

    void returnToStart()
    {
        // Finishes MainActivity through its static instance and then this screen before the start
        // screen is opened.
        MainActivity.instance.finish();
        finish();
        StartActivity_.intentBuilder(context).start();
    }

    void bindWechat4(String authCode)
    {
        SyncApi.getInstance().bindWechat(authCode, this, new SyncApi.CallBack<BindWechatResponse>()
        {
            @Override
            public void success(BindWechatResponse bindWechatResponse)
            {
                handleResponse(bindWechatResponse);
            }

            void handleResponse(BindWechatResponse response)
            {
                hideLoading();
                // A successful bind and the ALREADY_BIND error end the same way: the id is stored
                // on the user if one exists, the items are redrawn and a success toast is shown.
                if (response.isBindResult())
                {
                    // When the server returns no unionId, a placeholder is kept so the item
                    // still reads as bound, since refreshBindState only checks for emptiness. It
                    // is stored on the local user when there is one.
                    String boundUnionId = TextUtils.isEmpty(response.getUnionId()) ? "111111" : response.getUnionId();
                    if (user != null)
                    {
                        user.unionID = boundUnionId;
                        userStore.saveUser(user);
                    }
                    refreshBindState(boundUnionId, phoneNumber);
                    showToast(getString(R.string.tip_bind_wechat_success));
                }
                else
                {
                    // For ALREADY_REGISTER, AccountMergeActivity_ opens with the local user and
                    // the returned nickname and union id; the error codes are compared as values,
                    // so an unknown code falls to the failure toast.
                    if (response.getErrorCode().equals(WechatErrorEnum.ALREADY_REGISTER.getValue()))
                    {
                        AccountMergeActivity_.createIntentBuilder(activity).user(user).wechatNickname(response.getWechatNickname()).unionId(response.getUnionId
                                ()).start();
                    }
                    else if (response.getErrorCode().equals(WechatErrorEnum.BIND_TO_OTHER_MOBILE.getValue()))
                    {
                        showToast(getString(R.string.wechat_already_bind));
                    }
                    else if (response.getErrorCode().equals(WechatErrorEnum.ALREADY_BIND.getValue()))
                    {
                        String boundUnionId = TextUtils.isEmpty(response.getUnionId()) ? "111111" : response.getUnionId();
                        if (user != null)
                        {
                            user.unionID = boundUnionId;
                            userStore.saveUser(user);
                        }
                        refreshBindState(boundUnionId, phoneNumber);
                        showToast(getString(R.string.tip_bind_wechat_success));
                    }
                    else
                    {
                        showToast(getString(R.string.tip_bind_wechat_fail));
                    }
                }
            }

            @Override
            public void failed(String errorMsg, int errorCode)
            {
                // Loading is hidden on every path, success or failure, before any toast appears.
                hideLoading();
                showToast(getString(R.string.tip_bind_wechat_fail));
            }
        });
    }

    void showInstallUpdateDialog()
    {
        // Installs the APK saved at apkPath; the version name in the message is read from that
        // file.
        new ConfirmDialog.Builder(this).setTitle(getString(R.string.update_dialog_title))
                .setMessage(String.format(getString(R.string.str_install_update), FileUtils2.getInstance().getApkVersionName()))
                .setNegativeButton(getString(R.string.install_update_later), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.cancel();
                    }
                }).setPositiveButton(getString(R.string.install_update_now), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
                DeviceInfoUtil.installApk(SettingActivity.this, new File(FileUtils2.apkPath));
            }
        }).create().show();
    }

    void showDownloadDialog()
    {
        // Built once with its message at 0% and reused; updateDownloadProgress rewrites the
        // message while it is showing.
        if (downloadDialog == null)
        {
            downloadDialog = new ConfirmDialog.Builder(this).setTitle(getString(R.string.update_dialog_title))
                    .setMessage(String.format(getString(R.string.tip_update_apk_downloading), "0%"))
                    .setPositiveButton(getString(R.string.str_good), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.cancel();
                        }
                    }).create();
        }
        downloadDialog.show();
    }

    void showUpdateDialog()
    {
        // Same caching as the download dialog, with the update message starting at 0%.
        if(updateDialog == null)
        {
            updateDialog = new ConfirmDialog.Builder(this).setTitle(getString(R.string.update_dialog_title))
                    .setMessage(String.format(getString(R.string.message_app_update), "0%"))
                    .setPositiveButton(getString(R.string.str_good), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.cancel();
                        }
                    }).create();
        }
        updateDialog.show();
    }

    void confirmUpdate()
    {
        // A running download shows its progress dialog instead of starting a second service.
        if (AppUpdateService.downloading)
        {
            showDownloadDialog();
        }
        else
        {
            new ConfirmDialog.Builder(this).setTitle(getString(R.string.update_dialog_title))
                    .setMessage(getString(R.string.message_app_update_confirm))
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.cancel();
                        }
                    }).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.cancel();
                    // Confirmation starts AppUpdateService and posts APP_UPDATE_STARTED through
                    // EventCenter.
                    startService(new Intent(SettingActivity.this, AppUpdateService.class));
                    EventCenter.getInstance().post(EventCenter.APP_UPDATE_STARTED);
                }

            }).create().show();
        }
    }

    @Override
    public int[] getAutoEventIds()
    {
        // The two event ids this screen handles in onEvent.
        return new int[]{EventCenter.USER_INFO_CHANGED, EventCenter.APK_DOWNLOAD_PROGRESS};
    }

    @Override
    public void onEvent(int typeId, Object... args)
    {
        if (typeId == EventCenter.USER_INFO_CHANGED)
        {
            // Reads the user back from userStore and redraws both items; phoneNumber is kept in
            // step so the exit dialog picks the right branch, while the unionId field keeps its
            // earlier value.
            User updatedUser = this.userStore.getUser();
            if (updatedUser != null)
            {
                refreshBindState(updatedUser.unionID, updatedUser.phoneNumber);
                phoneNumber = updatedUser.phoneNumber;
            }
        }
        else if (typeId == EventCenter.APK_DOWNLOAD_PROGRESS)
        {
            // args[0] must be an Integer percentage; the cast unboxes it.
            updateDownloadProgress((int) args[0]);
        }
    }

    void updateDownloadProgress(int progress)
    {
        // Below 100 the tip icon is hidden and the item reads the downloading text plus the
        // percent, so 42 ends in 42%; whichever cached dialog is showing gets the same percent in
        // its message.
        if (progress < 100)
        {
            updateItem.getRightTipImage().setVisibility(View.GONE);
            updateItem.setRightText(getString(R.string.str_downloading) + progress + "%");
            updateItem.setRightTextColor(ContextCompat.getColor(activity,R.color.tip_black));
            // 下载apk进度消息
            if (updateDialog != null && updateDialog.isShowing())
            {
                TextView tvMessage = (TextView) updateDialog.findViewById(R.id.dialog_message);
                tvMessage.setText(String.format(getString(R.string.message_app_update), progress + "%"));
            }

            if (downloadDialog != null && downloadDialog.isShowing())
            {
                TextView tvMessage = (TextView) downloadDialog.findViewById(R.id.dialog_message);
                tvMessage.setText(String.format(getString(R.string.tip_update_apk_downloading), progress + "%"));
            }
        }
        else
        {
            // At 100 or more both dialogs are dismissed, the tip icon is shown again and the item
            // text is cleared.
            if (updateDialog != null && updateDialog.isShowing())
            {
                updateDialog.dismiss();
            }

            if (downloadDialog != null && downloadDialog.isShowing())
            {
                downloadDialog.dismiss();
            }

            updateItem.getRightTipImage().setVisibility(View.VISIBLE);
            updateItem.setRightText("");
        }
    }
}
