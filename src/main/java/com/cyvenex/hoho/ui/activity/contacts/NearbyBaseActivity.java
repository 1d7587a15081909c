/*
 * Hosts the nearby list in fragmentContainer and sets the screen title; createFragment can be
 * overridden to host a different fragment.
 */
package com.cyvenex.hoho.ui.activity.contacts;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.fragment.NearbyListFragment_;
import com.cyvenex.hoho.ui.view.TopView;

public class NearbyBaseActivity extends BaseActivity {

    TopView topView;

    void onAuthStarted() {
        topView.setAppTitle(R.string.activity_nearby_title);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.fragmentContainer);
        // A fragment that FragmentManager already restored into the container is kept, so
        // recreation adds no second copy.
        if (fragment == null) {
            fragment = createFragment();
            fragmentManager.beginTransaction().add(R.id.fragmentContainer, fragment).commit();
        }
    }

    protected Fragment createFragment() {
        return new NearbyListFragment_();
    }
}
