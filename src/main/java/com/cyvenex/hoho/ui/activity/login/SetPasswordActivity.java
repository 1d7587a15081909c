/*
 * Screen for the step that takes an SMS code and a password, serving four flows chosen by
 * forgetPasswordMode, wxMergeMode and whether UserPrefs holds a temporary union id: reset the
 * password and log in, register a phone account, bind a phone, or merge into a phone account.
 * onAuthStarted must run after the view fields are bound; it starts the resend countdown,
 * registers the text watcher that gates the submit button, and creates dataSyncController, which
 * login2 uses. onSubmit validates input and makes one SyncApi call, whose callback saves user data
 * through UserPrefs, UserStore or FigureDao and opens the next screen.
 */
package com.cyvenex.hoho.ui.activity.login;

import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.startup.AppInitializer;
import com.cyvenex.hoho.config.AppConfig;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.core.message.DataSyncController;
import com.cyvenex.hoho.database.FigureDao;
import com.cyvenex.hoho.database.UserStore;
import com.cyvenex.hoho.hhnet.rpc.api.AccountBindRepository;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.model.User;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.MainActivity_;
import com.cyvenex.hoho.utils.KeyboardUtils;
import com.cyvenex.hoho.utils.UserPrefs;

import hoho.cif.common.service.facade.model.BindWechatResponse;
import hoho.cif.common.service.facade.model.DeviceInfo;
import hoho.cif.common.service.facade.model.FigureDTO;
import hoho.cif.common.service.facade.model.LoginInfo;

import java.util.ArrayList;
import java.util.List;

public class SetPasswordActivity extends BaseActivity implements TextWatcher {

    EditText captchaInput;
    EditText passwordInput;
    TextView captchaButton;
    TextView captchaTip;
    TextView passwordToggle;
    TextView clearCaptchaButton;
    TextView clearPasswordButton;
    TextView privacyText;
    Button submitButton;
    TextView mergeHint;

    String phoneNumber;

    DeviceInfo deviceInfo;

    String deviceId;
    /**
     * Tested first in both sendCaptcha and onSubmit, so when set it takes priority over
     * wxMergeMode.
     */
    boolean forgetPasswordMode;
    boolean wxMergeMode;

    DataSyncController dataSyncController;

    /**
     * Starts false, matching the masked password field; togglePasswordVisibility flips it together
     * with the icon and transformation.
     */
    boolean passwordVisible = false;
    /**
     * Starts empty; registration replaces it with the server's object, while the bind and WeChat
     * branches fill in avatar, nickname and figure id before passing it to
     * SetNameAndAvatarActivity_.
     */
    private FigureDTO figureDTO = new FigureDTO();

    void onAuthStarted() {
        this.captchaTip.setText(getString(R.string.tip_input_captcha, KeyboardUtils.formatPhoneNumber(phoneNumber)));
        // Submit stays disabled until afterTextChanged sees valid lengths, and the resend button
        // stays unclickable until the countdown's onFinish, the only place that makes it clickable
        // again.
        submitButton.setEnabled(false);
        captchaButton.setClickable(false);
        clearCaptchaButton.setVisibility(View.INVISIBLE);
        clearPasswordButton.setVisibility(View.INVISIBLE);

        captchaInput.addTextChangedListener(this);
        passwordInput.addTextChangedListener(this);

        // A 60-second countdown with one-second ticks starts immediately, so the first resend is
        // possible only after a full minute.
        captchaTimer = new CaptchaCountDownTimer(60000, 1000);
        captchaTimer.start();
        // The privacy URL is formatted into an HTML string, and LinkMovementMethod makes its link
        // tappable.
        String string = String.format(getString(R.string.hoho_privacy), AppConfig.PRIVACY_URL);
        privacyText.setText(Html.fromHtml(string));
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        if (forgetPasswordMode) {
            submitButton.setText(R.string.tip_finish);
        }
        // Must be created before any login2 success callback, because that callback calls syncAll
        // on it.
        dataSyncController = new DataSyncController(this);
        applyWxMergeMode();
    }

