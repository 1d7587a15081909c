/*
 * Runs the screen that binds a WeChat account to the user whose phone number and stored password
 * are read in initViews, or lets the user skip to the name-and-avatar step. startBind launches
 * WeChat authorization, and onAuthStarted and launchTimeoutTask compete over the loading
 * indicator. onAuthCode sends the returned code to the bind service and branches on the response.
 * On success it continues to the name-and-avatar screen. If the account is already registered it
 * opens account merge for result 100, and a RESULT_OK from that triggers login3. login3 then runs
 * loadFigureList and saveFigures, and saveFigures persists the first named figure and calls
 * goToMain.
 */
package com.cyvenex.hoho.ui.activity.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import io.reactivex.observers.DisposableObserver;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.database.FigureDao;
import com.cyvenex.hoho.database.UserStore;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.message.DataSyncController;
import com.cyvenex.hoho.core.interaction.WeChatAuth;
import com.cyvenex.hoho.hhnet.rpc.api.AccountBindRepository;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.model.User;
import com.cyvenex.hoho.startup.AppInitializer;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.MainActivity_;
import com.cyvenex.hoho.ui.activity.me.AccountMergeActivity_;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.AppContextUtils;
import com.cyvenex.hoho.utils.KeyboardUtils;
import com.cyvenex.hoho.utils.UserPrefs;

import hoho.cif.common.service.facade.model.BindWechatResponse;
import hoho.cif.common.service.facade.model.DeviceInfo;
import hoho.cif.common.service.facade.model.FigureDTO;
import hoho.cif.common.service.facade.model.LoginInfo;
import hoho.cif.common.service.facade.model.enums.WechatErrorEnum;

import java.util.ArrayList;
import java.util.List;

public class WxBindActivity extends BaseActivity implements WeChatAuth.Callback {

    TopView topView;
    /**
     * Filled from the launching intent's extras, like figure below. Both must be non-null before
     * the skip or bind paths run, because those paths dereference them directly.
     */
    DeviceInfo deviceInfo;
    FigureDTO figure;

    private WeChatAuth wechatHelper;
    String phoneNumber;
    /**
     * Holds the stored password from UserPrefs, which is passed as the credential in every
     * LoginInfo built on this screen.
     */
    String userToken;
    private DataSyncController dataSyncController;

