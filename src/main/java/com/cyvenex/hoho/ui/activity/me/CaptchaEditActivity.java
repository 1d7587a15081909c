/*
 * Lets the user enter an SMS captcha for a phone number, either to bind the phone with a new
 * password (isBind true) or to change the account's number with the captcha alone. onAuthStarted
 * sets up the screen once views and extras exist and starts a 60-second countdown that keeps the
 * resend link disabled. resendCaptcha and submitCaptcha are click handlers that start the server
 * calls, which report back through SyncApi callbacks. A true result leads to onBindSuccess, which
 * stores the number, reopens BindPhoneActivity and posts PHONE_BOUND. The subclass decides which
 * thread the network methods and onBindSuccess run on.
 */
package com.cyvenex.hoho.ui.activity.me;

import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.database.UserStore;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.User;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.KeyboardUtils;
import com.cyvenex.hoho.utils.UserPrefs;

public class CaptchaEditActivity extends BaseActivity {

    /**
     * Static reference to the most recently set-up instance, assigned in onAuthStarted.
     */
    public static CaptchaEditActivity instance = null;

    TopView topView;

    TextView bindPhoneHint;

    EditText captchaInput;

    TextView resendCaptchaText;

    EditText passwordInput;

    TextView passwordVisibleIcon;

    RelativeLayout passwordLayout;

    /**
     * Read from the "phoneNum" intent extra before onAuthStarted runs; it is shown in the hint,
     * sent with code requests and saved on success.
     */
    String phoneNum;

    String currentUserId;

    /**
     * Selects the bind-with-password flow when true; when the extra is absent it stays false and
     * the captcha-only update flow is used.
     */
    boolean isBind;

    private ResendTimer resendTimer;
    boolean passwordVisible = false;

    /**
     * Needs phoneNum, isBind and every view field set first. The resend link stays unclickable
     * until ResendTimer.onFinish. In update mode the password block is hidden, since submitCaptcha
     * then never reads it. The keyboard is shown after a 100 ms post so the input has been
     * attached and laid out.
     */
    void onAuthStarted() {
        instance = this;

        topView.setAppTitle(
                isBind ? R.string.str_bind_phone : R.string.str_input_code);
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();
        bindPhoneHint.setText(getString(R.string.tip_input_captcha,
                KeyboardUtils.formatPhone(phoneNum)));
        resendCaptchaText.setClickable(false);

        // 60 second countdown before the captcha may be requested again
        resendTimer = new ResendTimer(60000, 1000);
        resendTimer.start();

        if (!isBind) {
            passwordLayout.setVisibility(View.GONE);
        }

        captchaInput.postDelayed(new Runnable() {

            @Override
            public void run() {
                KeyboardUtils.showKeyboard(captchaInput);

            }
        }, 100);

    }


    /**
     * Requests a fresh code for the same number and starts the countdown again, so the link is
     * disabled once more on the next tick.
     */
    void resendCaptcha() {
        requestBindCode(phoneNum);
        resendTimer.start();
    }

    /**
     * Validates before any network call: the captcha must be exactly 6 characters, and in bind
     * mode the password needs at least 6 characters and must pass isPasswordLegal. Each failed
     * check shows one toast and stops. Example: captcha "12345" shows tip_captcha and nothing is
     * sent.
     */
    void submitCaptcha() {
        KeyboardUtils.hideKeyboard(captchaInput);
        if (captchaInput.getText().length() != 6) {
            showToastRes(R.string.tip_captcha);
        } else {
            if (isBind) {
                if (passwordInput.getText().length() < 6) {
                    showToastRes(R.string.tip_password);
                } else if (!KeyboardUtils.isPasswordLegal(passwordInput.getText().toString())) {
                    showToastRes(R.string.tip_password_illegal);
                } else {
                    bindMobile3(captchaInput.getText().toString(), passwordInput.getText().toString());
                }
            } else {
                updateMobile2(captchaInput.getText().toString());
            }
        }
    }

    /**
     * Flips between plain and masked password text and swaps the icon to match the new state.
     */
    void togglePasswordVisible() {
        if (!passwordVisible) {
            passwordVisibleIcon.setBackgroundResource(R.drawable.password_visible);
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
            passwordVisible = true;

        } else {
            passwordVisibleIcon.setBackgroundResource(R.drawable.password_invisible);
            passwordInput.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
            passwordVisible = false;

        }
    }

    // Run on a background thread by the generated subclass
    void requestBindCode(String phone) {
        // Success needs no action because resendCaptcha has already restarted the countdown; only
        // failures are shown to the user.
        SyncApi.getInstance().bindMobileSMSCode(phone, this, new SyncApi.CallBack<Boolean>() {

            @Override
            public void success(Boolean result) {
            }

            @Override
            public void failed(String message, int errorCode) {
                showToast(message);
            }
        });
    }

    void bindMobile3(String captcha, String password) {
        SyncApi.getInstance().bindMobile(captcha, password, this, new SyncApi.CallBack<Boolean>() {

            @Override
            public void success(Boolean result) {
                // A false result is ignored; only true leads to onBindSuccess, which is posted to
                // the UI thread.
                if (result) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            onBindSuccess();
                        }
                    });
                }
            }

            @Override
            public void failed(String message, int errorCode) {
                showToastRes(R.string.tip_captcha_error);
            }
        });


    }

    void updateMobile2(String captcha) {
        SyncApi.getInstance().updateMobile(captcha, this, new SyncApi.CallBack<Boolean>() {

            @Override
            public void success(Boolean result) {
                if (result) {
                    // onBindSuccess is called directly here; the subclass override dispatches it
                    // to the UI thread.
                    onBindSuccess();
                }
            }

            @Override
            public void failed(String message, int errorCode) {
                showToastRes(R.string.tip_captcha_error);
            }
        });
    }

    // Run on the UI thread by the generated subclass
    void onBindSuccess() {
        // Updates the stored user and the prefs before navigating, so the next screen reads the
        // new number.
        UserStore userStore = new UserStore(context);
        User user = userStore.getUser();
        user.phoneNumber = phoneNum;
        userStore.saveUser(user);
        UserPrefs.setPhoneNumber(phoneNum);
        // Finishes any open BindPhoneActivity before starting a fresh one with the number, so the
        // old one does not remain beneath it.
        if (BindPhoneActivity.current != null) {
            BindPhoneActivity.current.finish();
        }
        BindPhoneActivity_.intentBuilder(this).withPhoneNum(phoneNum).start();
        finish();

        EventCenter.getInstance().post(EventCenter.PHONE_BOUND);
    }

    /**
     * Drives the resend link: disabled with a seconds label while counting, re-enabled with the
     * get_captcha label at the end.
     */
    class ResendTimer extends CountDownTimer {

        ResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        @Override
        public void onFinish() {
            resendCaptchaText.setText(R.string.get_captcha);
            resendCaptchaText.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            resendCaptchaText.setClickable(false);

            // Example: 59400 ms left gives 59 followed by the str_second text, because integer
            // division drops the fraction.
            resendCaptchaText.setText(millisUntilFinished / 1000 + getString(R.string.str_second));

        }

    }
}
