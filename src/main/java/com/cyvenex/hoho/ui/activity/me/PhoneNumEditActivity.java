/*
 * Lets the user bind a phone number or change the one already bound. The incoming boundPhone is
 * split into country code and number for the hint text. The Next button is enabled only while the
 * typed number passes the format check, and a click starts a chain of SyncApi calls. checkPhone
 * asks who owns the number, then either sends a bind SMS code, refuses the number, or goes through
 * checkUnionId and checkPassword to send a merge SMS code. A successful SMS request opens the
 * matching captcha screen with the number.
 */
package com.cyvenex.hoho.ui.activity.me;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.database.UserStore;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.view.ClearableEditText;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.KeyboardUtils;

import hoho.cif.common.service.facade.model.UserDTO;

/**
 * 绑定手机号
 */
public class PhoneNumEditActivity extends BaseActivity implements TextWatcher {
    TopView topview;
    TextView tvBindPhoneHint;
    ClearableEditText etPhoneNumber;
    Button btnNext;

    /**
     * Set in onAuthStarted and not cleared by this class; being static, it keeps that activity
     * reachable until overwritten.
     */
    public static PhoneNumEditActivity instance = null;

    String unionId,//unionID，可能为空
            boundPhone;//之前绑定的手机号,可能为空
    /**
     * Read only by goCaptcha, where a bound phone with validate false makes the captcha screen run
     * as a bind.
     */
    boolean validate;//账号校验通过标志

    /**
     * Filled only when boundPhone starts with "+" and contains "-". Otherwise it stays null and
     * the hint shows the whole boundPhone instead.
     */
    String phoneNumber,//之前绑定的手机号（不含国家码）
            countryCode;//国家码

    /**
     * Starts true and changes only on a successful hasPassword lookup, so a failed lookup tells
     * the merge screen there is a password.
     */
    private boolean hasPassword = true;


