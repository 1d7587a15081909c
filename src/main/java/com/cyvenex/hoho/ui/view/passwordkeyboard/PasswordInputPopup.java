/*
 * Shows a popup holding the six-digit keypad and turns each completed entry into a password
 * request for one account. In "set" mode the first complete entry is held in passwordChars and
 * must be typed again, and only a matching second entry is submitted. In "check" mode each
 * complete entry is submitted directly. submitPassword encrypts the digits, sends them through
 * SyncApi on a new thread and handles the reply on the main thread, either closing the popup or
 * resetting the keypad with a retry tip. Digit arrays are zeroed after a reply and on dismiss.
 */
package com.cyvenex.hoho.ui.view.passwordkeyboard;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.ObservableOnSubscribe;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.utils.ToastUtils;
import com.cyvenex.hoho.utils.crypto.PasswordEncryptor;

import hoho.appftok.common.service.facade.model.PasswordResponse;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class PasswordInputPopup extends PopupWindow {
    private Activity activity;
    private View contentView;
    private PasswordKeyboardView keyboardView;
    private String accountId = "";
    private String mode = "";
    /**
     * Holds the first entry in "set" mode; a '\0' first element means no first entry is held yet,
     * which is how the listener tells a first entry from a confirmation.
     */
    private char[] passwordChars = new char[6];

    public PasswordInputPopup(final Activity activity, String accountId, final String mode) {
        super(activity);
        this.activity = activity;
        this.accountId = accountId;
        this.mode = mode;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pop_enter_password, null);

        keyboardView = (PasswordKeyboardView) contentView.findViewById(R.id.pwd_view);
        // Only "set" and "check" set a tip; any other mode keeps the layout's own tip, and the
        // listener below then ignores completed entries.
        switch (mode) {
            case "set":
                keyboardView.setPasswordTip(activity.getString(R.string.input_wallet_password));
                break;
            case "check":
                keyboardView.setPasswordTip(activity.getString(R.string.set_wallet_password));
                break;
        }

        keyboardView.setOnFinishInput(new PasswordKeyboardView.OnPasswordEnteredListener() {
            @Override
            public void onPasswordEntered(char[] password) {
                if (mode.equals("set")) {
                    // Example: the first complete entry finds passwordChars still zeroed, so it is
                    // kept and the keypad is cleared for confirmation; the second entry then
                    // reaches the comparison.
                    if (passwordChars[0] == '\0') {
                        // Keeps the array built by the keyboard view rather than a copy; the view
                        // creates a new array for each completed entry, so the next entry does not
                        // overwrite this one.
                        passwordChars = password;
                        keyboardView.resetPassword(activity.getString(R.string.wallet_password_confirm));
                    } else {
                        if (Arrays.equals(passwordChars, password)) {
                            submitPassword(password);
                        } else {
                            // Zeroing the kept entry sets passwordChars[0] back to '\0', so the
                            // next complete entry is treated as a first entry again.
                            clearChars(passwordChars);
                            keyboardView.resetPassword(activity.getString(R.string.wallet_password_confirm_error));
                        }
                    }
                } else if (mode.equals("check")) {
                    submitPassword(password);
                }
            }
        });
        // The back image closes the popup through the overridden dismiss, so the kept digits are
        // zeroed on this path too.
        keyboardView.getBackImg().setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 设置弹出窗体的宽和高
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.pop_add_ainm);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(new ColorDrawable(0x66000000));
    }

    private void submitPassword(char[] password) {
        // Bridges SyncApi's callback into Rx: a non-null response is emitted and the stream
        // completes, while a null response or a failure emits an error carrying a message string.
        Observable.create(new ObservableOnSubscribe<PasswordResponse>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<PasswordResponse> emitter) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
                PasswordEncryptor.setPublicKey(PasswordEncryptor.publicKey);
                // String.valueOf(char[]) builds a String from the digits; only the encrypted
                // result is passed to the request.
                String passwordInput = PasswordEncryptor.encrypt(String.valueOf(password));
                SyncApi.getInstance().inputPassword(activity, accountId, passwordInput, new SyncApi.CallBack() {
                    @Override
                    public void success(Object obj) {
                        handleResponse((PasswordResponse) obj);
                    }

                    public void handleResponse(PasswordResponse response) {
                        if(null == response){
                            emitter.onError(new Throwable(activity.getString(R.string.error_interface)));
                        }else{
                            emitter.onNext(response);
                            emitter.onComplete();
                        }
                    }

                    @Override
                    public void failed(String response, int errorCode) {
                        emitter.onError(new Throwable(response));
                    }
                });
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<PasswordResponse>() {
            @Override
            public void accept(PasswordResponse response) {
                if (response.isStatus()) {
                    dismiss();
                } else {
                    // A false status in "set" mode closes the popup without a retry.
                    if (mode.equals("set")) {
                        dismiss();
                    } else if (mode.equals("check")) {
                        // Example: with maxCount 5 and inputCount 2 the tip reports 3 attempts
                        // left and the keypad stays open; once inputCount reaches maxCount the
                        // popup closes with a toast.
                        if (response.getInputCount() < response.getMaxCount()) {
                            keyboardView.resetPassword(String.format(activity.getString(R.string.wallet_password_input_error)
                                    , "" + (response.getMaxCount() - response.getInputCount())));
                        } else {
                            dismiss();
                            ToastUtils.showShortToast(activity, activity.getString(R.string.wallet_password_input_max));
                        }
                    }
                }
                // Runs after every response outcome; in "set" mode the confirmed entry is a
                // different array from passwordChars, which dismiss zeroes separately.
                clearChars(password);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // Any error, including a null response or an exception thrown while encrypting in
                // subscribe, closes the popup and shows the error message as a toast.
                dismiss();
                clearChars(password);
                ToastUtils.showShortToast(activity, throwable.getMessage());
            }
        });
    }

    @Override
    public void dismiss() {
        // Every close that goes through this method zeroes the kept first entry before the window
        // is dismissed.
        clearChars(passwordChars);
        super.dismiss();
    }

    private void clearChars(char[] password) {
        for (int i=0;i<password.length;i++) {
            password[i] = 0;
        }
    }
}
