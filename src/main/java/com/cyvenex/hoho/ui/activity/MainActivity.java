package com.cyvenex.hoho.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.config.AppConfig;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.cache.DialogCache;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.ui.activity.chat.ChatChatActivity_;
import com.cyvenex.hoho.ui.activity.contacts.ContactDetailActivity_;
import com.cyvenex.hoho.ui.activity.group.GroupChatActivity_;
import com.cyvenex.hoho.ui.activity.group.GroupNameCardActivity_;
import com.cyvenex.hoho.ui.activity.search.HohoSearchActivity_;
import com.cyvenex.hoho.ui.fragment.MainGroupFragment;
import com.cyvenex.hoho.ui.fragment.MainGroupFragment_;
import com.cyvenex.hoho.ui.fragment.MainWebFragment;
import com.cyvenex.hoho.ui.fragment.MainWebFragment_;
import com.cyvenex.hoho.ui.fragment.MainWorldFragment_;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.ui.view.tab.MyFragmentTabHost;
import com.cyvenex.hoho.utils.GsonUtil;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.hoho.utils.K12BoardHelper;
import com.cyvenex.hoho.utils.UserPrefs;

import hoho.appk12.common.service.facade.model.BlackboardDTO;
import hoho.appserv.common.service.facade.model.DialogIdDTO;
import hoho.appserv.common.service.facade.model.SpreadDTO;
import hoho.appserv.common.service.facade.model.TodoRequest;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The main screen: a tab host (0 groups, 1 web home, 2 world, 3 me) under a top bar with the
 * figure switch, scan, search, the unread dot and the blackboard bar. It opens the target of a
 * deep link or notification it was started with, and answers todo replies posted by other screens.
 */
public class MainActivity extends BaseActivity {

    /** The running main screen, null when there is none. */
    public static MainActivity instance;

    /**
     * Request code matched in onActivityResult to tell the figure switch's answer apart from other
     * results.
     */
    static final int REQUEST_SWITCH_FIGURE = 1;
    static final String TAB_GROUP = "group";
    static final String TAB_WEB = "web";
    static final String TAB_WORLD = "world";
    static final String TAB_ME = "me";

    TopView topView;
    MyFragmentTabHost tabHost;
    ImageView ivScan;
    ImageView ivUnreadBadge;
    SimpleDraweeView avatarView;
    RelativeLayout blackboardBar;
    TextView blackboardText;

    // Extras read by MainActivity_: the route path, token and WeChat id of a deep link, and the
    // group or contact a notification points at.
    String mergeUnionId;
    String mergeUserId;
    String shareAction;
    String pendingGroupId;
    String pendingFigureId;
    String pendingContactId;
    String pendingTitle;

    /**
     * Spread waiting for its contact card; loadContacts sets it and reloadContacts clears it once
     * the card is opened.
     */
    private SpreadDTO pendingSpread;

    /** Runs before onCreate, from MainActivity_'s init. */
    void onAuthStarted() {
        // Set at the first hook; onDestroy clears it only while it still points at this screen.
        instance = this;
    }

    void initViews() {
        topView.setAppTitle(R.string.app_name);
        topView.setLeftImgResource(R.drawable.icon_option_scan_qrcode);
        topView.setRightImgResource(R.drawable.icon_option_search);
        // The tab host must be set up before any addTab, and the tabs must exist before
        // refreshFigure looks up the groups fragment below.
        tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        addTab(TAB_GROUP, MainGroupFragment_.class, null);
        addTab(TAB_WEB, MainWebFragment_.class, MainWebFragment.args(AppConfig.H5_BASE_URL));
        addTab(TAB_WORLD, MainWorldFragment_.class, null);
        // The me tab reuses the web fragment, pointed at H5_BASE_URL + "myprofile"; tab indexes
        // follow this add order, 0 to 3, and SWITCH_TAB events select tabs by these indexes.
        addTab(TAB_ME, MainWebFragment_.class, MainWebFragment.args(AppConfig.H5_BASE_URL + "myprofile"));
        refreshFigure(ContactManager.getInstance().getCurrentFigure());
        refreshBlackboard();
        initCache();
        // Last step: pending targets open only after the tabs, avatar, board and cache are in
        // place.
        openPendingTargets();
    }