    /**
     * Runs once the layout's views are bound, so topView is already set. The top bar's right text
     * becomes the skip action.
     */
    void initViews() {
        dataSyncController = new DataSyncController(activity);
        topView.setAppTitle(R.string.str_bind_wechat);
        TextView rightTextView = topView.getRightTextView();
        rightTextView.setText(R.string.str_jump);
        rightTextView.setTextColor(getResources().getColor(R.color.gray_50));
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSetNameAndAvatar();
            }
        });

        wechatHelper = new WeChatAuth(this, this);
        // Registration is paired with unregister and release in onDestroy; the same instance is
        // used for both.
        wechatHelper.register(this);
        phoneNumber = UserPrefs.getPhoneNumber();
        // Phone number and password are read once here and reused for bind, relogin and the prefs
        // written back in saveFigures.
        userToken = UserPrefs.getPassword();
    }

    /**
     * If the installed WeChat app does not support the API, only a toast is shown. Otherwise
     * loading is shown before the request is sent.
     */
    public void startBind(View view) {
        if (!wechatHelper.getApi().isWXAppSupportAPI()) {
            showToast(getString(R.string.tip_update_wechat));
        } else {
            showLoading();
            wechatHelper.sendAuthRequest();
            // If onAuthStarted does not fire within 8000 ms, launchTimeoutTask hides the loading
            // indicator and shows a launch-failure toast.
            AppContextUtils.getMainHandler().postDelayed(launchTimeoutTask, 8000);
        }
    }

    public void openSetNameAndAvatar() {
        SetNameAndAvatarActivity_.intentBuilder(this)
                .withDeviceInfo(deviceInfo)
                .withDeviceId(deviceInfo.getDeviceId())
                .withLoginInfo(KeyboardUtils.buildLoginInfo(figure.getFigureId(), phoneNumber, userToken))
                .withFigureDTO(figure)
                .start();
    }

    /**
     * Same as openSetNameAndAvatar, but the next screen has back disabled. It is used after a
     * successful bind, so the user cannot return to an already bound screen.
     */
    public void openSetNameAndAvatarSkipCheck() {
        SetNameAndAvatarActivity_.intentBuilder(this)
                .withDeviceInfo(deviceInfo)
                .withDeviceId(deviceInfo.getDeviceId())
                .withLoginInfo(KeyboardUtils.buildLoginInfo(figure.getFigureId(), phoneNumber, userToken))
                .withFigureDTO(figure)
                .withDisableBack(true)
                .start();
    }

    @Override
    public void onAuthStarted() {
        // Cancels the pending launch timeout so its failure toast does not appear once WeChat has
        // actually started.
        AppContextUtils.getMainHandler().removeCallbacks(launchTimeoutTask);
        showLoadingWithText(getString(R.string.tip_binding));
    }

    @Override
    public void onAuthCode(String code) {
        // The observer is switched to the main thread because the toasts, loading changes and
        // activity starts below touch the UI, while this method may be entered from a background
        // thread.
        AccountBindRepository accountBindRepository = new AccountBindRepository();
        accountBindRepository
                .bindWechat(KeyboardUtils.buildLoginInfo(figure.getFigureId(), phoneNumber, userToken), deviceInfo, code)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BindWechatResponse>() {
                    @Override
                    public void onNext(BindWechatResponse bindWechatResponse) {

                        UserStore userStore = new UserStore();
                        User user = userStore.getUser();
                        // A failed bind is split by error code. ALREADY_REGISTER goes to account
                        // merge, BIND_TO_OTHER_MOBILE only shows a toast, ALREADY_BIND is stored
                        // as a success, and any other code shows a failure toast.
                        if (bindWechatResponse.isBindResult()) {
                            showToast(getString(R.string.tip_bind_wechat_success));
                            // An empty union id is replaced by a fixed fallback string, so the
                            // saved user always ends up with a non-empty unionID after a bind.
                            user.unionID = TextUtils.isEmpty(bindWechatResponse.getUnionId()) ? "111111" : bindWechatResponse.getUnionId();
                            userStore.saveUser(user);
                            // The WeChat avatar and nickname are copied into figure so the next
                            // screen opens with them filled in.
                            figure.setAvatarUrl(bindWechatResponse.getWechatAvatar());
                            figure.setNickName(bindWechatResponse.getWechatNickname());
                            openSetNameAndAvatarSkipCheck();
                        } else {
                            if (bindWechatResponse.getErrorCode().equals(WechatErrorEnum.ALREADY_REGISTER.getValue())) {
                                // Request code 100 must match the check in onActivityResult, which
                                // logs in again when the merge returns RESULT_OK.
                                AccountMergeActivity_.
                                        createIntentBuilder(activity)
                                        .mUser(user)
                                        .fromLogin(true)
                                        .mWeNick(bindWechatResponse.getWechatNickname())
                                        .mUnionID(bindWechatResponse.getUnionId())
                                        .startForResult(100);
                            } else if (bindWechatResponse.getErrorCode().equals(WechatErrorEnum.BIND_TO_OTHER_MOBILE.getValue())) {
                                showToast(getString(R.string.wechat_already_bind));
                            } else if (bindWechatResponse.getErrorCode().equals(WechatErrorEnum.ALREADY_BIND.getValue())) {
                                // Here the account counts as bound locally, but the user stays on
                                // this screen, unlike the success branch.
                                user.unionID = TextUtils.isEmpty(bindWechatResponse.getUnionId()) ? "111111" : bindWechatResponse.getUnionId();
                                userStore.saveUser(user);
                                showToast(getString(R.string.tip_bind_wechat_success));
                            } else {
                                showToast(getString(R.string.tip_bind_wechat_fail));
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors only hide the loading indicator; no toast is shown.
                        hideLoading();
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }
                });

    }

    /**
     * Posted with an 8000 ms delay by startBind and cancelled by onAuthStarted, so it only runs if
     * WeChat never reports the start.
     */
    Runnable launchTimeoutTask = new Runnable() {
        @Override
        public void run() {
            hideLoading();
            showToast(getString(R.string.tip_launch_wechat_fail));
        }
    };

    /**
     * Logs in again with an empty figure id after an account merge. figure is replaced by the
     * server's result before loadFigureList runs, because saveFigures reads figure's avatar URL.
     */
    void login3() {
        showLoading();
        LoginInfo loginInfo = KeyboardUtils.buildLoginInfo("", phoneNumber, userToken);
        SyncApi.getInstance().login(loginInfo, deviceInfo, activity, new SyncApi.CallBack<FigureDTO>() {
            @Override
            public void success(FigureDTO figureDto) {
                figure = figureDto;
                hideLoading();
                UserPrefs.setUserId(figureDto.getPartyId());
                AppInitializer.migrateDatabase(activity);
                loadFigureList();
                dataSyncController.syncAll(false);
            }

            @Override
            public void failed(String errMsg, int errCode) {
                hideLoading();
                showToast(getString(R.string.tip_login_fail));
            }
        });
    }

    void loadFigureList() {
        SyncApi.getInstance().list(context, new SyncApi.CallBack<List<FigureDTO>>() {
            @Override
            public void success(List<FigureDTO> list) {
                // A null or empty list does nothing: loading is already hidden and the user stays
                // on this screen.
                if (list != null && list.size() > 0) {
                    saveFigures(list, false);
                }
            }

            @Override
            public void failed(String errMsg, int errCode) {
                hideLoading();
                showToast(errMsg);
            }
        });
    }

    /**
     * Figures with an empty nickname are skipped. The first remaining figure becomes the saved
     * user. For example, nicknames ["", "Bo", "Cy"] give figureModes [Bo, Cy], and the user is
     * built from Bo.
     */
    private void saveFigures(List<FigureDTO> list, boolean isRegister) {
        List<FigureMode> figureModes = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (!TextUtils.isEmpty(list.get(i).getNickName())) {
                FigureMode figureMode = FigureMode.figureDTO2FigureMode(list.get(i));
                figureModes.add(figureMode);
                ContactManager.getInstance().cacheFigure(figureMode);
            }
        }

        // If no figure has a nickname, nothing is stored and the screen does not navigate.
        if (figureModes.size() != 0) {
            new FigureDao(this).addFigures(figureModes);
            FigureMode figureMode = figureModes.get(0);
            User user = new User.Builder().hhID(figureMode.getHhId())
                    .deviceID(deviceInfo.getDeviceId())
                    .hhUserName(figureMode.getFigureName())
                    .imagePath(figure.getAvatarUrl())
                    .figureId(figureMode.getFigureId())
                    .phoneNumber(phoneNumber)
                    .build();
            new UserStore(context).saveUser(user);

            // The user id set in login3 from the party id is overwritten here with the first
            // figure's hh id.
            UserPrefs.setUserId(figureMode.getHhId());
            UserPrefs.setFigureId(figureMode.getFigureId());
            UserPrefs.setUserNickname(figureMode.getFigureName());

            UserPrefs.setPhoneNumber(phoneNumber);
            UserPrefs.setPassword(userToken);
            // The only caller in this class passes false, so a non-empty save always resets the
            // cache state and opens the main screen.
            if (!isRegister) {
                resetCacheState();
                goToMain();
            }
        }
    }

    void goToMain() {
        MainActivity_.intent(this).start();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // The result is set after MainActivity starts and the screen then finishes, so it leaves
        // the back stack and a caller waiting on this screen sees RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the merge started with request code 100 triggers the
        // relogin; other results are ignored.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            login3();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        wechatHelper.release();
        wechatHelper.unregister(this);
    }


}
