package com.cyvenex.hoho.ui.activity.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.core.cache.DialogCache;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.core.message.StageSpeakHelper;
import com.cyvenex.hoho.database.FriendGroupDao;
import com.cyvenex.hoho.database.LocalGroupDao;
import com.cyvenex.hoho.database.LocalGroupMemberDao;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.FriendGroupDTO;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.search.HohoSearchActivity_;
import com.cyvenex.hoho.ui.fragment.SpeakerViewPagerFragment;
import com.cyvenex.hoho.ui.fragment.SpeakerViewPagerFragment_;
import com.cyvenex.hoho.ui.fragment.group.GroupActivityFragment_;
import com.cyvenex.hoho.ui.fragment.group.GroupMemberFragment_;
import com.cyvenex.hoho.ui.fragment.group.GroupMessageFragment_;
import com.cyvenex.hoho.ui.fragment.group.GroupMoreFragment_;
import com.cyvenex.hoho.ui.fragment.group.GroupTodoFragment_;
import com.cyvenex.hoho.ui.fragment.group.GroupTopicFragment_;
import com.cyvenex.hoho.ui.view.HHViewPager;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.ui.view.dialog.ConfirmDialog;
import com.cyvenex.hoho.ui.view.popup.BottomMenuPopup;
import com.cyvenex.hoho.ui.view.tab.SlidingTabView;
import com.cyvenex.hoho.utils.AppContextUtils;
import com.cyvenex.hoho.utils.GroupUtils;
import com.cyvenex.hoho.utils.GsonUtil;
import com.cyvenex.mobile.common.account.AccountManager;

