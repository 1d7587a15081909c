/*
 * Address book screen with three ViewPager pages of contacts, a figure avatar, and add-friend and
 * search entries. After the subclass injects launchSource and figureId and binds the views,
 * onAuthStarted loads the avatar, configures the top bar and builds the three ContactsFragment
 * pages. Tab clicks and page scrolls keep the pager and the tab colors in step. Image downloads,
 * contact changes and returning from another screen all reload the three pages. Contact changes
 * and a return from figure switching also refresh the avatar.
 */
package com.cyvenex.hoho.ui.activity.contacts;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.ui.activity.AddFriendsActivity_;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.SwitchFigureActivity_;
import com.cyvenex.hoho.ui.activity.search.HohoSearchActivity_;
import com.cyvenex.hoho.ui.adapter.ContactFragmentAdapter;
import com.cyvenex.hoho.ui.fragment.dialog.ContactsFragment;
import com.cyvenex.hoho.ui.fragment.dialog.ContactsFragment_;
import com.cyvenex.hoho.ui.view.HHTabLayout;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.mobile.common.log.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人Activity
 */
public class ContactActivity extends BaseActivity {

    TopView topView;

    ViewPager viewPager;

    SimpleDraweeView avatarView;

    HHTabLayout tabLayout;

    TextView commonTab;

    TextView allTab;

    TextView strangerTab;

    /**
     * Any non-empty value makes every page receive "forward" as its from argument. Null or empty
     * leaves from as null.
     */
    String launchSource;

    /**
     * Optional figure whose avatar is shown. When empty, updateAvatar uses the current figure
     * instead.
     */
    String figureId;

    /**
     * List order is pager order: index 0 is commonFragment, 1 is allFragment and 2 is
     * strangerFragment, matching view_tab1 to view_tab3.
     */
    private List<Fragment> fragments;
    private ContactsFragment_ allFragment;
    private ContactsFragment_ strangerFragment;
    private ContactsFragment_ commonFragment;

    /**
     * setupFragments must run before setupViewPager because the adapter takes the fragments list
     * it builds.
     */
    public void onAuthStarted() {
        updateAvatar();

        topView.setAppTitle(R.string.address_book);
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setRightLayoutVisibility(View.VISIBLE);

        topView.setRightImgResource(R.drawable.add_friend);

        setupFragments();
        setupViewPager();
    }

    void openAddFriends() {
        AddFriendsActivity_.createBuilder(this).start();
    }

    /**
     * Request code 1 is the one onActivityResult checks before reloading the avatar and posting
     * FIGURE_SWITCHED.
     */
    void openSwitchFigure() {
        startActivityForResult(new Intent(this, SwitchFigureActivity_.class), 1);
    }

    /**
     * Maps the three tab views to page indexes 0 to 2. Any other id is ignored.
     */
    void onTabClick(View view) {
        switch (view.getId()) {
            case R.id.view_tab1:
                viewPager.setCurrentItem(0);
                break;
            case R.id.view_tab2:
                viewPager.setCurrentItem(1);
                break;
            case R.id.view_tab3:
                viewPager.setCurrentItem(2);
                break;
            default:
                break;
        }
    }

    void openSearch() {
        HohoSearchActivity_.intentBuilder(this).searchType(4).start();
    }

    private void setupFragments() {
        String from = null;
        if (!TextUtils.isEmpty(launchSource)) {
            from = "forward";
        }

        // The three pages differ only in their first argument, and share from, figureId and the
        // final false.
        commonFragment = ContactsFragment.newInstance(101, from, figureId, false);
        allFragment = ContactsFragment.newInstance(102, from, figureId, false);
        strangerFragment = ContactsFragment.newInstance(103, from, figureId, false);

        fragments = new ArrayList<Fragment>();
        fragments.add(commonFragment);
        fragments.add(allFragment);
        fragments.add(strangerFragment);
    }

