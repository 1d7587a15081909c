package com.cyvenex.hoho.ui.activity.me;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.view.TopView;

public class MyTodoActivity extends BaseActivity {

    int todoType;

    TopView topView;


    void onAuthStarted() {
        setupTopBar();
    }

    private void setupTopBar() {
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();
        // The title is left empty.
        topView.setAppTitle("");
    }


}
