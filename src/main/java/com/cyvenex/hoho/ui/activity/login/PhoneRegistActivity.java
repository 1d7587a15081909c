/*
 * Entry screen for phone login, registration, forgotten password and account merge: the user types
 * a number, optionally under a picked country code, and onNextClicked decides where to go. When no
 * temporary union id is saved and the number matches a locally stored user, that user's device id
 * is reused and the login screen opens, or in reset mode a forgotten-password SMS is requested.
 * Otherwise a device id is taken from preferences or obtained by activating the device.
 * continueWithDeviceId then chooses between the forgotten-password SMS, the merge-account check
 * and mobile validation. Each path ends by opening the login or password screen or by showing a
 * toast.
 */
package com.cyvenex.hoho.ui.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.database.UserStore;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.User;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.view.ClearableEditText;
import com.cyvenex.hoho.utils.KeyboardUtils;
import com.cyvenex.hoho.utils.ToastUtils;
import com.cyvenex.hoho.utils.UserPrefs;

import hoho.cif.common.service.facade.model.DeviceInfo;

import java.util.List;

public class PhoneRegistActivity extends BaseActivity implements TextWatcher {

    TextView countryCodeText;
    TextView clearHint;
    ClearableEditText phoneInput;
    Button nextButton;
    TextView titleView;

    /**
     * Non-null puts the screen in reset-password mode: it prefills the number, relabels the button
     * and routes known and new numbers to the forgotten-password SMS flow.
     */
    String resetPhone;

    /**
     * Loaded in initViews and searched by findUserByPhone, so onNextClicked relies on initViews
     * having run first.
     */
    List<User> users;

    /**
     * Matched in onActivityResult to recognise the country picker's result.
     */
    private static int REQUEST_CODE_COUNTRY = 100;
    /**
     * Holds a plus-prefixed code such as +44. An empty value or +86 means no prefix is added to
     * the number and the mobile format check applies.
     */
    String countryCode;

    /**
     * Device id from preferences or from activation, later passed to the bind and merge password
     * screens.
     */
    private String deviceRegistrationId;
    /**
     * True when a temporary union id is saved. It skips the saved-phone prefill and sends every
     * number, even one matching a stored user, through activation and the merge check.
     */
    private boolean hasSavedToken;

    void onAuthStarted() {
        // Read once at start; later changes to the stored union id do not update this flag.
        hasSavedToken = !TextUtils.isEmpty(UserPrefs.getTempUnionId());
    }