    private void applyWxMergeMode() {
        // Merge mode replaces the captcha tip set earlier with merge wording and hides the privacy
        // text, so this must run after those defaults are applied.
        if (wxMergeMode) {
            String content = String.format(getString(R.string.tip_merge_wx_to_phone), KeyboardUtils.formatPhoneNumber(phoneNumber));
            captchaTip.setText(content);
            mergeHint.setText(R.string.explain_for_merge_wx_to_phone);
            passwordInput.setHint(R.string.str_password);
            privacyText.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the request by mode: forget-password code, merge code, or, outside both modes, a
     * mobile check when no temporary union id is stored and a bind code otherwise; the countdown
     * restarts whatever the request outcome.
     */
    void sendCaptcha() {
        if (forgetPasswordMode) {
            sendForgetPasswordCode(phoneNumber);
        } else if (wxMergeMode) {
            sendMergeSmsCode(phoneNumber, deviceInfo);
        } else {
            if (TextUtils.isEmpty(UserPrefs.getTempUnionId())) {
                checkMobile(phoneNumber);
            } else {
                sendBindSmsCode(phoneNumber, deviceInfo);
            }
        }
        captchaTimer.start();
    }

    void onBackClicked() {
        onBackPressed();
    }

    /**
     * Dispatch example: with forgetPasswordMode false and an empty temporary union id,
     * registration runs even if wxMergeMode is true, because the merge branch is reached only when
     * a union id is stored.
     */
    void onSubmit() {

        // The length checks toast in order, captcha first, so a short captcha hides a
        // short-password message.
        if (captchaInput.getText().length() < 6) {
            showToast(getString(R.string.tip_captcha));
        } else if (passwordInput.getText().length() < 6) {
            showToast(getString(R.string.tip_password));
        } else {
            String password = passwordInput.getText().toString();
            // A password of six or more characters can still be rejected by
            // KeyboardUtils.isPasswordValid, and then no request is made.
            if (!KeyboardUtils.isPasswordValid(password)) {
                showToast(getString(R.string.tip_password_illegal));
                return;
            }
            String smsCode = captchaInput.getText().toString();
            if (forgetPasswordMode) {
                resetPasswordBySms2(phoneNumber, password, smsCode);
            } else if (TextUtils.isEmpty(UserPrefs.getTempUnionId())) {
                registerByMobile2(phoneNumber, smsCode, password);
            } else if (wxMergeMode) {
                checkUnionIdByMobile(phoneNumber);
            } else {
                bindMobile2(smsCode, password);
            }

        }
    }

    void togglePasswordVisibility() {
        if (!passwordVisible) {
            passwordToggle.setBackgroundResource(R.drawable.password_visible);
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordVisible = true;
        } else {
            passwordToggle.setBackgroundResource(R.drawable.password_invisible);
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordVisible = false;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Runs for edits in either field because both share this watcher. Example: captcha "123456"
     * with a 5-character password leaves submit disabled and grey; one more password character
     * enables it with white text.
     */
    @Override
    public void afterTextChanged(Editable s) {
        clearCaptchaButton.setVisibility(captchaInput.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        clearPasswordButton.setVisibility(passwordInput.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        if (captchaInput.getText().length() == 6
                && passwordInput.getText().length() >= 6) {
            submitButton.setTextColor(Color.WHITE);
            submitButton.setEnabled(true);
        } else {
            submitButton.setTextColor(getResources().getColor(R.color.app_text_color4));
            submitButton.setEnabled(false);
        }
    }

    private CaptchaCountDownTimer captchaTimer;

    /**
     * Drives the resend button label; onTick recomputes whole seconds by integer division.
     */
    class CaptchaCountDownTimer extends CountDownTimer {

        CaptchaCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            captchaButton.setText(R.string.get_captcha);
            captchaButton.setClickable(true);
        }

        /**
         * Example: 59,400 ms remaining gives 59400 / 1000 = 59, so the label reads 59 followed by
         * the seconds string.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            captchaButton.setClickable(false);
            captchaButton.setText(millisUntilFinished / 1000 + getString(R.string.str_second));
        }
    }

    /**
     * The result of a successful check is ignored; only a failure gives feedback, by toasting the
     * returned error string.
     */
    void checkMobile(String mobile) {
        SyncApi.getInstance().validateMobile(mobile, this, new SyncApi.CallBack<Boolean>() {
            @Override
            public void success(Boolean isSuccess) {
            }

            @Override
            public void failed(String errorCode, int resultCode) {
                showToast(errorCode);
            }
        });
    }

    void sendForgetPasswordCode(String mobile) {
        SyncApi.getInstance().forgetPasswordSmsCode(mobile, this, new SyncApi.CallBack<Boolean>() {
            @Override
            public void success(Boolean isSuccess) {
            }

            @Override
            public void failed(String errorCode, int resultCode) {
                showToast(errorCode);
            }
        });
    }

    void sendBindSmsCode(String mobile, DeviceInfo deviceInfo) {
        SyncApi.getInstance().bindMobileSMSCode(mobile, this, new SyncApi.CallBack<Boolean>() {
            @Override
            public void success(Boolean isSuccess) {
            }

            @Override
            public void failed(String errorCode, int resultCode) {
                showToast(errorCode);
            }
        });
    }

    /**
     * Unlike the other code requests, a failure here shows a fixed resource message instead of the
     * server's error string.
     */
    void sendMergeSmsCode(String mobile, DeviceInfo deviceInfo) {
        SyncApi.getInstance().sendSMSCodeForMerge(mobile, this, new SyncApi.CallBack<String>() {
            @Override
            public void success(String sendResult) {
            }

            @Override
            public void failed(String errorCode, int resultCode) {
                showToastRes(R.string.get_captcha_error);
            }
        });
    }

    /**
     * On success, logs in with a LoginInfo built without a figure id from the phone number and the
     * new password.
     */
    void resetPasswordBySms2(String mobile, String password, String code) {
        SyncApi.getInstance().resetPasswordBySms(password, code, this, new SyncApi.CallBack<Boolean>() {
            @Override
            public void success(Boolean isSuccess) {
                login2(KeyboardUtils.buildLoginInfo(null, mobile, password), deviceInfo);
            }

            @Override
            public void failed(String errorCode, int resultCode) {
                // For that one code, a captcha-error toast is shown first, and the raw error
                // string is toasted as well.
                if (errorCode.equals("500009")) {
                    showToastRes(R.string.tip_captcha_error);
                }
                showToast(errorCode);
            }
        });
    }

    /**
     * Shows loading until the callback arrives; success stores the user id, then starts the
     * database migration, the figure list load and a full data sync, while any failure shows the
     * same wrong-credentials message whatever the server code.
     */
    void login2(LoginInfo loginInfo, DeviceInfo deviceInfo) {
        showLoading();
        SyncApi.getInstance().login(loginInfo, deviceInfo, this, new SyncApi.CallBack<FigureDTO>() {
            @Override
            public void success(FigureDTO figureDTO) {
                hideLoading();
                UserPrefs.setUserId(figureDTO.getPartyId());
                AppInitializer.migrateDatabase(SetPasswordActivity.this);
                loadFigures();
                dataSyncController.syncAll(false);
            }

            @Override
            public void failed(String errorCode, int resultCode) {
                hideLoading();
                showToast(getString(R.string.tip_account_or_password_incorrect));

            }
        });
    }

    /**
     * On success, the returned figure becomes the screen's figureDTO and is saved as a one-item
     * list, which meets saveUserAndFigures' need for at least one element; the password is stored
     * too.
     */
    void registerByMobile2(String mobile, String code, String password) {
        SyncApi.getInstance().registerByMobile(mobile, code, password, this, new SyncApi.CallBack<FigureDTO>() {
            @Override
            public void success(FigureDTO figureDTO) {
                SetPasswordActivity.this.figureDTO = figureDTO;
                UserPrefs.setUserId(SetPasswordActivity.this.figureDTO.getPartyId());
                AppInitializer.migrateDatabase(SetPasswordActivity.this);
                List<FigureDTO> figureDTOList = new ArrayList<>();
                figureDTOList.add(SetPasswordActivity.this.figureDTO);
                saveUserAndFigures(figureDTOList);
                UserPrefs.setPassword(password);
                String unionID = UserPrefs.getTempUnionId();

                // Without a temporary union id, the user moves on to WeChat binding and this
                // screen finishes; otherwise the stored union id is bound to the new account here.
                if (TextUtils.isEmpty(unionID)) {
                    WxBindActivity_.intentBuilder(activity)
                            .mFigureDTO(SetPasswordActivity.this.figureDTO)
                            .mDeviceInfo(SetPasswordActivity.this.deviceInfo)
                            .start();
                    finish();
                } else {
                    // observeOn the main thread lets onNext show toasts and start activities;
                    // onError and onComplete both hide loading.
                    new AccountBindRepository().bindWechat(KeyboardUtils.buildLoginInfo(SetPasswordActivity.this.figureDTO.getFigureId(), mobile, password), deviceInfo, unionID).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.observers.DisposableObserver<BindWechatResponse>() {
                        @Override
                        public void onNext(BindWechatResponse bindWechatResponse) {
                            UserStore userStore = new UserStore();
                            User user = userStore.getUser();

                            // Only a positive bind result updates the stored user, copies WeChat
                            // avatar and nickname into figureDTO and opens the name-and-avatar
                            // screen with back disabled; a negative result changes nothing.
                            if (bindWechatResponse.isBindResult()) {
                                showToast(getString(R.string.tip_bind_wechat_success));
                                // An empty union id in the response is replaced by a fixed
                                // literal, so the saved user's unionID is never empty after a
                                // successful bind.
                                user.unionID = TextUtils.isEmpty(bindWechatResponse.getUnionId()) ? "111111" : bindWechatResponse.getUnionId();
                                userStore.saveUser(user);
                                SetPasswordActivity.this.figureDTO.setAvatarUrl(bindWechatResponse.getWechatAvatar());
                                SetPasswordActivity.this.figureDTO.setNickName(bindWechatResponse.getWechatNickname());
                                SetNameAndAvatarActivity_.intentBuilder(activity)
                                        .withDeviceInfo(deviceInfo)
                                        .withDeviceId(deviceInfo.getDeviceId())
                                        .withLoginInfo(KeyboardUtils.buildLoginInfo(SetPasswordActivity.this.figureDTO.getFigureId(), mobile, password))
                                        .withFigureDTO(SetPasswordActivity.this.figureDTO)
                                        .withDisableBack(true)
                                        .start();
                                UserPrefs.onWechatBound();
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            hideLoading();
                        }

                        @Override
                        public void onComplete() {
                            hideLoading();
                        }
                    });
                }
            }

            @Override
            public void failed(String errorCode, int resultCode) {
                showToast(getString(R.string.tip_SMS_verification_code_incorrect));
            }
        });
    }

    /**
     * A false result does nothing visible; only true copies the temporary avatar, nickname and
     * stored figure id into figureDTO and opens the name-and-avatar screen.
     */
    void bindMobile2(String code, String password) {
        SyncApi.getInstance().bindMobile(code, password, this, new SyncApi.CallBack<Boolean>() {
            @Override
            public void success(Boolean aBoolean) {
                if (aBoolean) {
                    String avatar = UserPrefs.getTempUnionAvatar();
                    String nickName = UserPrefs.getTempUnionNickName();
                    String figureId = UserPrefs.getFigureId();
                    SetPasswordActivity.this.figureDTO.setAvatarUrl(avatar);
                    SetPasswordActivity.this.figureDTO.setNickName(nickName);
                    SetPasswordActivity.this.figureDTO.setFigureId(figureId);
                    SetNameAndAvatarActivity_.intentBuilder(activity)
                            .withDeviceInfo(deviceInfo)
                            .withDeviceId(deviceInfo.getDeviceId())
                            .withLoginInfo(KeyboardUtils.buildLoginInfo(figureId, phoneNumber, password))
                            .withFigureDTO(SetPasswordActivity.this.figureDTO)
                            .withDisableBack(true)
                            .start();
                }
            }

            @Override
            public void failed(String errorCode, int resultCode) {
                showToastRes(R.string.tip_captcha_error);
            }
        });
    }

    /**
     * The merge goes ahead only when the phone number has no union id yet; an existing one gives a
     * bind-failure toast.
     */
    void checkUnionIdByMobile(String mobile) {
        SyncApi.getInstance().getUnionIdByMobile(mobile, activity, new SyncApi.CallBack<String>() {
            @Override
            public void success(String unionId) {
                hideLoading();
                if (TextUtils.isEmpty(unionId)) {
                    // The merge uses the temporary user id and union id from UserPrefs together
                    // with the current captcha and password text.
                    mergeToMobileAccount2(UserPrefs.getTempUserId(), mobile, UserPrefs.getTempUnionId(), captchaInput.getText().toString(), passwordInput.getText().toString());
                } else {
                    showToast(getString(R.string.tip_bind_fail));
                }
            }

            @Override
            public void failed(String errorCode, int resultCode) {
                hideLoading();
                showToast(errorCode);
            }
        });
    }

    /**
     * On success, stores the phone number and password and posts MERGE_ACCOUNT_SUCCESS through
     * EventCenter; this screen itself stays open.
     */
    void mergeToMobileAccount2(String userId, String mobile, String unionId, String smsCode, String password) {
        SyncApi.getInstance().mergeToMobileAccount(userId, mobile, unionId, smsCode, password, activity, new SyncApi.CallBack<String>() {
            @Override
            public void success(String s) {
                showToast("合并成功");
                UserPrefs.setPhoneNumber(mobile);
                UserPrefs.setPassword(password);
                EventCenter.getInstance().post(EventCenter.MERGE_ACCOUNT_SUCCESS);
            }

            @Override
            public void failed(String errorCode, int resultCode) {
                showToast(errorCode);
            }
        });
    }

    /**
     * Starts the main screen and sets RESULT_OK but does not finish this activity.
     */
    private void returnToMain() {
        MainActivity_.intent(SetPasswordActivity.this).start();
        setResult(Activity.RESULT_OK);
    }


    /**
     * Only a non-empty list is saved and leads to the main screen; an empty list leaves the user
     * here with no message.
     */
    void loadFigures() {
        SyncApi.getInstance().list(this, new SyncApi.CallBack<List<FigureDTO>>() {
            @Override
            public void success(List<FigureDTO> figures) {
                if (figures.size() > 0) {
                    saveUserAndFigures(figures);
                    returnToMain();
                }
            }

            @Override
            public void failed(String errorCode, int resultCode) {
                showToast(errorCode);
            }
        });
    }

    /**
     * Requires at least one figure, since the user record is built from element 0. Example:
     * figures [A with empty nickname, B with nickname] gives FigureDao only B, while the user is
     * still built from A.
     */
    private void saveUserAndFigures(List<FigureDTO> figures) {
        List<FigureMode> modes = new ArrayList<>();
        for (int i = 0; i < figures.size(); i++) {
            if (!TextUtils.isEmpty(figures.get(i).getNickName())) {
                modes.add(FigureMode.figureDTO2FigureMode(figures.get(i)));
            }
        }
        if (modes.size() > 0) {
            new FigureDao(this).addFigures(modes);
        }

        User user = new User.Builder()
                .hhID(figures.get(0).getPartyId())
                .deviceID(deviceId)
                .hhUserName(figures.get(0).getNickName())
                .imagePath(figures.get(0).getAvatarUrl())
                .figureId(figures.get(0).getFigureId())
                .phoneNumber(phoneNumber)
                .build();
        // After the UserStore write, the user id, figure id, nickname and phone number are
        // mirrored into UserPrefs.
        new UserStore(context).saveUser(user);
        UserPrefs.setUserId(user.hhID);
        UserPrefs.setFigureId(user.figureId);
        UserPrefs.setUserNickname(user.hhUserName);
        UserPrefs.setPhoneNumber(phoneNumber);
    }

}
