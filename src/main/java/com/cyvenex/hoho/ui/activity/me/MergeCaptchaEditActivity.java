/*
 * Lets the user enter an SMS code, and optionally a password, to merge the account tied to a phone
 * number. initViews puts a masked form of mobile into the hint, hides the password row in
 * code-only mode, and starts a 60-second CaptchaTimer that keeps the resend button disabled.
 * submitMerge checks the input and calls mergeWithCode or mergeWithPassword. Both hand success to
 * openAccountMerge, which opens AccountMergeActivity_ with targetId as the unionId, so mobile and
 * targetId must be set before initViews runs.
 */
package com.cyvenex.hoho.ui.activity.me;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.KeyboardUtils;
import com.cyvenex.mobile.common.log.Logger2;

public class MergeCaptchaEditActivity extends BaseActivity {
    public static MergeCaptchaEditActivity instance = null;
    TopView topView;

    EditText captchaInput;

    TextView hintText;

    TextView resendButton;

    RelativeLayout passwordLayout;

    EditText passwordInput;

    TextView passwordToggle;

    String targetId;

    String mobile;

    /**
     * Defaults to true. It decides the hint text, whether the password row is shown, whether
     * submitMerge requires a password, and which merge call is made.
     */
    boolean codeOnlyMode = true;

    boolean passwordVisible = false;

    private CaptchaTimer captchaTimer;

    void initViews() {
        instance = this;
        topView.setAppTitle(R.string.str_bind_phone);
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();
        passwordLayout.setVisibility(codeOnlyMode ? View.GONE : View.VISIBLE);
        // The number is masked with KeyboardUtils.maskPhone(mobile, 4) before it goes into either
        // hint string.
        hintText.setText(getString(codeOnlyMode ? R.string.merge_phone_inquire : R.string.merge_phone_inquire_with_pwd,
                KeyboardUtils.maskPhone(mobile, 4)));
        resendButton.setClickable(false);
        captchaTimer = new CaptchaTimer(60000, 1000);
        captchaTimer.start();

        // The keyboard request is deferred by 100 ms rather than made inside initViews.
        captchaInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(captchaInput);
            }
        }, 100);
    }

    void resendCode() {
        sendCaptcha(mobile);
        // CountDownTimer.start runs the countdown again from the full 60 seconds, which disables
        // resend until it ends.
        captchaTimer.start();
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

    void submitMerge() {
        KeyboardUtils.hideKeyboard(captchaInput);
        // Only the length is checked, so any 6 characters pass: "12345" is rejected but "abcdef"
        // is sent on.
        if (captchaInput.getText().length() != 6) {
            showToast(getString(R.string.tip_captcha_6_number));
            return;
        }
        // A password is required only outside code-only mode, and its length is not checked.
        if (!codeOnlyMode && TextUtils.isEmpty(passwordInput.getText().toString())) {
            showToast(getString(R.string.tip_password_null));
            return;
        }
        if (codeOnlyMode)
            mergeWithCode(mobile, targetId, captchaInput.getText().toString());
        else
            mergeWithPassword(mobile, targetId, captchaInput.getText().toString(), passwordInput.getText().toString());
    }

    void sendCaptcha(String phone) {
        SyncApi.getInstance().sendSMSCodeForMerge(mobile, this, new SyncApi.CallBack() {
            @Override
            public void success(Object result) {
                // The result is cast to String, so a non-String result throws ClassCastException
                // here; handleResult then ignores it.
                handleResult((String) result);
            }

            public void handleResult(String phone) {
            }

            @Override
            public void failed(String error, int errorCode) {
                showToastRes(R.string.get_captcha_error);
            }
        });
    }

    void mergeWithCode(final String mobile, final String unionId, String captchaStr) {
        SyncApi.getInstance().mergeByMobile(mobile, unionId, captchaStr, context, new SyncApi.CallBack() {
            @Override
            public void success(Object result) {
                // The server's result string is not used; success alone opens the merge screen
                // with the unionId and mobile captured from the arguments.
                handleResult((String) result);
            }

            public void handleResult(String result) {
                openAccountMerge(unionId, mobile);
            }

            @Override
            public void failed(String error, int errorCode) {
                // Any failure shows the same bind-failure message, whatever error or errorCode
                // came back.
                showToastRes(R.string.tip_bind_mobile_fail);
            }
        });
    }

    void mergeWithPassword(final String mobile, final String unionId, String captchaStr, String password) {
        SyncApi.getInstance().mergeByMobileWithPassword(mobile, unionId, captchaStr, password, context, new SyncApi.CallBack() {
            @Override
            public void success(Object result) {
                handleResult((String) result);
            }

            public void handleResult(String result) {
                openAccountMerge(unionId, mobile);
            }

            @Override
            public void failed(String error, int errorCode) {
                showToastRes(R.string.tip_bind_mobile_fail);
            }
        });
    }

    void openAccountMerge(String unionId, String mobile) {
        Logger2.error(tag, "gotoMergeActivity," + unionId + "," + mobile);
        AccountMergeActivity_.createIntentBuilder(context).unionId(unionId).mobile(mobile).start();
    }

    class CaptchaTimer extends CountDownTimer {

        public CaptchaTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button shows the retry text and becomes clickable; each
            // tick sets it back to unclickable.
            resendButton.setText(R.string.str_retry_auth_code);
            resendButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            resendButton.setClickable(false);
            // Integer division drops the fraction, so 42500 ms left shows as 42 followed by the
            // seconds string.
            resendButton.setText((millisUntilFinished / 1000) + getString(R.string.str_second));
        }
    }

}