    void initViews() {
        phoneInput.addTextChangedListener(this);
        clearHint.setVisibility(View.INVISIBLE);

        if (!hasSavedToken) {
            //用户填写过
            String phoneSaved = UserPrefs.getPhoneNumber();
            // A saved number is shown formatted, with next enabled and its country code restored
            // from the prefix.
            if (!phoneSaved.isEmpty()) {
                phoneInput.setText(KeyboardUtils.formatPhoneNumber(phoneSaved));
                nextButton.setEnabled(true);
                selectCountryCode(phoneSaved);
            }
        }

        //忘记密码
        if (resetPhone != null) {
            // Reset mode is applied after the prefill, so its number replaces any saved one.
            phoneInput.setText(resetPhone);
            nextButton.setText(R.string.send_captcha);
            titleView.setText(R.string.reset_password);
        }
        UserStore store = new UserStore(this);
        users = store.getAllUsers();
        phoneInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(phoneInput);
            }
        }, 100L);
    }

    /**
     * A saved number such as +44-12345 is split at the hyphen, and +44 is matched against each
     * entry of the country_code array. Every matching entry overwrites the label, so the last
     * match wins.
     */
    private void selectCountryCode(String phoneSaved) {
        //选中国家码
        if (phoneSaved.contains("-")) {
            String[] countryCodeList = phoneSaved.split("-");
            if (countryCodeList.length > 0) {
                String countryCode = countryCodeList[0];
                String[] codes = getResources().getStringArray(R.array.country_code);
                for (String code : codes) {
                    if (code.contains(countryCode)) {
                        this.countryCode = countryCode;
                        countryCodeText.setText(code);
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        KeyboardUtils.hideKeyboard(phoneInput);
    }


    void onNextClicked() {
        // Returns before anything else when isFastClick(2000) reports a repeated click, so no
        // loading indicator or request is started.
        if (ToastUtils.isFastClick(2000)) {
            return;
        }

        KeyboardUtils.hideKeyboard(phoneInput);
        showLoading();
        // The number carries the same prefixed form that the login screen saves, so stored users
        // match on it.
        String phoneNumber = buildFullPhone(phoneInput.getText().toString());

        DeviceInfo deviceInfo = KeyboardUtils.createDeviceInfo();

        User user = findUserByPhone(phoneNumber);

        if (user == null || hasSavedToken) {

            activateAndContinue(deviceInfo, phoneNumber);

        } else { //已经是用户了

            // A known user keeps its stored device id, and writing it to preferences lets
            // activateAndContinue skip activation later.
            deviceInfo.setDeviceId(user.deviceID);
            UserPrefs.setDeviceId(user.deviceID);
            if (resetPhone != null) {
                forgetPasswordFlow(phoneNumber, deviceInfo, user.deviceID);
            } else {
                LoginActivity_.intentBuilder(context)
                        .withDeviceInfo(deviceInfo)
                        .withDeviceId(user.deviceID)
                        .withPhoneNumber(phoneNumber)
                        .start();
            }
        }

    }

    void onBackClicked() {
        KeyboardUtils.hideKeyboard(phoneInput);
        onBackPressed();
    }

    void openCountryPicker() {
        CountryActivity_.intent(this).startForResult(REQUEST_CODE_COUNTRY);
    }


    @Override
    public void onBackPressed() {
        // RESULT_CANCELED is set before the base handling finishes the screen, so the caller sees
        // a cancel.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns a code like Name+44, which is split on the plus: the label becomes
        // Name(+44) and countryCode becomes +44.
        if (requestCode == REQUEST_CODE_COUNTRY && data != null && data.hasExtra("code")) {
            String code = data.getStringExtra("code");
            String[] phoneList = code.split("\\+");
            setCountryCodeText(phoneList[0] + "(+" + phoneList[1] + ")");
            this.countryCode = "+" + phoneList[1];
        }
    }

    void setCountryCodeText(String code) {
        countryCodeText.setText(code);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Next is disabled only when the country code is unset or +86 and the text fails
     * isValidMobile. Any other country code enables it for any text; for example, +44 with one
     * digit enables it.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
            //清除按钮
            clearHint.setVisibility(View.VISIBLE);
        } else {
            clearHint.setVisibility(View.INVISIBLE);
        }
        //下一步是否可点
        if ((TextUtils.isEmpty(countryCode) || TextUtils.equals("+86", countryCode))
                && !KeyboardUtils.isValidMobile(s.toString())) {
            nextButton.setTextColor(this.getResources().getColor(R.color.app_text_color4));
            nextButton.setEnabled(false);
        } else {
            nextButton.setTextColor(Color.WHITE);
            nextButton.setEnabled(true);
        }
    }

    void activateAndContinue(final DeviceInfo deviceInfo, final String phoneNumber) {

        deviceRegistrationId = UserPrefs.getDeviceId();
        // A device id already in preferences skips activation; otherwise the server-issued id is
        // saved to preferences and the field before continuing.
        if (!TextUtils.isEmpty(deviceRegistrationId)) {
            continueWithDeviceId(phoneNumber, deviceInfo, deviceRegistrationId);

        } else {
            SyncApi.getInstance().activateDevice(deviceInfo, this, new SyncApi.CallBack<String>() {

                @Override
                public void success(String data) {
                    handleDeviceId(data);
                }

                public void handleDeviceId(String data) {
                    UserPrefs.setDeviceId(data);
                    deviceRegistrationId = data;

                    continueWithDeviceId(phoneNumber, deviceInfo, deviceRegistrationId);

                }

                @Override
                public void failed(String msg, int code) {
                    // Activation failure hides loading and shows the server message; nothing is
                    // navigated.
                    hideLoading();
                    showToast(msg);
                }
            });
        }
    }

    /**
     * Reset mode takes precedence over a saved union id, which takes precedence over normal
     * registration. The union id is read again here instead of using hasSavedToken.
     */
    private void continueWithDeviceId(String phoneNumber, DeviceInfo deviceInfo, String deviceId) {
        deviceInfo.setDeviceId(deviceId);
        if (resetPhone != null) {
            forgetPasswordFlow(phoneNumber, deviceInfo, deviceId);
        } else if (!TextUtils.isEmpty(UserPrefs.getTempUnionId())) {
            checkAccountType(phoneNumber, deviceInfo);
        } else {
            validateMobileAndContinue(phoneNumber, deviceInfo, deviceId);
        }
    }

    void validateMobileAndContinue(final String phoneNumber, final DeviceInfo deviceInfo, final String deviceId) {
        SyncApi.getInstance().validateMobile(phoneNumber, this, new SyncApi.CallBack<Boolean>() {
            @Override
            public void success(Boolean data) {
                handleMobileValid(data);
            }

            public void handleMobileValid(Boolean data) {
                // A true result opens the password screen for a new registration; a false result
                // opens nothing.
                if (data) {
                    SetPasswordActivity_.intentBuilder(context)
                            .withDeviceInfo(deviceInfo)
                            .withPhoneNumber(phoneNumber)
                            .withDeviceId(deviceId)
                            .start();
                }
            }

            @Override
            public void failed(String msg, int code) {
                hideLoading();
                // The message is compared to two server code strings: one sends the user to the
                // login screen with the same device data, and the other shows the network toast.
                // Any other message only hides loading.
                if (msg.equals("300029")) {
                    LoginActivity_.intentBuilder(context)
                            .withDeviceInfo(deviceInfo)
                            .withDeviceId(deviceId)
                            .withPhoneNumber(phoneNumber)
                            .start();
                } else if (msg.equals("300027")) {
                    showToast(getString(R.string.tip_net_unavailable));
                }
            }
        });
    }

    //合并账户手机校验
    void checkAccountType(final String phoneNumber, final DeviceInfo deviceInfo) {
        SyncApi.getInstance().getAccountOperateTypeByMobile(this, phoneNumber, new SyncApi.CallBack<Integer>() {

            @Override
            public void success(Integer data) {
                handleAccountType(data);
            }

            public void handleAccountType(Integer data) {
                // Type 0 shows the bind-failure toast, 1 requests a bind SMS and 2 requests a
                // merge SMS; any other value does nothing and leaves loading shown.
                switch (data) {
                    case 0:
                        hideLoading();
                        showToastRes(R.string.tip_bind_fail);
                        break;
                    case 1:
                        bindMobileWithSms(phoneNumber, deviceInfo);
                        break;
                    case 2:
                        sendMergeSms(phoneNumber, deviceInfo);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void failed(String msg, int code) {
                hideLoading();
                showToast(msg);
            }
        });
    }

    void bindMobileWithSms(final String phoneNumber, final DeviceInfo deviceInfo) {
        SyncApi.getInstance().bindMobileSMSCode(phoneNumber, this, new SyncApi.CallBack<Boolean>() {

            @Override
            public void success(Boolean data) {
                handleBindSmsSent(data);
            }

            public void handleBindSmsSent(final Boolean data) {
                if (data) {
                    // Navigation is posted with runOnUiThread and passes deviceRegistrationId,
                    // which was set before continueWithDeviceId ran.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SetPasswordActivity_.intentBuilder(context)
                                    .withDeviceInfo(deviceInfo)
                                    .withPhoneNumber(phoneNumber)
                                    .withDeviceId(deviceRegistrationId)
                                    .start();
                        }
                    });
                }
            }

            @Override
            public void failed(String msg, int code) {
                hideLoading();
                showToast(msg);
            }
        });
    }


    /**
     * 发送合并账户验证码
     */
    void sendMergeSms(final String phoneNumber, final DeviceInfo deviceInfo) {
        SyncApi.getInstance().sendSMSCodeForMerge(phoneNumber, this, new SyncApi.CallBack<String>() {
            @Override
            public void success(String data) {
                handleMergeSmsSent(data);
            }

            // Any success opens the password screen in merge mode; the returned string is not
            // used.
            public void handleMergeSmsSent(String data) {
                SetPasswordActivity_.intentBuilder(context)
                        .withDeviceId(deviceRegistrationId)
                        .withPhoneNumber(phoneNumber)
                        .withDeviceInfo(deviceInfo)
                        .withMergeAccount(true)
                        .start();

            }

            @Override
            public void failed(String msg, int code) {
                hideLoading();
                // Failure shows a fixed captcha-error toast instead of the server message.
                showToastRes(R.string.get_captcha_error);
            }
        });
    }


    void forgetPasswordFlow(final String phoneNumber, final DeviceInfo deviceInfo, final String deviceId) {
        SyncApi.getInstance().forgetPasswordSmsCode(phoneNumber, this, new SyncApi.CallBack<Boolean>() {
            @Override
            public void success(Boolean data) {
                handleForgetSmsSent(data);
            }

            public void handleForgetSmsSent(Boolean data) {
                // Only a true result opens the password screen flagged for forgotten password,
                // with the device id passed in.
                if (data) {
                    SetPasswordActivity_.intentBuilder(context)
                            .withDeviceId(deviceId)
                            .withPhoneNumber(phoneNumber)
                            .withDeviceInfo(deviceInfo)
                            .withForgotPassword(true)
                            .start();
                }
            }

            @Override
            public void failed(String msg, int code) {
                hideLoading();
                showToast(msg);
            }
        });
    }


    /**
     * Exact match against the list cached in initViews; returns null for a null phone or no match.
     */
    private User findUserByPhone(String phoneNumber) {
        User user;
        int len = users.size();
        for (int i = 0; i < len; i++) {
            user = users.get(i);
            if (phoneNumber != null
                    && user.phoneNumber != null
                    && phoneNumber.equals(user.phoneNumber)) {
                return user;
            }
        }
        return null;
    }

    /**
     * Adds the prefix only for a set code other than +86: +44 and 12345 give +44-12345, while +86
     * or no code leaves 12345 unchanged. selectCountryCode later splits this same hyphen form.
     */
    private String buildFullPhone(String phoneNumber) {
        if (!TextUtils.isEmpty(countryCode) && !TextUtils.equals(countryCode, "+86")) {/*如果不是国内的手机号，启动国家码和手机号拼接*/
            phoneNumber = this.countryCode + "-" + phoneNumber;
        }
        return phoneNumber;
    }

}
