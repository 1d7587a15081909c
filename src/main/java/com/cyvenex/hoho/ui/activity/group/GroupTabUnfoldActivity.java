/*
 * Shows one group tab full-screen: onAuthStarted titles the toolbar from the tab description,
 * copies the group and figure ids out of the arguments bundle, then picks a fragment by tab id and
 * swaps it into the container. Both tabDTO and arguments must already be set before onAuthStarted
 * runs, since both are dereferenced without checks.
 */
package com.cyvenex.hoho.ui.activity.group;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.fragment.group.GroupActivityFragment_;
import com.cyvenex.hoho.ui.fragment.group.GroupMemberFragment_;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.mobile.common.account.AccountManager;

import hoho.appserv.common.service.facade.model.GroupTabDTO;
import hoho.appserv.common.service.facade.model.enums.TabIdEnum;

public class GroupTabUnfoldActivity extends BaseActivity {
    TopView topView;
    FrameLayout container;

    /**
     * Tab being shown; its id selects the fragment, its description titles the toolbar and its url
     * seeds the page address for custom tabs.
     */
    GroupTabDTO tabDTO;
    Bundle arguments;
    private String groupId;
    private String currentFigureId;


    void onAuthStarted() {
        topView.setAppTitle(tabDTO.getTabDescription());
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();

        // Must come before showTabFragment, which needs groupId and currentFigureId for the
        // custom-tab address and fragment.
        loadArguments();

        showTabFragment();
    }

    private void loadArguments() {
        groupId = arguments.getString("groupId");
        currentFigureId = arguments.getString("currentFigureId");
    }

    private void showTabFragment() {
        Fragment fragment = null;
        // Tab ids are compared with enum constant names, so an id of "CUST_3" matches
        // TabIdEnum.CUST_3.name(); an id matching none of the eleven names leaves fragment null
        // and nothing is shown.
        if (tabDTO.getTabId().equals(TabIdEnum.MEMBERS.name())) {
            fragment = new GroupMemberFragment_();
            // The flag goes into the same bundle loadArguments read from, so the member fragment
            // gets the incoming keys plus this one.
            arguments.putBoolean("isNormalLoad", true);
            fragment.setArguments(arguments);
        } else if (tabDTO.getTabId().equals(TabIdEnum.CUST_0.name())
                || tabDTO.getTabId().equals(TabIdEnum.CUST_1.name())
                || tabDTO.getTabId().equals(TabIdEnum.CUST_2.name())
                || tabDTO.getTabId().equals(TabIdEnum.CUST_3.name())
                || tabDTO.getTabId().equals(TabIdEnum.CUST_4.name())
                || tabDTO.getTabId().equals(TabIdEnum.CUST_5.name())
                || tabDTO.getTabId().equals(TabIdEnum.CUST_6.name())
                || tabDTO.getTabId().equals(TabIdEnum.CUST_7.name())
                || tabDTO.getTabId().equals(TabIdEnum.CUST_8.name())
                || tabDTO.getTabId().equals(TabIdEnum.CUST_9.name())) {

            // page url filled with the user, figure, group and tab ids
            String exerciseUrl = getString(R.string.group_exercise_url,
                    tabDTO.getUrl(),
                    AccountManager.getInstance().getUserId(),
                    currentFigureId, groupId, tabDTO.getTabId());
            fragment = GroupActivityFragment_.newInstance(currentFigureId, groupId, exerciseUrl);
        }
        if (fragment != null) {
            // Replace rather than add, so a repeated call swaps the fragment instead of stacking a
            // second one.
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment).commit();
        }
    }
}