import hoho.appserv.common.service.facade.model.DialogIdDTO;
import hoho.appserv.common.service.facade.model.GroupDTO;
import hoho.appserv.common.service.facade.model.GroupListDTO;
import hoho.appserv.common.service.facade.model.GroupTabDTO;
import hoho.appserv.common.service.facade.model.enums.GroupFigureRole;
import hoho.appserv.common.service.facade.model.enums.GroupHomePageType;
import hoho.appserv.common.service.facade.model.enums.GroupStatus;
import hoho.appserv.common.service.facade.model.enums.GroupType;
import hoho.appserv.common.service.facade.model.enums.TabIdEnum;
import hoho.appserv.common.service.facade.model.enums.YesNoEnum;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class GroupChatActivity extends BaseActivity implements TabHost.OnTabChangeListener {

    /**
     * View references that initGroup and the handlers use without null checks, so they have to be
     * bound before initGroup runs.
     */
    TopView topView;
    SlidingTabView tabView;
    HHViewPager viewPager;

    RelativeLayout anchorLayout;

    /**
     * The group being shown. It may arrive already set or be resolved from groupId in initGroup.
     * After initGroup's null check it is non-null, and a GROUP_INFO_UPDATED event for the same
     * group replaces it.
     */
    LocalGroupDTO localGroup;
    String groupId;
    /**
     * Text of the tab to open after setup. scrollToTab compares it with the entries of tabTitles,
     * or treats the literal "settings" as a request for the detail screen.
     */
    String initialTab;
    /**
     * Put into the message page's input text when scrollToTab lands on the message tab.
     */
    String targetMessageId;
    /**
     * Passed to every page through the shared arguments bundle under messageTimeSeekTo.
     */
    long messageTime;

    /**
     * Typed handles to pages this activity created. Each one stays null unless the chosen layout
     * built that page.
     */
    GroupMessageFragment_ messageFragment;
    GroupTopicFragment_ topicFragment;
    GroupTodoFragment_ todoFragment;
    GroupMemberFragment_ memberFragment;
    GroupMoreFragment_ moreFragment;
    SpeakerViewPagerFragment speakerFragment;

    /**
     * The current user's figure id in this group. It is copied from localGroup in initGroup and
     * used for member lookups, server calls and the custom tab url.
     */
    String figureId;

    /**
     * Set to the running activity in initGroup.
     */
    public static GroupChatActivity instance = null;

    private TabPagerAdapter pagerAdapter;
    /**
     * Titles kept parallel to fragments by index. The tab strip is bound only when the two lists
     * have the same size, and scrollToTab searches this list by text.
     */
    private List<String> tabTitles = new ArrayList<>();

    /**
     * Set to true when the exit popup for an INSIDE group is opened.
     */
    public boolean menuShowing = false;

    /**
     * Set by checkGroupStatus when the cached group's outType is "1". It selects the single-page
     * layout that shows the limited tip.
     */
    private boolean wasOutOfGroup = false;
    private boolean isDismissed = false;
    /**
     * Mirrors the last RECORDING_CHANGED payload. While it is true, the back button and the title
     * back arrow ask for confirmation before closing.
     */
    private boolean recording;

    /**
     * The same list object is handed to TabPagerAdapter, so adding or removing pages here changes
     * what the pager shows after notifyDataSetChanged.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * One Bundle instance is passed to setArguments of every page built in this activity, except
     * the custom web pages and the speaker page.
     */
    private Bundle arguments = new Bundle();

    /**
     * Handles the two network actions registered in registerNetworkReceiver by showing or hiding
     * the message page's network tip. The broadcast is ignored while no message page exists.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (messageFragment != null) {
                if ("com.hh.network.available".equals(intent.getAction())) {
                    messageFragment.setNetworkTipVisible(false);
                } else if ("com.hh.network.none".equals(intent.getAction())) {
                    messageFragment.setNetworkTipVisible(true);
                }
            }
        }
    };

    /**
     * Relies on the speaker page sitting at index 0, where addSpeakerTab puts it; the message page
     * is looked up wherever its layout placed it.
     */
    private MessageListener speakerListener = new MessageListener() {
        @Override
        public void onMessage(MessageObj obj) {
            // The quote goes to the speaker page only when the stage is on and the current user is
            // an orator, the owner or a guest. Any other case moves the pager to the message page
            // and locates the message there.
            boolean isStage = StageSpeakHelper.getInstance().isStageOnById(groupId);
            // The member lookup and its role are dereferenced directly, so the current figure must
            // be a stored member of the group with a role set.
            String figureRole = new LocalGroupMemberDao().findMember(groupId, figureId).getFigureRole();
            if (isStage && (figureRole.equals(GroupFigureRole.ORATOR.toString()) ||
                    figureRole.equals(GroupFigureRole.OWNER.toString()) || figureRole.equals(GroupFigureRole.GUEST.toString()))) {
                viewPager.setCurrentItem(0);
                speakerFragment.showQuote(obj);
            } else {
                // Example: in the chat-first default layout with the stage on, the pages are
                // speaker, message, topic, and so on, so indexOf returns 1.
                viewPager.setCurrentItem(fragments.indexOf(messageFragment));
                messageFragment.locateMessage(obj);
            }
        }
    };

    /**
     * Tab configuration for archive and customized groups, sorted before pages are built.
     * setupMoreTab removes entries from it.
     */
    private ArrayList<GroupTabDTO> tabList = new ArrayList<>();

    /**
     * For INSIDE groups this opens a bottom popup with a single exit entry. For every other group
     * type it opens the search screen with searchType 1, scoped to this figure and group.
     */
    void onAuthStarted() {
        if (localGroup.getGroupType().equals(GroupType.INSIDE.name())) {
            menuShowing = true;
            final BottomMenuPopup popup = new BottomMenuPopup(GroupChatActivity.this, new String[]{getString(R.string.str_exit)});
            popup.show(anchorLayout);
            popup.setItemClickListener(new BottomMenuPopup.MenuItemListener() {
                @Override
                public void onItemSelected(View view, int previousPosition, String option) {
                    popup.dismiss();
                    // 退出组合
                    if (option.equals(getString(R.string.str_exit))) {
                        // The message page is told first, then the exit event carries the group
                        // object to listeners, and finally the activity closes or returns to the
                        // main screen.
                        messageFragment.onGroupExit();
                        EventCenter.getInstance().post(EventCenter.INSIDE_GROUP_EXITED, new Object[]{localGroup});
                        finishOrReturnToMain();
                    }
                }
            });
        } else {
            HohoSearchActivity_.intentBuilder(GroupChatActivity.this).searchType(1).figureId(figureId).groupId(groupId).start();
        }
    }

    /**
     * Order matters here. checkGroupStatus sets the flags that pick the page layout, and
     * setupTitleBar fills a missing customize flag that setupFragments later calls equals on.
     */
    void initGroup() {
        GroupChatActivity.this.instance = this;

        registerNetworkReceiver();

        // Either input may be missing. groupId is taken from a passed group, or the group is
        // loaded from the cache by id.
        if (TextUtils.isEmpty(groupId) && localGroup != null) {
            groupId = localGroup.getGroupId();
        }
        // Marks this group as the open session application-wide. onDestroy resets it to an empty
        // string.
        HHApplication.currentSessionId = groupId;

        if (localGroup == null && !TextUtils.isEmpty(groupId)) {
            localGroup = GroupCache.getInstance().getGroup(groupId);
        }
        // Without a group no page can be built, so the activity closes and the remaining setup is
        // skipped. The receiver is already registered by this point, which matches the
        // unconditional unregister in onDestroy.
        if (localGroup == null) {
            finish();
            return;
        }
        figureId = localGroup.getFigureId();

        checkGroupStatus();
        // 设置群title
        setupTitleBar();
        // 获取群组关联的信息，比如好友群组
        loadGroupData();
        setupFragments();

        // Runs after setupFragments because scrollToTab needs tabTitles and pagerAdapter in place.
        if (!TextUtils.isEmpty(initialTab)) {
            scrollToTab(initialTab);
        }
    }

    /**
     * Derives isDismissed from the stored status. When the cached copy has outType "1", the user
     * counts as removed: the group is marked DISMISS in the database, outType is reset to "0" on
     * the cached object, and that object is passed to deleteGroup.
     */
    private void checkGroupStatus() {
        isDismissed = localGroup.getStatus().equals(GroupStatus.DISMISS.name());
        // Reads the cached copy, which can be a different object from a localGroup that was passed
        // in directly.
        if (groupId != null && GroupCache.getInstance().getGroup(groupId) != null) {
            String outType = GroupCache.getInstance().getGroup(groupId).getOutType();
            if (!TextUtils.isEmpty(outType) && outType.equals("1")) {
                wasOutOfGroup = true;
                LocalGroupDao groupDao = new LocalGroupDao();
                groupDao.updateGroupStatus(GroupStatus.DISMISS.name(), groupId);
                LocalGroupDTO group = GroupCache.getInstance().getGroup(groupId);
                group.setOutType("0");
                groupDao.deleteGroup(group);
            }
        }
    }

    private void setupTitleBar() {
        // Falls back to the generic group label when the group has no name.
        topView.setAppTitle(!TextUtils.isEmpty(localGroup.getGroupName()) ? localGroup.getGroupName() : getResources().getString(R.string.str_group));
        topView.setAppTitleTextColor(R.color.white);
        topView.setDividerVisible(false);
        if (localGroup.getGroupType().equals("PRIVATE")) {
            topView.setTopBackgroundRes(R.color.bg_group_title);
        } else {
            topView.setTopBackgroundRes(R.color.bg_group_title);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            }
        }
        // The back arrow follows the same rule as onBackPressed when recording is active: it asks
        // for confirmation instead of closing at once.
        topView.setLeftImgResource(R.drawable.icon_white_back);
        topView.getLeftLayout().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (recording) {
                    showRecordingDialog();
                } else {
                    finish();
                }
            }
        });
        // Defaults a missing customize flag to NO, so setupFragments can call equals on it without
        // a null check.
        if (TextUtils.isEmpty(localGroup.getCustomize())) {
            localGroup.setCustomize(YesNoEnum.NO.name());
        }
        tabView.setBackgroundResource(R.color.white);
    }

    private void loadGroupData() {
        // Only non-INSIDE groups fetch related friend groups and inside child groups. Both results
        // are only stored locally and do not change this screen.
        if (!localGroup.getGroupType().equals(GroupType.INSIDE.name())) {
            fetchFriendGroups(localGroup.getGroupId());
            fetchInsideGroups(localGroup.getGroupId());
        }
        // Groups flagged as auto-quit report the time the user entered.
        if (GroupUtils.getInstance().isAutoQuit(localGroup)) {
            reportEnterTime();
        }
    }

    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.hh.network.available");
        filter.addAction("com.hh.network.none");
        registerReceiver(networkReceiver, filter);
    }

    /**
     * Picks one layout: archive tabs, a single message page for a dismissed group or a removed
     * user, a single message page for INSIDE groups, customized tabs, or the default tabs. It then
     * prepends the speaker page if the stage is already on, and binds the adapter.
     */
    private void setupFragments() {
        // Keys shared by every page built from this bundle, set before any page receives it.
        arguments.putString("groupId", localGroup.getGroupId());
        arguments.putString("groupType", localGroup.getGroupType());
        arguments.putString("currentFigureId", localGroup.getFigureId());
        arguments.putString("groupName", localGroup.getGroupName());
        arguments.putSerializable("groupDTO", localGroup);
        arguments.putLong("messageTimeSeekTo", messageTime);

        if (localGroup.getGroupType().equals("ARCHIVE")) {
            setupArchiveTabs();
        } else {
            if (isDismissed || wasOutOfGroup) { // group has dismissed or current user was outed
                tabView.setVisibility(View.GONE);
                messageFragment = new GroupMessageFragment_();
                // Only a dismissed group makes the page read-only. A removed user instead gets the
                // limited tip below.
                if (isDismissed) {
                    messageFragment.setReadOnly(isDismissed);
                }
                messageFragment.setArguments(arguments);
                fragments.add(messageFragment);
                if (wasOutOfGroup) {
                    if (messageFragment != null) {
                        // The tip is shown from a 50 ms delayed post on the pager rather than
                        // during setup.
                        viewPager.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                messageFragment.showLimitedTip(groupId, "0");
                            }
                        }, 50);
                    }
                }
            } else {
                // INSIDE groups get only the message page, with the tab strip hidden and the menu
                // icon that onAuthStarted serves.
                if (localGroup.getGroupType().equals(GroupType.INSIDE.name())) { // inside group just leaves chat function
                    topView.setRightImgResource(R.drawable.right_menu_white);
                    tabView.setVisibility(View.GONE);
                    messageFragment = new GroupMessageFragment_();
                    messageFragment.setArguments(arguments);
                    fragments.add(messageFragment);
                } else {
                    if (localGroup.getCustomize().equals(YesNoEnum.YES.name())) { // group which is customized with own tabs
                        setupCustomTabs();
                    } else { // default group functions
                        topView.setRightImgResource(R.drawable.search_white);
                        setupDefaultTabs();
                    }
                }
            }
        }

        // When the stage is already on at entry, the message page is wired to speakerListener and
        // the speaker page is inserted at index 0 before the adapter is created.
        if (StageSpeakHelper.getInstance().isStageOnById(groupId)) {
            messageFragment.setActivityListener(speakerListener);
            addSpeakerTab();
        }

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // Example: five private-group tabs plus the speaker page make six pages, and a limit of 6
        // keeps every one of them alive from any position.
        viewPager.setOffscreenPageLimit(6);

        // The tab strip is only bound when there are titles and every page has one. The
        // single-page layouts leave the message page without a title.
        if (tabTitles.size() != 0 && tabTitles.size() == fragments.size()) {
            // The second argument is true only for PUBLIC groups.
            tabView.setViewPager(viewPager, localGroup.getGroupType().equals(GroupType.PUBLIC.name()));
        }
    }

    private void setupArchiveTabs() {
        topView.setRightImgResource(R.drawable.search_white);
        // The runnable reads messageFragment when it runs 50 ms later. By then the code below has
        // set it, if a CHAT tab or the fallback page exists.
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                messageFragment.hideJoinPanel();
            }
        }, 50);
        // Archive tabs come from the group object's tab list, which is copied into tabList and
        // sorted before pages are built.
        if (localGroup.getTabList() != null && localGroup.getTabList().size() != 0) {
            tabList.addAll(localGroup.getTabList());
            // 排序
            Collections.sort(tabList, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareTabs((GroupTabDTO) lhs, (GroupTabDTO) rhs);
                }

                public int compareTabs(GroupTabDTO tab, GroupTabDTO tab2) {
                    // Tabs are ordered by comparing the string form of their tabIndex values.
                    return String.valueOf(tab.getTabIndex()).compareTo(String.valueOf(tab2.getTabIndex()));
                }
            });
            addTabs(tabList);
        } else {
            // With no configured tabs, the archive shows a single untitled message page and hides
            // the strip.
            tabView.setVisibility(View.GONE);
            messageFragment = new GroupMessageFragment_();
            messageFragment.setArguments(arguments);
            fragments.add(messageFragment);
        }
    }

    private void setupCustomTabs() {
        // Tabs for a customized group are parsed from the JSON text in tabLists. When that yields
        // null or an empty list, this method creates no page.
        tabList = (ArrayList<GroupTabDTO>) GsonUtil.fromJsonArray(localGroup.getTabLists(), GroupTabDTO.class);
        // Custom groups disable swiping between pages. Other customized groups show the search
        // icon instead.
        if (localGroup.isCustomGroup()) {
            setPagingEnabled(false);
        } else {
            topView.setRightImgResource(R.drawable.search_white);
        }

        if (tabList != null && tabList.size() != 0) {
            // 排序
            Collections.sort(tabList, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareTabs((GroupTabDTO) lhs, (GroupTabDTO) rhs);
                }

                public int compareTabs(GroupTabDTO tab, GroupTabDTO tab2) {
                    return String.valueOf(tab.getTabIndex()).compareTo(String.valueOf(tab2.getTabIndex()));
                }
            });
            // Up to five tabs are shown directly. More than five become four tabs plus a More page
            // that lists the rest.
            if (tabList.size() > 5) {
                setupMoreTab();
            } else {
                addTabs(tabList);
            }
        }
    }

    /**
     * Example: seven tabs including MORE. The MORE entry is removed, leaving six, and the first
     * four become pages. The remaining two go to the More page with trueMoreTab true. Because the
     * list had more than five entries, at least five remain after removal, so indexes 0 to 3
     * exist.
     */
    private void setupMoreTab() {
        boolean isTrueMore = removeMoreTabFromList();
        List<GroupTabDTO> showList = new LinkedList<>();
        for (int i = 0; i < 4; i++) {
            showList.add(tabList.get(i));
        }
        addTabs(showList);
        // The More title is appended after addTabs and the More page is appended last, so both
        // lists stay aligned.
        tabTitles.add(getResources().getString(R.string.str_more));
        moreFragment = new GroupMoreFragment_();
        // Tells the More page whether the configuration itself contained a MORE tab.
        arguments.putBoolean("trueMoreTab", isTrueMore);
        moreFragment.setArguments(arguments);
        // What stays in tabList after the four shown tabs are removed is exactly what the More
        // page lists.
        tabList.removeAll(showList);
        moreFragment.setGroupTabs(tabList);
        fragments.add(moreFragment);
    }

    /**
     * Maps each tab id to one page and one title, appended in the same order, so both lists stay
     * aligned. Ids that match no branch add neither a page nor a title.
     */
    private void addTabs(List<GroupTabDTO> list) {
        for (GroupTabDTO tab : list) {
            if (tab.getTabId().equals(TabIdEnum.CHAT.name())) {
                tabTitles.add(getResources().getString(R.string.str_message));
                messageFragment = new GroupMessageFragment_();
                messageFragment.setArguments(arguments);
                fragments.add(messageFragment);
            } else if (tab.getTabId().equals(TabIdEnum.TOPIC.name())) {
                tabTitles.add(getResources().getString(R.string.str_topic));
                topicFragment = new GroupTopicFragment_();
                topicFragment.setArguments(arguments);
                fragments.add(topicFragment);
            } else if (tab.getTabId().equals(TabIdEnum.TODO.name())) {
                tabTitles.add(getResources().getString(R.string.str_todo));
                todoFragment = new GroupTodoFragment_();
                todoFragment.setArguments(arguments);
                fragments.add(todoFragment);
            } else if (tab.getTabId().equals(TabIdEnum.MEMBERS.name())) {
                tabTitles.add(getResources().getString(R.string.str_member));
                memberFragment = new GroupMemberFragment_();
                memberFragment.setArguments(arguments);
                fragments.add(memberFragment);
            } else if (tab.getTabId().equals(TabIdEnum.MORE.name())) {
                tabTitles.add(getResources().getString(R.string.str_more));
                moreFragment = new GroupMoreFragment_();
                arguments.putBoolean("trueMoreTab", true);
                moreFragment.setArguments(arguments);
                fragments.add(moreFragment);
            } else if (tab.getTabId().equals(TabIdEnum.CUST_0.name()) || tab.getTabId().equals(TabIdEnum.CUST_1.name())
                    || tab.getTabId().equals(TabIdEnum.CUST_2.name())
                    || tab.getTabId().equals(TabIdEnum.CUST_3.name())
                    || tab.getTabId().equals(TabIdEnum.CUST_4.name())
                    || tab.getTabId().equals(TabIdEnum.CUST_5.name())
                    || tab.getTabId().equals(TabIdEnum.CUST_6.name())
                    || tab.getTabId().equals(TabIdEnum.CUST_7.name())
                    || tab.getTabId().equals(TabIdEnum.CUST_8.name())
                    || tab.getTabId().equals(TabIdEnum.CUST_9.name())) {
                // custom tab opens its configured url
                tabTitles.add(tab.getTabDescription());
                // Fills the string resource template with the tab's url, the account user id, the
                // figure id, the group id and the tab id, in that order.
                String url = getString(R.string.group_exercise_url, tab.getUrl(), AccountManager.getInstance().getUserId(), figureId, groupId, tab.getTabId());
                GroupActivityFragment_ activityFragment = GroupActivityFragment_.newInstance(figureId, groupId, url);
                fragments.add(activityFragment);
            }
        }
    }

    /**
     * Removes the first MORE entry from tabList and reports whether one was found. The break right
     * after remove ends the for-each loop before it could advance over the changed list, which
     * would throw ConcurrentModificationException.
     */
    private boolean removeMoreTabFromList() {
        boolean isTrueMore = false;
        for (GroupTabDTO tab : tabList) {
            if (TextUtils.equals(tab.getTabId(), TabIdEnum.MORE.name())) {
                isTrueMore = true;
                tabList.remove(tab);
                break;
            }
        }
        return isTrueMore;
    }

    private void setupDefaultTabs() {
        messageFragment = new GroupMessageFragment_();
        topicFragment = new GroupTopicFragment_();
        moreFragment = new GroupMoreFragment_();
        messageFragment.setArguments(arguments);
        topicFragment.setArguments(arguments);
        // trueMoreTab is put into the bundle after the message and topic pages received it and
        // before the More page does.
        arguments.putBoolean("trueMoreTab", true);
        moreFragment.setArguments(arguments);
        if (TextUtils.equals(localGroup.getGroupType(), GroupType.PRIVATE.name())) {
            tabTitles.add(getResources().getString(R.string.str_message));
            tabTitles.add(getResources().getString(R.string.str_topic));
            tabTitles.add(getResources().getString(R.string.str_todo));
            tabTitles.add(getResources().getString(R.string.str_member));
            tabTitles.add(getResources().getString(R.string.str_more));

            todoFragment = new GroupTodoFragment_();
            memberFragment = new GroupMemberFragment_();
            todoFragment.setArguments(arguments);
            memberFragment.setArguments(arguments);

            fragments.add(messageFragment);
            fragments.add(topicFragment);
            fragments.add(todoFragment);
            fragments.add(memberFragment);
            fragments.add(moreFragment);
        } else {
            if (TextUtils.equals(GroupHomePageType.CHAT.toString(), localGroup.getHomePage())) {
                tabTitles.add(getResources().getString(R.string.str_message));
                tabTitles.add(getResources().getString(R.string.str_topic));
                fragments.add(messageFragment);
                fragments.add(topicFragment);
            } else {
                tabTitles.add(getResources().getString(R.string.str_topic));
                tabTitles.add(getResources().getString(R.string.str_message));
                fragments.add(topicFragment);
                fragments.add(messageFragment);
            }
            if (TextUtils.equals(YesNoEnum.YES.toString(), localGroup.getTodoVisible())) {
                tabTitles.add(getResources().getString(R.string.str_todo));
                todoFragment = new GroupTodoFragment_();
                todoFragment.setArguments(arguments);
                fragments.add(todoFragment);
            }
            if (TextUtils.equals(YesNoEnum.YES.toString(), localGroup.getMemberVisible())
                    || TextUtils.equals(localGroup.getOwnerFigureId(), localGroup.getFigureId())) {
                tabTitles.add(getResources().getString(R.string.str_member));
                memberFragment = new GroupMemberFragment_();
                memberFragment.setArguments(arguments);
                fragments.add(memberFragment);
            }
            tabTitles.add(getResources().getString(R.string.str_more));
            fragments.add(moreFragment);
        }
    }

    private void addSpeakerTab() {
        // Inserting at index 0 in both lists keeps titles and pages aligned, and shifts every
        // other page one position to the right.
        tabTitles.add(0, getString(R.string.str_speaker));
        speakerFragment = SpeakerViewPagerFragment_.builder().groupId(groupId).build();
        // The speaker page gets the same listener as the message page, so quotes from either one
        // are routed by onMessage.
        speakerFragment.setGroupChatListener(speakerListener);
        fragments.add(0, speakerFragment);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only when the dialog cache still treats the group as accessible is the dialog marked
        // read locally, unread cleared on the server, and the dialog list told to refresh.
        if (DialogCache.getInstance().isGroupAccessible(localGroup.getGroupId())) {
            DialogIdDTO dialog = new DialogIdDTO();
            dialog.setGroupId(localGroup.getGroupId());
            dialog.setFigureId(localGroup.getFigureId());
            DialogCache.getInstance().updateGroup(dialog, false);
            clearUnread(localGroup.getGroupId());
            EventCenter.getInstance().post(EventCenter.DIALOG_LIST_REFRESH);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the session marker set in initGroup and drops the receiver registered there.
        HHApplication.currentSessionId = "";
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 6, 9, 13 and 15 are forwarded to the message page and 104 to the More
        // page. Any other code is handled only by the superclass.
        switch (requestCode) {
            case 6:
            case 9:
            case 13:
            case 15:
                messageFragment.onActivityResult(requestCode, resultCode, data);
                break;
            case 104:
                moreFragment.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onTabChanged(String tabId) {
    }

    @Override
    public int[] getAutoEventIds() {
        // The bus event ids this activity receives through onEvent.
        return new int[]{EventCenter.GROUP_STATUS_CHANGED, EventCenter.GROUP_STATUS_PUSHED,
                EventCenter.GROUP_MEMBER_UPDATED, EventCenter.GROUP_INFO_UPDATED,
                EventCenter.STAGE_SPEAK_CHANGED, EventCenter.RECORDING_CHANGED};
    }

    @Override
    public void onEvent(int eventId, Object... eventObj) {
        // The payload is the group id followed by an action string. Events for other groups are
        // ignored.
        if (eventId == EventCenter.GROUP_STATUS_CHANGED || eventId == EventCenter.GROUP_STATUS_PUSHED) { // group member
            String groupId = (String) eventObj[0];
            String action = (String) eventObj[1];
            if (!TextUtils.isEmpty(groupId) && groupId.equals(localGroup.getGroupId())) {
                handleMemberEvent(groupId, action);
            }
        } else if (eventId == EventCenter.GROUP_MEMBER_UPDATED) {
        } else if (eventId == EventCenter.GROUP_INFO_UPDATED) {
            // The updated group object replaces localGroup, but only the title is refreshed. The
            // pages that already exist keep the arguments they were given.
            LocalGroupDTO updated = (LocalGroupDTO) eventObj[0];
            if (TextUtils.equals(updated.getGroupId(), localGroup.getGroupId())) {
                localGroup = updated;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (localGroup != null && !TextUtils.isEmpty(localGroup.getGroupName())) {
                            topView.setAppTitle(localGroup.getGroupName());
                        }
                    }
                });
            }
        } else if (eventId == EventCenter.STAGE_SPEAK_CHANGED) {
            // The payload is a Boolean stage flag followed by the group id. The page layout
            // changes only for this group.
            if (eventObj != null && eventObj[0] instanceof Boolean && eventObj[1] != null) {
                if (groupId.equals(eventObj[1])) {
                    setSpeakerMode((boolean) eventObj[0]);
                }
            }
        } else if (eventId == EventCenter.RECORDING_CHANGED) {
            if (eventObj != null) {
                // The payload's first element is the new recording flag, which drives the red dot
                // and the exit confirmation.
                recording = (boolean) eventObj[0];
                if (recording) {
                    showRedDot();
                } else {
                    hideRedDot();
                }
            }
        }
    }

    /**
     * Adds or removes the speaker page at index 0, only when its presence actually changes. Both
     * lists are changed, the adapter rebuilds every page, and the tab strip is rebound when every
     * page has a title.
     */
    private void setSpeakerMode(final boolean showSpeaker) {
        // Runs on the UI thread because it changes the lists the adapter reads and calls
        // notifyDataSetChanged.
        AppContextUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (showSpeaker) {
                    if (!(fragments.get(0) instanceof SpeakerViewPagerFragment)) {
                        messageFragment.setActivityListener(speakerListener);
                        addSpeakerTab();
                        pagerAdapter.notifyDataSetChanged();
                        if (tabTitles.size() != 0 && tabTitles.size() == fragments.size()) {
                            tabView.setViewPager(viewPager, localGroup.getGroupType().equals(GroupType.PUBLIC.name()));
                        }
                        // After adding, index 0 is the speaker page. After removing, it is the
                        // first regular page again.
                        viewPager.setCurrentItem(0);
                        // The join panel is shown while the stage is on and hidden once the
                        // speaker page is removed.
                        messageFragment.setJoinPanelVisible(true);
                    }
                } else {
                    if (fragments.get(0) instanceof SpeakerViewPagerFragment) {
                        fragments.remove(0);
                        tabTitles.remove(0);
                        messageFragment.setActivityListener(null);
                        pagerAdapter.notifyDataSetChanged();
                        if (tabTitles.size() != 0 && tabTitles.size() == fragments.size()) {
                            tabView.setViewPager(viewPager, localGroup.getGroupType().equals(GroupType.PUBLIC.name()));
                        }
                        viewPager.setCurrentItem(0);
                        messageFragment.setJoinPanelVisible(false);
                    }
                }
            }
        });
    }

    void handleMemberEvent(String groupId, String action) {
        // isOwner matters only for DISMISS: the owner closes the screen, while any other member
        // stays and sees the limited tip.
        boolean isOwner = localGroup.getOwnerFigureId().equals(localGroup.getFigureId());
        // On KICK the group is marked dismissed, its cached outType is reset to "0", the group is
        // deleted, and the screen stays open with the limited tip.
        if (action.equals("KICK")) {
            LocalGroupDao groupDao = new LocalGroupDao();
            groupDao.updateGroupStatus(GroupStatus.DISMISS.name(), groupId);
            LocalGroupDTO group = GroupCache.getInstance().getGroup(groupId);
            group.setOutType("0");
            groupDao.deleteGroup(group);
            if (messageFragment != null) {
                messageFragment.showLimitedTip(groupId, "0");
            }
        } else if (action.equals(GroupStatus.DISMISS.name())) {
            if (isOwner) {
                LocalGroupDao groupDao = new LocalGroupDao();
                groupDao.updateGroupStatus(GroupStatus.DISMISS.name(), groupId);
                finishOrReturnToMain();
            } else {
                LocalGroupDao groupDao = new LocalGroupDao();
                groupDao.updateGroupStatus(GroupStatus.DISMISS.name(), groupId);
                LocalGroupDTO group = GroupCache.getInstance().getGroup(groupId);
                group.setOutType("0");
                groupDao.deleteGroup(group);
                if (messageFragment != null) {
                    messageFragment.showLimitedTip(groupId, "0");
                }
            }
        } else {
            // Any other action marks the group dismissed and leaves the screen.
            LocalGroupDao groupDao = new LocalGroupDao();
            groupDao.updateGroupStatus(GroupStatus.DISMISS.name(), groupId);
            finishOrReturnToMain();
        }
    }

    /**
     * ViewPager Adapter
     */
    private class TabPagerAdapter extends FragmentStatePagerAdapter implements SlidingTabView.TabTitleProvider {

        /**
         * Holds the activity's own fragments list rather than a copy, because the constructor
         * assigns the passed reference.
         */
        private List<Fragment> fragments;

        TabPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public String getTabTitle(int position) {
            // Reads the activity's tabTitles at the same index, so it relies on the two lists
            // staying aligned.
            return tabTitles.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting POSITION_NONE for every page makes notifyDataSetChanged rebuild all pages.
            // This is needed when inserting or removing the speaker page at index 0 shifts every
            // position.
            return PagerAdapter.POSITION_NONE;
        }
    }

    public void scrollToTab(String tabTitle) {
        // "settings" opens the group detail screen, but only while the top right icon is visible.
        // Otherwise the text is matched against tab titles, and a title that matches nothing
        // changes nothing.
        if (tabTitle.equals("settings") && topView.getRightImg().getVisibility() == View.VISIBLE) {
            GroupDetailActivity_.intentBuilder(context).groupId(localGroup.getGroupId()).start();
            return;
        }
        int position = -1;
        for (int i = 0; i < tabTitles.size(); i++) {
            if (tabTitles.get(i).equals(tabTitle)) {
                position = i;
                break;
            }
        }
        if (position >= 0) {
            try {
                // getField finds public fields only, including inherited ones. Any lookup or
                // access failure is printed, and the method goes on with the normal setCurrentItem
                // below.
                Field curItem = viewPager.getClass().getField("mCurItem");
                curItem.setAccessible(true);
                curItem.setInt(viewPager, position);
            } catch (Exception e) {
                e.printStackTrace();
            }

            pagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(position);

            // 判断字符串是否相等
            if (TextUtils.equals(tabTitle, getString(R.string.str_message)) && !TextUtils.isEmpty(targetMessageId)) {
                topView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        messageFragment.setInputText(targetMessageId);
                    }
                }, 100);
            }
        }
    }

    public void showRedDot() {
        topView.setRedPointResource(R.drawable.icon_red_point).setRedPointVisibility(View.VISIBLE);
    }

    public void hideRedDot() {
        topView.setRedPointVisibility(View.GONE);
    }

    public HHViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Calls through to the pager only when the requested state differs from the current one.
     */
    public void setPagingEnabled(boolean enabled) {
        if (viewPager.isPagingEnabled() != enabled) {
            viewPager.setPagingEnabled(enabled);
        }
    }

    private void showRecordingDialog() {
        // Cancel only closes the dialog. Leave closes it and finishes the activity.
        final ConfirmDialog dialog = new ConfirmDialog.Builder(this).setMessage(getString(R.string.tip_is_recording))
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).setPositiveButton(R.string.leave, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        finish();
                    }
                }).create();
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Each press does one thing, in this order: close the message input panel, close the
        // message paint page, hide the speaker list, close the speaker paint page, confirm leaving
        // while recording, and otherwise fall back to the default back behaviour.
        if (messageFragment != null && messageFragment.getInputPanel() != null && messageFragment.getInputPanel().getVisibility() == View.VISIBLE) {
            messageFragment.hideInputPanel();
        } else if (messageFragment != null && messageFragment.getPaintFragment() != null && messageFragment.getPaintFragment().isVisible()) {
            messageFragment.getPaintFragment().onCloseClicked();
        } else if (speakerFragment != null && speakerFragment.getListContainer() != null && speakerFragment.getListContainer().getVisibility() == View.VISIBLE) {
            speakerFragment.hideInputPanel();
        } else if (speakerFragment != null && speakerFragment.getPaintFragment() != null && speakerFragment.getPaintFragment().isVisible()) {
            speakerFragment.getPaintFragment().onCloseClicked();
        } else if (recording) {
            showRecordingDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Server API
     * 1. fetch friend groups
     * 2. fetch inside groups
     */
    void fetchFriendGroups(String displayGroupId) {
        // Failures are ignored. On success each entry is wrapped with its list position as index
        // and the shown group's id, and the whole list is saved in one call. An empty result saves
        // nothing.
        SyncApi.getInstance().friendGroupList(displayGroupId, this, new SyncApi.CallBack() {
            @Override
            public void success(Object obj) {
                handleFriendGroups((List<GroupListDTO>) obj);
            }

            @Override
            public void failed(String errorMsg, int code) {

            }

            public void handleFriendGroups(List<GroupListDTO> list) {
                final int size = list.size();
                if (size > 0) {
                    List<FriendGroupDTO> friendGroups = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        FriendGroupDTO friendGroup = new FriendGroupDTO(list.get(i));
                        friendGroup.setIndex(i);
                        friendGroup.setLocalGroupID(displayGroupId);
                        friendGroups.add(friendGroup);
                    }

                    // Saving needs the activity as context, and nothing is stored while it is
                    // null.
                    if (activity != null) {
                        FriendGroupDao friendGroupDao = new FriendGroupDao(activity);
                        friendGroupDao.saveFriendGroups(friendGroups);
                    }
                }
            }
        });
    }

    void fetchInsideGroups(String parentGroupId) {
        // Each returned inside group is saved locally with this group as its parent, and its
        // member list is synced. Failures and empty results change nothing.
        SyncApi.getInstance().getInsideGroupList(parentGroupId, this, new SyncApi.CallBack() {
            @Override
            public void success(Object obj) {
                handleInsideGroups((List<GroupDTO>) obj);
            }

            @Override
            public void failed(String errorMsg, int code) {

            }

            public void handleInsideGroups(List<GroupDTO> list) {
                if (list.size() != 0) {
                    LocalGroupDao localGroupDao = new LocalGroupDao();
                    for (GroupDTO group : list) {
                        LocalGroupDTO localGroupDTO = new LocalGroupDTO(group);
                        localGroupDTO.setParentGroupId(parentGroupId);
                        localGroupDao.saveGroup(localGroupDTO);
                        GroupCache.getInstance().syncMembers(group.getGroupId());
                    }
                }
            }
        });
    }

    void reportEnterTime() {
        // Reports the entry time for auto-quit groups. Both the result and any failure are
        // ignored.
        SyncApi.getInstance().setEnterTime(groupId, figureId, this, new SyncApi.CallBack() {
            @Override
            public void success(Object obj) {
                handleEnterTime((Boolean) obj);
            }

            @Override
            public void failed(String errorMsg, int code) {

            }

            public void handleEnterTime(Boolean isSuccess) {

            }
        });
    }

    /**
     * Marks the dialog read in the local cache, then asks the server to clear the unread count
     * with empty strings for the two middle arguments. The server's reply is ignored.
     */
    void clearUnread(String groupId) {
        DialogIdDTO dialog = new DialogIdDTO();
        dialog.setGroupId(groupId);
        dialog.setFigureId(figureId);
        DialogCache.getInstance().updateGroup(dialog, false);

        SyncApi.getInstance().clearUnreadCount(groupId, "", "", context, new SyncApi.CallBack() {
            @Override
            public void success(Object obj) {

            }

            @Override
            public void failed(String errorMsg, int code) {

            }
        });
    }

    /**
     * Implemented by speakerListener, which is handed to both the message page and the speaker
     * page.
     */
    public interface MessageListener {
        void onMessage(MessageObj obj);
    }
}
