/*
 * Error screen that shows a titled top bar with a back button, an optional error message and an
 * action label; it finishes itself when the action is "action_return".
 */
package com.cyvenex.hoho.ui.activity;

import android.text.TextUtils;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.AppContextUtils;

public class HohoErrorActivity extends BaseActivity {

    TopView topView;

    TextView tv_error_tip;

    TextView tv_action;

    String action;

    String errTip;

    void onAuthStarted() {
        topView.setAppTitle(AppContextUtils.getString2(R.string.access_error));
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();

        if (!TextUtils.isEmpty(errTip))
            tv_error_tip.setText(errTip);

        // action is compared as is, so the launching intent needs the "action" extra. Any other
        // value leaves the label and the click behavior unchanged.
        if (action.equals("action_return")) {
            tv_action.setText(AppContextUtils.getString2(R.string.back));
        }
    }

    void onActionClicked() {
        if (action.equals("action_return")) {
            finish();
        }
    }
}
