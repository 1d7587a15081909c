/*
 * Shows the user's circle screen: a titled top bar with a back button, and two buttons that open
 * the school-circle picker or the company-network join screen.
 */
package com.cyvenex.hoho.ui.activity.circle;

import android.view.View;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.view.TopView;

public class MyCircleActivity extends BaseActivity {

    private MyCircleActivity self;

    TopView topBar;

    /**
     * Expects topBar to be bound already; MyCircleActivity_ calls this only after binding the
     * views.
     */
    void onAuthStarted() {
        self = this;
        initTopBar();
    }

    private void initTopBar() {
        topBar.setAppTitle(getString(R.string.str_my_circle));
        topBar.setLeftImgResource(R.drawable.icon_back);
        topBar.setLeftBackListener();
    }

    void onViewClicked(View view) {
        // Ids other than the two buttons fall through and do nothing.
        switch (view.getId()) {
            case R.id.bt_school_circle:
                // self holds this activity and serves as the launch context for both targets.
                ChooseCircleActivity_.intentBuilder(self).circleType(R.id.school).start();
                break;
            case R.id.bt_company_circle:
                JoinCompanyNetworkActivity_.intentBuilder(self).start();
                break;
        }
    }

}