    private void setupViewPager() {
        ContactFragmentAdapter adapter = new ContactFragmentAdapter(
                getSupportFragmentManager(),
                fragments);
        viewPager.setAdapter(adapter);
        // A limit of 5 is more than the two neighbours that three pages need, so all three pages
        // stay attached once created.
        viewPager.setOffscreenPageLimit(5);

        // The tab indicator gets three slots and starts on the first, matching the pager's initial
        // page 0.
        tabLayout.setTabNum(3);
        tabLayout.setCurrentNum(0);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //颜色的动态变化
                tabLayout.setScrollOffset(position, positionOffset);
                // position is the page at the left of the current scroll. For example, while
                // dragging from page 1 toward page 2, position stays 1, so allTab is
                // chat_link_color and strangerTab stays white until page 2 is reached. commonTab's
                // color is never changed here.
                if (position == 0) {
                    allTab.setTextColor(getResources().getColor(R.color.contact_tab_white));
                    strangerTab.setTextColor(getResources().getColor(R.color.contact_tab_white));
                }

                if (position == 1) {
                    allTab.setTextColor(getResources().getColor(R.color.chat_link_color));
                    strangerTab.setTextColor(getResources().getColor(R.color.contact_tab_white));
                }

                if (position == 2) {
                    allTab.setTextColor(getResources().getColor(R.color.chat_link_color));
                    strangerTab.setTextColor(getResources().getColor(R.color.chat_link_color));
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public int[] getAutoEventIds() {
        // Events delivered to onEvent; only these two ids are handled there.
        return new int[]{EventCenter.IMAGE_DOWNLOADED,
                EventCenter.CONTACTS_CHANGED};
    }

    @Override
    public void onEvent(int eventId, Object... params) {
        if (eventId == EventCenter.IMAGE_DOWNLOADED) {
            //downloadImage success, refresh
            refreshFragments();
            Logger2.info(tag, "contactTable downloadImage success");
        } else if (eventId == EventCenter.CONTACTS_CHANGED) {
            refreshAll();
        }
    }

    /**
     * The subclass posts this to the UI thread, since both steps update views.
     */
    void refreshAll() {
        refreshFragments();
        updateAvatar();
    }

    /**
     * Without figureId, the current figure's avatar is loaded. If there is no current figure, the
     * all_figure image is shown instead of default_avatar.
     */
    public void updateAvatar() {
        if (!TextUtils.isEmpty(figureId)) {
            FigureMode mode = ContactManager.getInstance().getFigure(figureId);
            // The figure for figureId may not be cached; show the default avatar in that case.
            if (mode == null) {
                avatarView.setImageResource(R.drawable.default_avatar);
            } else {
                ImageUtils.loadDraweeWithPlaceholder(this, avatarView, mode.getAvatarUrl(), R.drawable.default_avatar);
            }
        } else {
            FigureMode mode = ContactManager.getInstance().getCurrentFigure();
            if (mode == null) {
                avatarView.setImageResource(R.drawable.all_figure);
            } else {
                ImageUtils.loadDraweeWithPlaceholder(this, avatarView, mode.getAvatarUrl(), R.drawable.default_avatar);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pages are reloaded for every returning request. Only request code 1 reloads the avatar
        // and posts FIGURE_SWITCHED, with the current figure as its argument, which may be null.
        super.onActivityResult(requestCode, resultCode, data);

        refreshFragments();
        if (requestCode == 1) {
            FigureMode mode = ContactManager.getInstance().getCurrentFigure();
            if (mode == null) {
                avatarView.setImageResource(R.drawable.all_figure);
            } else {
                ImageUtils.loadDraweeWithPlaceholder(this, avatarView, mode.getAvatarUrl(), R.drawable.default_avatar);
            }

            //发通知
            EventCenter.getInstance().post(EventCenter.FIGURE_SWITCHED, new Object[]{mode});
        }
    }

    /**
     * Does nothing until setupFragments has created all three pages. Each page's figure id is set
     * to an empty string before it reloads.
     */
    private void refreshFragments() {
        if (allFragment != null && strangerFragment != null && commonFragment != null) {
            allFragment.setFigureId("");
            strangerFragment.setFigureId("");
            commonFragment.setFigureId("");

            allFragment.startLoading();
            strangerFragment.startLoading();
            commonFragment.startLoading();
        }

    }


}
