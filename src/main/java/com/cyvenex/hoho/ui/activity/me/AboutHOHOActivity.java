/*
 * Shows the app's about screen: once the layout is bound it sets up the title bar with a back
 * action and the version text, and three click handlers each open another screen.
 */
package com.cyvenex.hoho.ui.activity.me;

import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.DeviceInfoUtil;

public class AboutHOHOActivity extends BaseActivity {
    TopView topview;
    TextView tv_app_version;

    void onAuthStarted() {
        topview.setAppTitle(R.string.str_about_us);
        topview.setLeftImgResource(R.drawable.icon_back);
        topview.setLeftBackListener();
        String version = DeviceInfoUtil.getVersionName(this);
        // The label string is put directly in front of the version name, so any separator between
        // them must come from the resource.
        tv_app_version.setText(getString(R.string.str_version_code) + version);
    }

    void sil_version_state(){
        VersionStateActivity_.intent(AboutHOHOActivity.this).start();
    }

    void sil_help_feedback() {
        HelpFeedbackActivity_.builder(AboutHOHOActivity.this).start();
    }

    void tv_hoho_soft_allow(){
        SoftPrivacyActivity_.intent(AboutHOHOActivity.this).start();
    }

}
