/*
 * Error screen where the back icon and the acknowledge button both go back; the
 * AppToPcErrorActivity_ subclass binds its views.
 */
package com.cyvenex.hoho.ui.activity;

import android.widget.Button;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;

public class AppToPcErrorActivity extends BaseActivity {

    TopView topview;
    Button btn_know;

    void onAuthStarted() {

        topview.setLeftImgResource(R.drawable.icon_back);
        topview.setLeftBackListener();

    }

    void goBack() {
        onBackPressed();
    }


}