    /**
     * 初始化界面
     */
    void onAuthStarted() {
        instance = this;

        // A boundPhone of "+1-2" gives countryCode "+1" and phoneNumber "2". Segments after the
        // second are dropped, and a value without "-" leaves both fields null.
        if (!TextUtils.isEmpty(boundPhone) && boundPhone.startsWith("+")) {
            String[] parts = boundPhone.split("-");
            if (parts.length > 1) {
                countryCode = parts[0];
                phoneNumber = parts[1];
            }
        }

        // Any non-null boundPhone, even an empty string, picks the change-phone title.
        topview.setAppTitle(boundPhone != null ? R.string.str_change_phone : R.string.str_bind_phone);
        topview.setLeftImgResource(R.drawable.icon_back);
        topview.setLeftBackListener();

        // The subclass attaches the click listener before calling this method, and attaching a
        // listener makes a button clickable. Clicking is therefore turned off here until
        // afterTextChanged accepts the input.
        btnNext.setClickable(false);
        etPhoneNumber.addTextChangedListener(this);

        if (!TextUtils.isEmpty(phoneNumber)) {
            tvBindPhoneHint.setText(String.format(getString(R.string.str_after_change_phone_tip), phoneNumber));
        } else if (boundPhone != null) {//绑定手机号
            tvBindPhoneHint.setText(String.format(getString(R.string.str_after_change_phone_tip), boundPhone));
        }

        etPhoneNumber.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(etPhoneNumber);
            }
        }, 100);

    }

    /**
     * 点击下一步
     */
    void btnNext() {
        // Loading is shown before checkPhone, which the subclass runs on a background thread.
        // Every branch of the callback chain that ends without opening a captcha screen hides it
        // again.
        KeyboardUtils.hideKeyboard(etPhoneNumber);

        showLoading();
        // With countryCode "+1" and typed text "23", the query is "+1-23"; without a country code,
        // the typed text is sent as is.
        checkPhone(TextUtils.isEmpty(countryCode) ? etPhoneNumber.getText().toString() : countryCode + "-" + etPhoneNumber.getText().toString());

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * 手机号格式判断（非中国大陆手机号，不进行格式校验）
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Format checking applies only when there is no country code or it is "+86". For any other
        // country code, every input, even empty text, enables the button.
        if ((TextUtils.isEmpty(countryCode) || TextUtils.equals("+86", countryCode)) && !KeyboardUtils.isMobileNumber(s.toString())) {
            btnNext.setBackgroundResource(R.drawable.bg_btn_rounded_corner_gray);
            btnNext.setTextColor(getResources().getColor(R.color.app_text_color4));
            btnNext.setClickable(false);
        } else {
            btnNext.setBackgroundResource(R.drawable.bg_btn_rounded_corner_blue_gray);
            btnNext.setTextColor(Color.WHITE);
            btnNext.setClickable(true);
        }
    }


    /**
     * 检查手机是否已经绑定
     *
     * @param phoneNumber 用户输入(绑定)的手机号
     */
    void checkPhone(final String phoneNumber) {
        SyncApi.getInstance().getPartyByMobile(phoneNumber, PhoneNumEditActivity.this, new SyncApi.CallBack() {
            @Override
            public void success(Object o) {
                onPhoneChecked((String) o);
            }

            // An empty result means no party owns the number, so a bind code is sent. A non-empty
            // result with a phone already bound is refused. Otherwise the number is looked up for
            // a linked unionId, and loading stays on because checkUnionId hides it.
            public void onPhoneChecked(String unionId) {
                if (TextUtils.isEmpty(unionId)) {//此手机号尚未注册过，可以绑定
                    hideLoading();
                    sendBindSms(phoneNumber);
                } else if (!TextUtils.isEmpty(boundPhone)) { //以前绑定过手机号，不能再变更
                    hideLoading();
                    showToast(getString(R.string.tip_registered_cannot_bind));
                } else { // 以前没有绑定过，此手机号已经注册，获取此手机号关联的unionID
                    checkUnionId(phoneNumber, unionId);
                }
            }

            @Override
            public void failed(String errTip, int errCode) {
                hideLoading();
                showToast(getString(R.string.tip_get_phone_info_fail));
            }
        });
    }


    /**
     * 获取此手机号关联的unionID
     *
     * @param phoneNumber 用户输入(绑定)的手机号
     * @param unionId     此手机号关联的unionId
     */
    void checkUnionId(final String phoneNumber, final String unionId) {

        SyncApi.getInstance().getUnionIdByMobile(phoneNumber, PhoneNumEditActivity.this, new SyncApi.CallBack() {
            @Override
            public void success(Object o) {
                onUnionChecked((String) o);
            }

            // An empty linked unionId continues to the password check only when the stored user
            // has a unionID. If the user has none, loading is hidden and nothing else happens. A
            // linked unionId ends the flow with the bind-failed toast.
            public void onUnionChecked(String linkedUnionId) {
                hideLoading();
                if (TextUtils.isEmpty(linkedUnionId)) { //此手机号尚未关联任何unionID
                    if (!TextUtils.isEmpty(new UserStore(PhoneNumEditActivity.this).getUser().unionID)) {
                        // Passes the unionId found for the number, not the activity's unionId
                        // field.
                        checkPassword(unionId, phoneNumber);//合并的时候需要设置密码验证
                    }
                } else {// 以前没有绑定过, 此手机号已经注册，且关联了unionID
                    showToast(getString(R.string.tip_bind_fail));
                }
            }

            @Override
            public void failed(String errTip, int errCode) {
                hideLoading();
                showToast(errTip);
            }

        });
    }

    /**
     * 判断此unionid是否已经设置密码
     */
    void checkPassword(final String unionId, final String phoneNumber) {

        SyncApi.getInstance().hasPassword(unionId, PhoneNumEditActivity.this, new SyncApi.CallBack() {
            @Override
            public void success(Object o) {
                onPasswordChecked((UserDTO) o);
            }

            // The flag is stored before sendMergeSms so that goMergeCaptcha can pass it on.
            public void onPasswordChecked(UserDTO dto) {
                hasPassword = dto.isHasPassword();
                sendMergeSms(phoneNumber);
            }

            @Override
            public void failed(String errTip, int errCode) {
                // hasPassword keeps its previous value here.
                sendMergeSms(phoneNumber);//先发了验证码再说
            }
        });
    }


    /**
     * 启动绑定手机号流程的时候，需要先发送短信验证码
     */
    void sendBindSms(final String phoneNumber) {

        SyncApi.getInstance().bindMobileSMSCode(phoneNumber, PhoneNumEditActivity.this, new SyncApi.CallBack() {
            @Override
            public void success(Object o) {
                onBindSmsSent((Boolean) o);
            }

            // A false flag stays on this screen and shows a toast; only true opens the captcha
            // screen.
            public void onBindSmsSent(Boolean bindSMSCodeFlag) {
                if (bindSMSCodeFlag) {
                    goCaptcha(phoneNumber);
                } else {
                    showToast(getString(R.string.tip_bind_phone_fail));
                }

            }

            @Override
            public void failed(String errTip, int errCode) {
                // Every failure shows the same fixed message; errTip is ignored.
                showToast(getString(R.string.tip_phone_error_or_registered));

            }

        });
    }

    /**
     * 账号合并的时候，需要输入密码并且发送验证码
     */
    void sendMergeSms(final String phoneNumber) {

        SyncApi.getInstance().sendSMSCodeForMerge(phoneNumber, PhoneNumEditActivity.this, new SyncApi.CallBack() {
            @Override
            public void success(Object o) {
                onMergeSmsSent((String) o);
            }

            // The returned key is not used; any success opens the merge captcha screen.
            public void onMergeSmsSent(String key) {
                goMergeCaptcha(phoneNumber);
            }

            @Override
            public void failed(String errTip, int errCode) {
                showToast(errTip);
            }

        });
    }

    void goCaptcha(String phoneNumber) {
        // isBindPhone is true when boundPhone is null; otherwise it is the inverse of validate, so
        // a bound phone with validate true gives false.
        CaptchaEditActivity_.createBuilder(context).withPhoneNumber(phoneNumber).isBindPhone(boundPhone == null ? true : !validate).start();
    }

    void goMergeCaptcha(String phoneNumber) {
        // Passes the unionId extra this activity was opened with, not the one found for the
        // number, together with the hasPassword recorded by checkPassword.
        MergeCaptchaEditActivity_.newIntentBuilder(context).withPhoneNumber(phoneNumber).withUnionId(unionId).withHasPassword(hasPassword).start();
    }

}
