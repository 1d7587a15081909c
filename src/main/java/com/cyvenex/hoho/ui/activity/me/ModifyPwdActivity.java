/*
 * Lets the user change their password. onAuthStarted, called once the views are bound, sets up the
 * top bar, opens the keyboard on the old-password field and makes the confirm text validate the
 * input before calling resetPassword2. resetPassword2 sends both passwords through SyncApi, and
 * its callback hides the loading indicator, then finishes the screen on a true result or shows a
 * failure toast on a false one.
 */
package com.cyvenex.hoho.ui.activity.me;

import android.view.View;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.view.ClearableEditText;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.KeyboardUtils;
import com.cyvenex.hoho.utils.SafeClickListener;

public class ModifyPwdActivity extends BaseActivity {


    TopView topView;
    ClearableEditText oldPwdInput;
    ClearableEditText newPwdInput;


    void onAuthStarted() {
        topView.setAppTitle(R.string.str_change_password);
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();
        topView.setRightText(R.string.str_confirm);
        // Posted with a 100 ms delay on the field's queue, so the keyboard request runs after this
        // setup has finished rather than during it.
        this.oldPwdInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(oldPwdInput);
            }
        }, 100);

        topView.getRightTextView().setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // Checks run in order and stop at the first failure: old password under 6
                // characters, new password under 6, then the KeyboardUtils rule; e.g. an old
                // password of 5 characters shows the old-password tip and sends nothing.
                if (oldPwdInput.getText().length() < 6) {
                    showToast(getString(R.string.tip_input_correct_old_password));
                    return;
                }
                if (newPwdInput.getText().length() < 6) {
                    showToastRes(R.string.tip_password);
                    return;
                }

                if (!KeyboardUtils.isPasswordValid(newPwdInput.getText().toString())) {
                    showToastRes(R.string.tip_password_illegal);
                    return;
                }

                // The loading indicator shown here is hidden in each callback branch of
                // resetPassword2.
                showLoading();
                resetPassword2(oldPwdInput.getText().toString(), newPwdInput.getText().toString());
            }
        });

    }

    void resetPassword2(final String oldPassword, final String newPassword) {
        SyncApi.getInstance().resetPassword(oldPassword, newPassword, this, new SyncApi.CallBack() {
            @Override
            public void success(Object obj) {
                // The result object is cast to Boolean, so this path expects SyncApi to deliver a
                // Boolean.
                onResult((Boolean) obj);
            }

            public void onResult(Boolean isSuccess) {
                hideLoading();
                if (isSuccess) {
                    showToast(getString(R.string.tip_modify_success));
                    finish();
                } else {
                    showToast(getString(R.string.tip_modify_fail));
                }
            }

            @Override
            public void failed(String message, int code) {
                hideLoading();
                // Only failure code 1001 shows a message; any other code just hides the loading
                // indicator.
                if (code == 1001) {
                    showToast(getString(R.string.tip_password_error));
                }
            }
        });

    }

}
