/*
 * Shows the blacklist screen: it sets the title and back button, then places a new
 * BlackListFragment into content_layout.
 */
package com.cyvenex.hoho.ui.activity.me;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.fragment.BlackListFragment;
import com.cyvenex.hoho.ui.view.TopView;

public class BlackListActivity extends BaseActivity {

    TopView topview;


    void onAuthStarted() {
        topview.setAppTitle(R.string.str_blacklist);
        topview.setLeftImgResource(R.drawable.icon_back);
        topview.setLeftBackListener();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes any fragment already in the container, so repeated calls leave just one.
        // commit schedules the change instead of applying it at once.
        fragmentTransaction.replace(R.id.content_layout, new BlackListFragment());
        fragmentTransaction.commit();
    }


}
