package com.cyvenex.hoho.ui.activity.login;

import android.widget.Button;

import com.cyvenex.hoho.ui.activity.BaseActivity;

/**
 * Welcome screen for a signed-out user: sign-in starts with the phone number.
 */
public class StartActivity extends BaseActivity {

    Button phoneLoginButton;

    /**
     * Opens PhoneRegistActivity with no extras. This screen is not finished, so back returns here.
     */
    void openPhoneLogin() {
        PhoneRegistActivity_.intent(this).start();
    }
}