    private void addTab(String tag, Class<?> fragmentClass, android.os.Bundle args) {
        tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(tag), fragmentClass, args);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent() calls see the new one before
        // pending targets are opened again.
        setIntent(intent);
        openPendingTargets();
    }

    /** Opens what the start intent points at: a spread link, a group or a contact chat. */
    private void openPendingTargets() {
        // Both ids are needed; they are cleared right after the request, so a later call, such as
        // from onNewIntent, does not fetch the same spread twice.
        if (!TextUtils.isEmpty(mergeUnionId) && !TextUtils.isEmpty(mergeUserId)) {
            fetchSpreadInfo(mergeUnionId, mergeUserId);
            mergeUnionId = null;
            mergeUserId = null;
        }
        // A group wins over a contact when both are set; both ids are cleared afterwards either
        // way, so each target opens once, while pendingFigureId is kept.
        if (!TextUtils.isEmpty(pendingGroupId)) {
            GroupChatActivity_.intent(this).withGroupId(pendingGroupId).start();
        } else if (!TextUtils.isEmpty(pendingContactId)) {
            ChatChatActivity_.intentBuilder(this).withContactFigureId(pendingContactId)
                    .withCurrentFigureId(pendingFigureId).start();
        }
        pendingGroupId = null;
        pendingContactId = null;
    }

    /** A deep link opens on top of the main screen: the screens above it are closed first. */
    public void prepareForDeepLink() {
        // Iterates over a copy of the activity list, so activities finishing during the loop do
        // not disturb it; this screen and screens already finishing are skipped.
        for (Activity activity : new ArrayList<>(HHApplication.getActivities())) {
            if (activity != this && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    void openFigureSwitch() {
        startActivityForResult(new Intent(this, SwitchFigureActivity_.class), REQUEST_SWITCH_FIGURE);
    }

    /** The blackboard bar opens the linked board, or the screen that links one. */
    void openBlackboard() {
        K12BoardHelper.syncBoardConnection(this);
    }

    void openSearch() {
        HohoSearchActivity_.intentBuilder(this)
                .currentFigureId(ContactManager.getInstance().getCurrentFigureId()).start();
    }

    void openScan() {
        QrCodeScanActivity_.intentBuilder(this)
                .setCurrentFigureId(ContactManager.getInstance().getCurrentFigureId()).start();
    }

    void refreshBlackboard() {
        BlackboardDTO board = null;
        // The bar shows only when the board is marked connected, its stored JSON is non-empty and
        // it parses to a board; for example, connected with empty info leaves board null and hides
        // the bar.
        if (UserPrefs.isBlackboardConnected() && !TextUtils.isEmpty(UserPrefs.getBlackboardInfo())) {
            board = GsonUtil.fromJson(UserPrefs.getBlackboardInfo(), BlackboardDTO.class);
        }
        setViewVisible(board != null, blackboardBar);
        if (board != null && blackboardText != null) {
            blackboardText.setText(board.getName());
        }
    }

    void reloadContacts() {
        // Opens the card at most once per spread: the field is cleared after the contact detail
        // screen starts, and a null field makes this a no-op.
        if (pendingSpread != null) {
            ContactDetailActivity_.builder(this).contactFigureId(pendingSpread.getFigureId())
                    .currentFigureId(ContactManager.getInstance().getCurrentFigureId()).start();
            pendingSpread = null;
        }
    }

    /** The dot shows while any dialog is reported unread. */
    void updateBadges(List<DialogIdDTO> conversationList) {
        // A null or empty list hides the dot; a list with one dialog shows it.
        setViewVisible(conversationList != null && !conversationList.isEmpty(), ivUnreadBadge);
    }

    void setViewVisible(boolean isVisible, View view) {
        if (view != null) {
            view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    void refreshFigure(FigureMode figureMode) {
        // The avatar is skipped for a null figure, but the groups list is still refreshed.
        if (figureMode != null && avatarView != null) {
            ImageUtils.loadDraweeWithPlaceholder(this, avatarView, figureMode.getAvatarUrl(), R.drawable.default_avatar);
        }
        MainGroupFragment groups = (MainGroupFragment) tabHost.getFragment(TAB_GROUP);
        // The groups fragment may not be created yet or may have no view; in either case the
        // refresh is skipped.
        if (groups != null && groups.getView() != null) {
            groups.refresh();
        }
    }

    void handleSpread(String spreadType, SpreadDTO spread) {
        // Group spreads take precedence: a member goes to the group chat and anyone else to the
        // group's name card; without a group, a non-empty figureId leads to the contact card, and
        // otherwise nothing opens.
        if (spread.getGroupDTO() != null) {
            String groupId = spread.getGroupDTO().getGroupId();
            if (spread.isInGroup()) {
                GroupChatActivity_.intent(this).withGroupId(groupId).start();
            } else {
                GroupNameCardActivity_.intentBuilder(this).groupId(groupId).start();
            }
        } else if (!TextUtils.isEmpty(spread.getFigureId())) {
            loadContacts(spread);
        }
    }

    void initCache() {
        // Reload comes first, so getAll returns fresh dialogs to send to the server.
        DialogCache.getInstance().reload();
        updateUnreadDialogs(DialogCache.getInstance().getAll());
    }

    void fetchSpreadInfo(final String spreadType, String spreadToken) {
        // A failure only shows the server's message; nothing is opened.
        SyncApi.getInstance().getSpreadInfo(spreadToken, this, new SyncApi.CallBack<SpreadDTO>() {
            @Override
            public void success(SpreadDTO spread) {
                handleSpread(spreadType, spread);
            }

            @Override
            public void failed(String message, int code) {
                showToast(message);
            }
        });
    }

    /** Loads the contacts again so the spread's figure is known, then shows its card. */
    void loadContacts(SpreadDTO spread) {
        // Contacts are reloaded first; then the spread is stored, and reloadContacts opens its
        // card right away and clears it.
        ContactManager.getInstance().loadContacts();
        pendingSpread = spread;
        reloadContacts();
    }

    void finishTodo2(TodoRequest todoRequest) {
        // The server's answer is ignored on success; only a failure is shown, as a toast.
        SyncApi.getInstance().finishTodo(todoRequest, this, new SyncApi.CallBack<Boolean>() {
            @Override
            public void success(Boolean done) {
            }

            @Override
            public void failed(String message, int code) {
                showToast(message);
            }
        });
    }

    void cancelTodo2(TodoRequest todoRequest) {
        SyncApi.getInstance().cancelTodo(todoRequest, this, new SyncApi.CallBack<Boolean>() {
            @Override
            public void success(Boolean done) {
            }

            @Override
            public void failed(String message, int code) {
                showToast(message);
            }
        });
    }

    void updateUnreadDialogs(final List<DialogIdDTO> conversationList) {
        // The badge changes only after the server accepts the list; on failure it keeps its old
        // state.
        SyncApi.getInstance().updateUnreadDialog(conversationList, this, new SyncApi.CallBack<Boolean>() {
            @Override
            public void success(Boolean updated) {
                updateBadges(conversationList);
            }

            @Override
            public void failed(String message, int code) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed switch counts; a back press returns another code and changes nothing.
        // The new figure is read from ContactManager, where SwitchFigureActivity stored it, and is
        // then broadcast to other screens.
        if (requestCode == REQUEST_SWITCH_FIGURE && resultCode == RESULT_OK) {
            FigureMode figure = ContactManager.getInstance().getCurrentFigure();
            refreshFigure(figure);
            EventCenter.getInstance().post(EventCenter.FIGURE_CHANGED, figure);
        }
    }

    @Override
    public int[] getAutoEventIds() {
        // Collects the ids in a LinkedHashSet, so a value listed twice, or two constants sharing
        // one value, is subscribed once, in listing order.
        Set<Integer> ids = new LinkedHashSet<>();
        int[] events = {EventCenter.SWITCH_TAB, EventCenter.FIGURE_CHANGED, EventCenter.FIGURE_SWITCHED,
                EventCenter.BOARD_STATUS_CHANGED, EventCenter.DIALOG_LIST_CHANGED, EventCenter.TODO_REPLY,
                EventCenter.TODO_STATUS_CHANGED, EventCenter.EVENT_TODO_STATUS, EventCenter.TODO_CHANGED};
        for (int id : events) {
            ids.add(id);
        }
        int[] result = new int[ids.size()];
        int i = 0;
        for (int id : ids) {
            result[i++] = id;
        }
        return result;
    }

    @Override
    public void onEvent(int eventId, Object... args) {
        if (eventId == EventCenter.SWITCH_TAB) {
            if (args != null && args.length > 0 && args[0] instanceof Integer) {
                tabHost.setCurrentTab((Integer) args[0]);
            }
        } else if (eventId == EventCenter.FIGURE_CHANGED || eventId == EventCenter.FIGURE_SWITCHED) {
            refreshFigure(ContactManager.getInstance().getCurrentFigure());
        } else if (eventId == EventCenter.BOARD_STATUS_CHANGED) {
            refreshBlackboard();
        } else if (eventId == EventCenter.DIALOG_LIST_CHANGED) {
            updateUnreadDialogs(DialogCache.getInstance().getAll());
        } else if (eventId == EventCenter.TODO_REPLY || eventId == EventCenter.TODO_STATUS_CHANGED
                || eventId == EventCenter.EVENT_TODO_STATUS || eventId == EventCenter.TODO_CHANGED) {
            // 0 finishes the todo, 1 cancels it
            if (args != null && args.length > 1 && args[1] instanceof TodoRequest) {
                if (Integer.valueOf(0).equals(args[0])) {
                    finishTodo2((TodoRequest) args[1]);
                } else {
                    cancelTodo2((TodoRequest) args[1]);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // A newer main screen may already have replaced instance; only this screen's own reference
        // is cleared.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
