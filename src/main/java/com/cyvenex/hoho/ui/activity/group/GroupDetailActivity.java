/*
 * Shows and edits one group's detail page. It reads the group from GroupCache by groupId, fills
 * the header, member settings and description, and fetches the group's linked networks from
 * SyncApi into a list that the RecyclerView adapter shares. onAuthStarted sets things up in order:
 * the network list and adapter first, then the role-dependent view, then reloadGroupData, which
 * re-reads the cache, rebuilds helpers and starts the network request. Settings rows open editor
 * screens with request codes; onActivityResult re-reads the group, patches the matching view and
 * republishes the group to the cache and event bus. Quit, dismiss and archive go through SyncApi,
 * and their success callbacks run cleanUpGroup to tear the group down locally.
 */
package com.cyvenex.hoho.ui.activity.group;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.config.AppConfig;
import com.cyvenex.hoho.core.cache.DialogCache;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.core.interaction.MessageActions;
import com.cyvenex.hoho.core.interaction.MessageBuilder;
import com.cyvenex.hoho.core.message.MessageEventHandler;
import com.cyvenex.hoho.database.FriendGroupDao;
import com.cyvenex.hoho.database.LocalGroupDao;
import com.cyvenex.hoho.database.LocalGroupMemberDao;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.FriendGroupDTO;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.LocalGroupMemberDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.ChooseRoleActivity_;
import com.cyvenex.hoho.ui.activity.LectureListActivity_;
import com.cyvenex.hoho.ui.activity.SendToActivity;
import com.cyvenex.hoho.ui.activity.SendToActivity_;
import com.cyvenex.hoho.ui.activity.circle.CircleListActivity_;
import com.cyvenex.hoho.ui.activity.circle.GroupNetworkSetActivity_;
import com.cyvenex.hoho.ui.activity.me.QRCodeActivity_;
import com.cyvenex.hoho.ui.activity.vote.VoteListActivity_;
import com.cyvenex.hoho.ui.adapter.GroupNetworkAdapter;
import com.cyvenex.hoho.ui.fragment.msgdetail.ImageMessageDetailFragment;
import com.cyvenex.hoho.ui.view.SettingItemLayout;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.ui.view.dialog.CardDialog;
import com.cyvenex.hoho.ui.view.dialog.ConfirmDialog;
import com.cyvenex.hoho.ui.view.popup.BottomMenuPopup;
import com.cyvenex.hoho.ui.view.popup.TransmitMenuPopup;
import com.cyvenex.hoho.utils.AppContextUtils;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.GroupUtils;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.hoho.utils.WeChatShare;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.DialogIdDTO;
import hoho.appserv.common.service.facade.model.NetworkDTO;
import hoho.appserv.common.service.facade.model.enums.EssenceSortTypeEnum;
import hoho.appserv.common.service.facade.model.enums.GroupEntryType;
import hoho.appserv.common.service.facade.model.enums.GroupFigureRole;
import hoho.appserv.common.service.facade.model.enums.GroupInviteSwitch;
import hoho.appserv.common.service.facade.model.enums.GroupStatus;
import hoho.appserv.common.service.facade.model.enums.GroupType;
import hoho.appserv.common.service.facade.model.enums.SpreadEnum;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements TransmitMenuPopup.TransmitMenuListener so the share popup built in reloadGroupData
 * reports the chosen action back through onMenuItemSelected and onGroupSelected.
 */
public class GroupDetailActivity extends BaseActivity implements TransmitMenuPopup.TransmitMenuListener {
    /**
     * Request codes passed to startForResult by the edit methods and matched in onActivityResult;
     * they must stay distinct, and REQUEST_SET_OWNER is the one that also triggers a full view
     * rebuild.
     */
    private static final int REQUEST_SET_USER_NAME = 1;
    private static final int REQUEST_SET_GROUP_CATALOG = 2;
    private static final int REQUEST_SET_USER_COMMON = 3;
    private static final int REQUEST_SET_NAME = 4;
    private static final int REQUEST_SET_AVATAR = 5;
    private static final int REQUEST_SET_INTRODUCTION = 6;
    private static final int REQUEST_SET_PRIVACY = 7;
    private static final int REQUEST_SET_OWNER = 8;

    /**
     * Views of the detail layout; the code uses them from onAuthStarted onward, so they must be
     * bound before it runs.
     */
    TopView topView;
    SimpleDraweeView avatarView;
    TextView nameTextView;
    TextView idTextView;
    RecyclerView networkRecyclerView;
    SettingItemLayout nicknameItem;
    SettingItemLayout remarkItem;
    SettingItemLayout catalogItem;
    SettingItemLayout nameItem;
    SettingItemLayout labelItem;
    SettingItemLayout subjectItem;
    View lectureDivider;
    SettingItemLayout sortItem;
    SettingItemLayout shareItem;
    SettingItemLayout noticeItem;
    SettingItemLayout transferItem;
    View transferDivider;
    View sortDivider;
    View labelDivider;
    View subjectDivider;
    SettingItemLayout autoQuitItem;
    View autoQuitDivider;
    SettingItemLayout avatarSettingItem;
    TextView introTextView;
    Button bottomButton;
    TextView manageTextView;
    SettingItemLayout privacySettingItem;
    SettingItemLayout inviteSettingItem;
    SettingItemLayout verifySettingItem;
    LinearLayout ownerLayout;
    LinearLayout clickableLayout;
    LinearLayout ownerLabelLayout;

    /**
     * groupId selects the group in GroupCache and in every server call; figureId is overwritten in
     * onAuthStarted with the cached group's figure id, the identity this screen acts as.
     */
    String groupId;
    String figureId;

    protected BaseActivity baseActivity;
    /**
     * Recomputed by reloadGroupData and used by showManageMenu to decide which items to offer.
     */
    private boolean isOwner = false;
    /**
     * The same list instance is handed to networkAdapter, so loadNetworks refills it in place
     * rather than replacing it; describeEntry and editPrivacy read its first entry.
     */
    private List<NetworkDTO> networkList = new ArrayList<>();
    LocalGroupDTO group;
    /**
     * Kept in fields so onDestroy can dismiss them if they are still showing.
     */
    CardDialog quitDialog;
    private ConfirmDialog exitDialog;
    String groupName;
    String[] dialogItems;
    private MessageEventHandler chatHelper;
    private LocalGroupDao groupStatusHelper;
    private FriendGroupDao friendGroupManager;
    private TransmitMenuPopup messageSender;
    private GroupNetworkAdapter networkAdapter;
    /**
     * wxApi and wxShareHelper are created only in initWeChat, which refreshGroupView calls for
     * PUBLIC groups; onDestroy checks wxApi for null before unregistering.
     */
    IWXAPI wxApi;
    private WeChatShare wxShareHelper;
    private Bitmap shareBitmap;
    private String avatarUrl;
    /**
     * spreadId is filled asynchronously by requestSpread and stays unset until that call succeeds;
     * inviteTitle and inviteDescription are first set in initWeChat and later refreshed by
     * updateGroupField.
     */
    private String spreadId;
    private String inviteTitle;
    private String inviteDescription;

    /**
     * Set-up entry point. figureId comes from the cached group, so requestSpread and
     * reloadGroupData act as the group's own figure. initNetworkList runs first because
     * loadNetworks, started from reloadGroupData, notifies networkAdapter when its result arrives.
     */
    void onAuthStarted() {
        baseActivity = this;
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();
        topView.setRightImgResource(R.drawable.icon_setting);

        group = GroupCache.getInstance().getGroup(groupId);
        groupName = group.getGroupName();
        figureId = group.getFigureId();

        initNetworkList();
        refreshGroupView();
        reloadGroupData();
    }

    /**
     * Applies the role and type rules to the view. The user counts as owner when ownerFigureId
     * equals the group's figureId: management rows are shown, and PRIVATE and NETWORKPUB groups
     * hide the subject, lecture and transfer rows. An ORATOR member sees the owner block with most
     * rows hidden; any other member gets no owner block. The auto-quit row is shown only when
     * GroupUtils reports auto-quit for the group.
     */
    private void refreshGroupView() {
        if (group != null) {
            avatarUrl = group.getAvatarUrl();
            nameTextView.setText(group.getGroupName());
            ImageUtils.loadDraweeWithPlaceholder(this, avatarView, avatarUrl,
                    R.drawable.default_group_avatar);
            // An empty sort type is shown as REPLYTIME, which matches updateSortLabel's first
            // case.
            updateSortLabel(TextUtils.isEmpty(group.getEssenceSortType()) ?
                    EssenceSortTypeEnum.REPLYTIME.name() : group.getEssenceSortType());
            String groupType = group.getGroupType();
            // Types other than PUBLIC, PRIVATE and NETWORKPUB keep an empty label and leave
            // bottomButton's visibility unchanged.
            String typeLabel = "";
            if (groupType.equals(hoho.appserv.common.service.facade.model.enums.GroupType.PUBLIC.name())) {
                // Only PUBLIC groups set up WeChat sharing and the spread request.
                initWeChat();
                bottomButton.setVisibility(View.VISIBLE);
                typeLabel = getString(R.string.channel_public);
            } else if (groupType.equals(hoho.appserv.common.service.facade.model.enums.GroupType.PRIVATE.name())
                    || groupType.equals(GroupType.NETWORKPUB.name())) {
                bottomButton.setVisibility(View.GONE);
                typeLabel = groupType.equals(GroupType.PRIVATE.name())
                        ? getString(R.string.channel_secret) : getString(R.string.channel_inside);
            }
            // The header shows the id, a space and the type label; for a PUBLIC group that is its
            // id followed by the public-channel text.
            idTextView.setText(group.getGroupId() + " " + typeLabel);
            if (group.getOwnerFigureId().equals(group.getFigureId())) {
                clickableLayout.setClickable(true);
                ownerLayout.setVisibility(View.VISIBLE);
                manageTextView.setVisibility(View.VISIBLE);
                avatarSettingItem.setRightImage(ImageUtils.getDrawableById(this, R.drawable.arrow_gray));
                labelItem.setVisibility(groupType.equals(GroupType.NETWORKPUB.name()) ? View.GONE : View.VISIBLE);
                if (groupType.equals(GroupType.PRIVATE.name()) || groupType.equals(GroupType.NETWORKPUB.name())) {
                    subjectItem.setVisibility(View.GONE);
                    lectureDivider.setVisibility(View.GONE);
                    transferItem.setVisibility(View.GONE);
                    transferDivider.setVisibility(View.GONE);
                    // PRIVATE groups call the row the privacy setting; NETWORKPUB groups, like
                    // every other owner case, call it the join setting, whose value describeEntry
                    // supplies.
                    privacySettingItem.setLeftText(groupType.equals(GroupType.PRIVATE.name()) ? AppContextUtils.getString2(R.string.str_group_privacy)
                            : AppContextUtils.getString2(R.string.str_group_join_setting));
                } else {
                    privacySettingItem.setLeftText(AppContextUtils.getString2(R.string.str_group_join_setting));
                }
                refreshNameAndPrivacy();
            } else if (TextUtils.equals(group.getSelfGroupFigureRole(), GroupFigureRole.ORATOR.toString())) {
                clickableLayout.setClickable(false);
                manageTextView.setVisibility(View.GONE);
                ownerLayout.setVisibility(View.VISIBLE);
                nameItem.setVisibility(View.GONE);
                sortItem.setVisibility(View.GONE);
                privacySettingItem.setVisibility(View.GONE);
                transferItem.setVisibility(View.GONE);
                subjectItem.setVisibility(View.GONE);
                lectureDivider.setVisibility(View.GONE);
                transferDivider.setVisibility(View.GONE);
                sortDivider.setVisibility(View.GONE);
                labelDivider.setVisibility(View.GONE);
                subjectDivider.setVisibility(View.GONE);
            } else {
                clickableLayout.setClickable(false);
                ownerLayout.setVisibility(View.GONE);
                manageTextView.setVisibility(View.GONE);
            }
            boolean isShow = GroupUtils.getInstance().isAutoQuit(group);
            autoQuitItem.setVisibility(isShow ? View.VISIBLE : View.GONE);
            autoQuitDivider.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Re-reads the group from the cache and rebuilds the helpers on every call, because
     * onActivityResult and EVENT_GROUP_REFRESH run it again. The top-right listener is set anew
     * each time, replacing the previous one, and the network request is started again at the end.
     */
    private void reloadGroupData() {
        group = GroupCache.getInstance().getGroup(groupId);
        // Compared with figureId, which onAuthStarted took from the group, so this follows the
        // same owner rule as refreshGroupView.
        isOwner = group.getOwnerFigureId().equals(figureId);
        chatHelper = new MessageEventHandler();
        // The popup gets this activity as its listener, so its choices arrive in
        // onMenuItemSelected and onGroupSelected.
        messageSender = new TransmitMenuPopup(this, 4, this);

        LocalGroupMemberDao memberDao = new LocalGroupMemberDao(this);
        groupStatusHelper = new LocalGroupDao(this);
        friendGroupManager = new FriendGroupDao(this);
        // Nickname and remark come from the local member row; when no row exists, both items keep
        // whatever text they already had.
        LocalGroupMemberDTO dto = memberDao.findMember(groupId, figureId);
        if (dto != null) {
            nicknameItem.setRightText(dto.getNickName() == null ? "" : dto.getNickName());
            remarkItem.setRightText(dto.getRemarkName() == null ? "" : dto.getRemarkName());
        }
        // The raw catalog value is shown first and overwritten only for the three known values;
        // any other catalog string stays displayed as it is.
        catalogItem.setRightText(group.getGroupCatalog());
        switch (group.getGroupCatalog()) {
            case "CONCERN":
                catalogItem.setRightText(getString(R.string.str_group_daily));
                break;
            case "IGNORE":
                catalogItem.setRightText(getString(R.string.str_group_seldom));
                break;
            case "NORMARL":
                catalogItem.setRightText(getString(R.string.str_group_ordinary));
                break;
            default:
                break;
        }
        // With no description, the text falls back to the created-on label followed by the
        // creation time formatted as year-month-day.
        introTextView.setText(TextUtils.isEmpty(group.getGroupDescription())
            ? getString(R.string.channel_created_on) +
                new SimpleDateFormat("yyyy-MM-dd").format(group.getCreateTime())
            : group.getGroupDescription());

        topView.getRightLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showManageMenu();
            }
        });
        loadNetworks();
    }

    /**
     * Builds the item list by role: the owner gets change role, transfer and dismiss, while others
     * get change role and quit. The listener dispatches on the item text rather than its position,
     * so each branch compares against the same string resources used to build the list.
     */
    public void showManageMenu() {
        if (isOwner) {
            dialogItems = new String[]{getString(R.string.str_change_role),
                getString(R.string.str_group_transfer),  getString(R.string.str_dismiss_group)};
        } else {
            dialogItems = new String[]{getString(R.string.str_change_role),
                getString(R.string.str_quit_group)};
        }
        final BottomMenuPopup menu = new BottomMenuPopup(this, dialogItems);
        menu.show(ownerLabelLayout);
        menu.setItemClickListener(new BottomMenuPopup.MenuItemListener() {
            @Override
            public void onItemSelected(View view, int position, String text) {
                menu.dismiss();
                if (text.equals(getString(R.string.str_change_role))) {
                    ChooseRoleActivity_.builder(context)
                        .sourceActivity("group_detail_activity")
                        .targetActivity("group_chat_activity")
                        .serializable(group)
                        .start();
                } else  if (text.equals(getString(R.string.str_dismiss_group))) {
                    // NETWORKPUB groups get a second menu offering dismiss or archive; other
                    // groups confirm through showQuitDialog with the manager tip, which that
                    // dialog reads to choose dismissal.
                    if (TextUtils.equals(group.getGroupType(), GroupType.NETWORKPUB.name())) {
                        showDismissDialog();
                    } else {
                        showQuitDialog(getString(R.string.group_exit_manager));
                    }
                } else if (text.equals(getString(R.string.str_quit_group))) {
                    showQuitDialog(getString(R.string.group_exit_member));
                } else if (text.equals(getString(R.string.str_group_transfer))) {
                    // The transfer screen returns through onActivityResult with REQUEST_SET_OWNER,
                    // which rebuilds the whole view for the new role.
                    GroupMemberSelectActivity_.intentBuilder(activity)
                        .groupId(groupId)
                        .currentFigureId(figureId)
                        .startForResult(REQUEST_SET_OWNER);
                }
            }
        });
    }

    /**
     * Second-level menu for NETWORKPUB groups. Like showManageMenu, it matches the chosen text,
     * sending dismiss to dismissGroup and archive to archiveGroup2; both end in cleanUpGroup.
     */
    private void showDismissDialog() {
        final BottomMenuPopup menu = new BottomMenuPopup(this,
            getString(R.string.str_dismiss_group_tip),
            new String[]{getString(R.string.str_dismiss_group),
                getString(R.string.str_dismiss_group_archive)});
        menu.show(ownerLabelLayout);
        menu.setItemClickListener(new BottomMenuPopup.MenuItemListener() {
            @Override
            public void onItemSelected(View view, int position, String text) {
                menu.dismiss();
                if (text.equals(getString(R.string.str_dismiss_group))) {
                    dismissGroup(groupId);
                } else if (text.equals(getString(R.string.str_dismiss_group_archive))) {
                    archiveGroup2(groupId);
                }
            }
        });
    }

    /**
     * Registers the WeChat API with the configured app id and prepares the invite title,
     * description and bitmap that onMenuItemSelected shares under code 25. The description falls
     * back to a default summary when the group has none, and requestSpread is fired here to obtain
     * the share id.
     */
    private void initWeChat() {
        wxApi = WXAPIFactory.createWXAPI(this, AppConfig.wxAppId, false);
        wxApi.registerApp(AppConfig.wxAppId);
        wxShareHelper = new WeChatShare(this, wxApi);

        inviteTitle = String.format(getString(R.string.str_wx_invite), group.getGroupName());
        if (!TextUtils.isEmpty(group.getGroupDescription())) {
            inviteDescription = group.getGroupDescription();
        } else {
            inviteDescription = getString(R.string.str_wx_invite_summary);
        }
        requestSpread();
        shareBitmap = ImageUtils.getAvatarBitmap(group.getAvatarUrl(), getResources());
    }

    /**
     * Asks the server for a share spread id. On success the anonymous callback's helper stores the
     * id in the activity field; on failure nothing changes, so spreadId keeps its previous value.
     */
    void requestSpread() {
        SyncApi.getInstance().spreadGroup(groupId, figureId, SpreadEnum.ACTION_SHARE.toString(), context,
            new SyncApi.CallBack<String>() {
            @Override
            public void success(String spreadId) {
                this.setSpreadId(spreadId);
            }

            public void setSpreadId(String spreadId) {
                GroupDetailActivity.this.spreadId = spreadId;
            }

            @Override
            public void failed(String errTip, int errCode) {
            }
        });
    }

    /**
     * Called during set-up for owners and again after each network load, because the entry text
     * for NETWORKPUB groups depends on networkList.
     */
    void refreshNameAndPrivacy() {
        nameItem.setRightText(group.getGroupName());
        privacySettingItem.setRightText(describeEntry(group));
    }

    /**
     * Turns the group's type and entry setting into the row text, comparing case-insensitively.
     * For PRIVATE groups only inviteType matters: ON gives the first privacy text and anything
     * else the second. Otherwise FREE gives direct join, VERIFY authentication, QUIZ answer, and
     * any other value forbidden. For a FREE NETWORKPUB group whose first loaded network is named
     * Alpha, the result is Alpha followed by the join-direct text; with no networks loaded it
     * falls back to plain direct join.
     */
    private String describeEntry(LocalGroupDTO group) {
        if (group.getGroupType().equalsIgnoreCase(hoho.appserv.common.service.facade.model.enums.GroupType
                .PRIVATE.toString())) {
            return (GroupInviteSwitch.ON.toString().equalsIgnoreCase(group.getInviteType())) ?
                    getResources().getString(R.string.str_group_privacy_1) :
                    getResources().getString(R.string.str_group_privacy_2);
        }
        return (GroupEntryType.FREE.toString().equalsIgnoreCase(group.getEntryType()))
                ? (this.group.getGroupType().equals(hoho.appserv.common.service.facade.model.enums.GroupType.NETWORKPUB.name())
                    ? (networkList.size() == 0 ? AppContextUtils.getString2(R.string.str_group_add_direct)
                        : networkList.get(0).getName() + getString(R.string.channel_join_direct))
                    : AppContextUtils.getString2(R.string.str_group_add_direct))
                    : (GroupEntryType.VERIFY.toString().equalsIgnoreCase(group.getEntryType()) ?
                        AppContextUtils.getString2(R.string.str_group_add_authentication)
                        : (GroupEntryType.QUIZ.toString().equalsIgnoreCase(group.getEntryType()) ?
                            AppContextUtils.getString2(R.string.str_group_add_answer)
                            : AppContextUtils.getString2(R.string.str_group_add_forbidden)));
    }

    /**
     * Owners open the avatar editor and get the new URL back under REQUEST_SET_AVATAR; other
     * members get a preview of the current avatar, and nothing happens when the avatar URL is
     * empty.
     */
    void showAvatarPreview() {
        if (group.getOwnerFigureId().equals(group.getFigureId())) {
            GroupSetAvatarActivity_.newIntentBuilder(this)
                    .group(group)
                    .startForResult(REQUEST_SET_AVATAR);
        } else {
            if (!TextUtils.isEmpty(group.getAvatarUrl())) {
                ImageMessageDetailFragment.ImageBean bean =
                        ImageMessageDetailFragment.ImageBean.fromFile(FileUtils2.messageDir, group.getAvatarUrl());
                GlobalImagePreviewActivity_.intent(this)
                        .images(new ImageMessageDetailFragment.ImageBean[]{bean}).start();
            }
        }
    }

    /**
     * Same owner rule as showAvatarPreview: the owner edits, and other members get a read-only
     * preview when an avatar is set.
     */
    void showAvatarPreviewOrEdit() {
        if (group.getOwnerFigureId().equals(group.getFigureId())) {
            GroupSetAvatarActivity_.newIntentBuilder(this)
                    .group(group)
                    .startForResult(REQUEST_SET_AVATAR);
        } else {
            if (!TextUtils.isEmpty(group.getAvatarUrl())) {
                ImageMessageDetailFragment.ImageBean bean =
                        ImageMessageDetailFragment.ImageBean.fromFile(FileUtils2.messageDir, group.getAvatarUrl());
                GlobalImagePreviewActivity_.intent(this)
                        .images(new ImageMessageDetailFragment.ImageBean[]{bean}).start();
            }
        }
    }

    /**
     * Opens the nickname editor with an empty starting value; its result comes back under
     * REQUEST_SET_USER_NAME, and onActivityResult writes it to the remark row.
     */
    void editNickname() {
        GroupSetNickNameActivity_.builder(context)
                .setGroupId(groupId)
                .setGroupNickName("")
                .setCurrentFigureId(figureId)
                .startForResult(REQUEST_SET_USER_NAME);
    }

    void openVoteList() {
        VoteListActivity_.intentBuilder(this)
            .groupId(groupId)
            .groupName(groupName)
            .currFigureId(figureId)
            .start();
    }

    /**
     * Label editing returns under REQUEST_SET_GROUP_CATALOG, and its result text replaces the
     * catalog row.
     */
    void editLabel() {
        GroupSetLabelActivity_.newIntentBuilder(context)
            .groupId(groupId)
            .group(group)
            .currentFigureId(figureId)
            .startForResult(REQUEST_SET_GROUP_CATALOG);
    }

    void editName() {
        GroupSetNameActivity_.newIntentBuilder(this)
            .group(group)
            .startForResult(REQUEST_SET_NAME);
    }

    /**
     * The introduction result is not read from the intent; onActivityResult shows the description
     * of the group reloaded from the cache.
     */
    void editIntroduction() {
        GroupIntroductionActivity_.createIntentBuilder(this)
            .withCurrentFigureId(figureId)
            .withGroup(group)
            .startForResult(REQUEST_SET_INTRODUCTION);
    }

    /**
     * The network name is passed only for NETWORKPUB groups with at least one loaded network; in
     * every other case it is an empty string.
     */
    void editPrivacy() {
        String networkName = group.getGroupType().equals(GroupType.NETWORKPUB.name()) && !networkList.isEmpty()
                ? networkList.get(0).getName() : "";
        GroupSetPrivacyActivity_.builder(this)
                .setGroup(group)
                .setNetworkName(networkName)
                .startForResult(REQUEST_SET_PRIVACY);
    }

    /**
     * Wraps the group as a GROUP id-card message, substituting empty strings for a missing avatar
     * or description, then binds it to the transmit popup and shows it. The user's choice comes
     * back through onMenuItemSelected or onGroupSelected.
     */
    void shareToChat() {
        MessageObj message = MessageBuilder.getInstance().createIdCardMessage(null, null, groupId, figureId,
                "GROUP", "", group.getGroupId(), group.getGroupName(),
                TextUtils.isEmpty(group.getAvatarUrl())?"":group.getAvatarUrl(),
                TextUtils.isEmpty(group.getGroupDescription())?"":group.getGroupDescription(), null, null);
        messageSender.bindMessage(message);
        messageSender.show(ownerLabelLayout);
    }

    void openSubjectManage() {
        SubjectManageActivity_.intentBuilder(this)
            .setGroupId(groupId)
            .setFigureId(figureId)
            .setGroupDTO(group)
            .start();
    }

    void openLectureList() {
        LectureListActivity_.intentBuilder(this)
            .group(group)
            .figureId(figureId)
            .start();
    }

    void openCustomSettings() {
        GroupCustomActivity_.intent(this).withGroupDTO(group).start();
    }

    /**
     * Offers the three essence sort orders; the chosen text maps to REPLYTIME, CREATETIME or
     * TITLE, and changeEssenceSort sends that value to the server.
     */
    void showSortDialog() {
        final BottomMenuPopup menu = new BottomMenuPopup(this, new String[]{
            getString(R.string.group_latest_recovery_time),
            getString(R.string.group_latest_create_time),
            getString(R.string.group_latest_title_time)
        });
        menu.show(ownerLabelLayout);
        menu.setItemClickListener(new BottomMenuPopup.MenuItemListener() {
            @Override
            public void onItemSelected(View view, int position, String text) {
                menu.dismiss();
                if (text.equals(getString(R.string.group_latest_recovery_time))) {
                    changeEssenceSort(EssenceSortTypeEnum.REPLYTIME.name());
                } else if (text.equals(getString(R.string.group_latest_create_time))) {
                    changeEssenceSort(EssenceSortTypeEnum.CREATETIME.name());
                } else if (text.equals(getString(R.string.group_latest_title_time))) {
                    changeEssenceSort(EssenceSortTypeEnum.TITLE.name());
                }
            }
        });
    }

    /**
     * Turns auto-quit off through turnOffAutoQuit.
     */
    void onTopRightClick(View view) {
        turnOffAutoQuit();
    }

    void hideAutoQuitItems() {
        autoQuitItem.setVisibility(View.GONE);
        autoQuitDivider.setVisibility(View.GONE);
    }

    /**
     * Informs the user after auto-quit has been turned off; the dialog is kept in exitDialog so
     * onDestroy can close it.
     */
    void showAutoExitTip() {
        exitDialog = new ConfirmDialog.Builder(this)
            .setMessage(R.string.str_group_close_auto_exit)
            .setPositiveButton(R.string.str_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
            .create();
        exitDialog.show();
    }

    /**
     * Sends NO as the auto-quit flag. Only a true result hides the rows, shows the tip and clears
     * the flag in GroupCache; false shows a failure toast, and a failed call shows nothing.
     */
    void turnOffAutoQuit() {
        SyncApi.getInstance().setAutoQuit(groupId, figureId, "NO", this,
            new SyncApi.CallBack<Boolean>() {
            @Override
            public void success(Boolean result) {
                onResult(result);
            }

            public void onResult(Boolean isSuccess) {
                if (isSuccess) {
                    hideAutoQuitItems();
                    showAutoExitTip();
                    GroupCache.getInstance().disableAutoQuit(group);
                } else {
                    showToastRes(R.string.str_modify_failed);
                }
            }

            @Override
            public void failed(String errTip, int errCode) {

            }
        });
    }

    /**
     * Local state changes only after the server returns true: the group and the cache get the new
     * type, and the label follows. A false result and a failed call both show the failure toast;
     * the failed call also logs the error text and code.
     */
    void changeEssenceSort(final String sortType) {
        SyncApi.getInstance().setEssenceSortType(figureId, groupId, sortType,
            this, new SyncApi.CallBack<Boolean>() {
            @Override
            public void success(Boolean result) {
                onResult(result);
            }

            public void onResult(Boolean isSuccess) {
                if (isSuccess) {
                    group.setEssenceSortType(sortType);
                    GroupCache.getInstance().updateGroup(group);
                    updateSortLabel(sortType);
                } else {
                    showToastRes(R.string.str_modify_failed);
                }
            }

            @Override
            public void failed(String errTip, int errCode) {
                Logger2.error("modifyTopicSort,errTip", errTip + "errCode:" + errCode);
                showToastRes(R.string.str_modify_failed);
            }
        });
    }

    /**
     * Maps a sort type name to its label; an unrecognised name leaves the current label untouched.
     */
    void updateSortLabel(String sortType) {
        if (sortType.equals(EssenceSortTypeEnum.REPLYTIME.name())) {
            sortItem.setRightText(getString(R.string.group_latest_recovery_time));
        } else if (sortType.equals(EssenceSortTypeEnum.CREATETIME.name())) {
            sortItem.setRightText(getString(R.string.group_latest_create_time));
        } else if (sortType.equals(EssenceSortTypeEnum.TITLE.name())) {
            sortItem.setRightText(getString(R.string.group_latest_title_time));
        }
    }

    /**
     * The tip doubles as the mode: confirming with the manager tip dismisses the group, and any
     * other tip quits it as the current figure. Cancel only closes the dialog.
     */
    void showQuitDialog(final String tip) {
        quitDialog = new CardDialog.Builder(this)
                .setTitle(R.string.str_quit_group)
                .setMessage(tip)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton(R.string.str_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (tip.equals(getString(R.string.group_exit_manager))) {
                            dismissGroup(groupId);
                        } else {
                            quitGroup(groupId, figureId);
                        }
                    }
                })
        .create();
        quitDialog.show();
    }

    /**
     * Acts only on RESULT_OK. Every such result reloads the group data from the cache, then
     * updates the row for its request code from the result extra, which is empty when absent.
     * Finally it stores the group back into GroupCache and posts the changed and synced events.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Ownership transfer changes the role rules, so the whole view is rebuilt and a group
            // update is announced before the common reload.
            if (requestCode == REQUEST_SET_OWNER) {
                group = GroupCache.getInstance().getGroup(groupId);
                refreshGroupView();
                EventCenter.getInstance().postEvent(EventCenter.EVENT_GROUP_UPDATED);
            }
            reloadGroupData();
            String result = "";
            if (data != null && data.hasExtra("result")) {
                result = data.getExtras().getString("result");
            }
            if (requestCode == REQUEST_SET_USER_NAME) {
                remarkItem.setRightText(result);
            } else if (requestCode == REQUEST_SET_GROUP_CATALOG) {
                catalogItem.setRightText(result);
            } else if (requestCode == REQUEST_SET_USER_COMMON) {
                // Expects the update_item and new_data extras; updateGroupField dispatches on the
                // first and applies the second.
                String updateItem = data.getExtras().getString("update_item");
                String newData = data.getExtras().getString("new_data");
                updateGroupField(updateItem, newData);
            } else if (requestCode == REQUEST_SET_NAME) {
                nameItem.setRightText(result);
                nameTextView.setText(result);
            } else if (requestCode == REQUEST_SET_AVATAR ){
                ImageUtils.loadDraweeWithPlaceholder(this, avatarView, result, R.drawable.default_group_avatar);
                avatarUrl = result;
            } else if (requestCode == REQUEST_SET_PRIVACY) {
                privacySettingItem.setRightText(describeEntry(group));
            } else if (requestCode == REQUEST_SET_INTRODUCTION ) {
                introTextView.setText(group.getGroupDescription());
            }
            GroupCache.getInstance().putGroup(group);
            EventCenter.getInstance().post(EventCenter.EVENT_GROUP_CHANGED, group);
            EventCenter.getInstance().post(EventCenter.EVENT_GROUP_SYNCED, group);
        }
    }

    /**
     * Applies one field change by key. groupAvatar reloads the image and the URL used for sharing.
     * groupName shows the name followed by the member count in parentheses, so Team with 12
     * members gives Team(12), and it refreshes the invite title. groupIntroduction updates the
     * text and the invite description. Any other key changes nothing.
     */
    private void updateGroupField(String updateItem, String newData) {
        if (updateItem.equals("groupAvatar")) {
            ImageUtils.loadDraweeWithPlaceholder(this, avatarView, newData, R.drawable.default_group_avatar);
            avatarUrl = newData;
        } else if (updateItem.equals("groupName")) {
            nameTextView.setText(newData + "(" + group.getMemberCount() + ")");
            inviteTitle = String.format(getString(R.string.str_wx_invite), newData);
        } else if (updateItem.equals("groupIntroduction")) {
            introTextView.setText(newData);
            // A non-empty new text sets the invite description from the group's stored description
            // rather than from newData; an empty one falls back to the default summary.
            if (!TextUtils.isEmpty(newData)) {
                inviteDescription = group.getGroupDescription();
            } else {
                inviteDescription = getString(R.string.str_wx_invite_summary);
            }
        }
    }

    /**
     * Asks the server to remove figureId from the group; on failure the server's error text is
     * shown.
     */
    void quitGroup(final String groupId, String figureId) {
        SyncApi.getInstance().quit(figureId, groupId, this, new SyncApi.CallBack<Boolean>() {
            @Override
            public void success(Boolean o) {
                onResult(o);
            }

            public void onResult(Boolean isSuccess) {
                // Local cleanup runs only when the server confirms the quit; a false answer or a
                // failed call leaves the group untouched.
                if (Boolean.TRUE.equals(isSuccess)) {
                    cleanUpGroup(groupId);
                }
            }

            @Override
            public void failed(String errTip, int errCode) {
                showToast(errTip);
            }
        });
    }

    /**
     * Dismisses the group on the server. The success callback runs cleanUpGroup, and a failure
     * shows the error text with no local changes.
     */
    void dismissGroup(final String groupId) {
        SyncApi.getInstance().dismiss(groupId, this, new SyncApi.CallBack<Boolean>() {
            @Override
            public void success(Boolean o) {
                onResult(o);
            }

            public void onResult(Boolean isSuccess) {
                cleanUpGroup(groupId);
            }

            @Override
            public void failed(String errTip, int errCode) {
                showToast(errTip);
            }
        });
    }

    /**
     * Archives the group on the server, with the same outcome handling as dismissGroup.
     */
    void archiveGroup2(final String groupId) {
        SyncApi.getInstance().archiveGroup(groupId, this, new SyncApi.CallBack<Boolean>() {
            @Override
            public void success(Boolean o) {
                onResult(o);
            }

            public void onResult(Boolean isSuccess) {
                cleanUpGroup(groupId);
            }

            @Override
            public void failed(String errTip, int errCode) {
                showToast(errTip);
            }
        });
    }

    /**
     * Local teardown after quitting, dismissing or archiving. It marks the group DISMISS in the
     * database, updates its dialog entry in DialogCache with false, removes every friend-group
     * link for it, closes an open GroupChatActivity and finally leaves this screen. The group is
     * read from the cache after the status update, so it must still be cached at that point.
     */
    private void cleanUpGroup(String groupId) {
        groupStatusHelper.updateGroupStatus(GroupStatus.DISMISS.name(), groupId);
        LocalGroupDTO group = GroupCache.getInstance().getGroup(groupId);
        DialogIdDTO dialog = new DialogIdDTO();
        dialog.setGroupId(group.getGroupId());
        dialog.setFigureId(group.getFigureId());
        DialogCache.getInstance().updateGroup(dialog, false);
        // Deletes each link returned for this group id, pairing it with the linked entry's own
        // group id.
        LinkedList<FriendGroupDTO> groups = friendGroupManager.getFriendGroups(groupId);
        int count = groups.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                friendGroupManager.deleteGroup(groupId, groups.get(i).getGroupId());
            }
        }
        if (GroupChatActivity.instance != null) {
            GroupChatActivity.instance.finish();
        }
        finishOrReturnToMain();
    }

    /**
     * Closes dialogs still on screen and unregisters WeChat only when initWeChat has run.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        if (quitDialog != null && quitDialog.isShowing()) {
            quitDialog.dismiss();
        }
        if (wxApi != null) {
            wxApi.unregisterApp();
        }
    }

    @Override
    public int[] getAutoEventIds() {
        return new int[]{
            EventCenter.EVENT_GROUP_REFRESH,
            EventCenter.EVENT_NETWORK_CHANGED,
        };
    }

    @Override
    public void onEvent(int eventId, Object... object) {
        // Refresh events are moved to the UI thread because reloadGroupData touches views; network
        // changes call loadNetworks directly, and it posts its own view work.
        if (eventId == EventCenter.EVENT_GROUP_REFRESH) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    reloadGroupData();
                }
            });
        } else if (eventId == EventCenter.EVENT_NETWORK_CHANGED) {
            loadNetworks();
        }
    }

    @Override
    public void onGroupSelected(String result, LocalGroupDTO group, MessageObj message) {
        if (result.equals(SendToActivity.TYPE_ORDINARY) || result.equals(SendToActivity.TYPE_SELDOM)) {
            SendToActivity_.builder(this)
                    .sendToType(result)
                    .localGroupDTO(this.group)
                    .start();
        } else {
            MessageActions.forwardMessage(group, message, chatHelper, false);
        }
    }

    @Override
    public void onMenuItemSelected(int result, MessageObj message) {
        switch (result) {
            case 23:
                // show the group QR code
                QRCodeActivity_.newBuilder(this).group(group).start();
                break;
            case 24:
                // share the group card to contacts
                SendToActivity_.builder(this)
                        .sendToType(SendToActivity.TYPE_CONTACTS)
                        .localGroupDTO(group)
                        .start();
                break;
            case 25:
                // share the invitation through WeChat
                shareBitmap = ImageUtils.getAvatarBitmap(avatarUrl, getResources());
                wxShareHelper.shareWebpage(spreadId, inviteTitle, inviteDescription, shareBitmap);
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the networks linked to the group. The callback refills networkList in place so the
     * adapter sees the change, then on the UI thread redraws the list and re-runs
     * refreshNameAndPrivacy, whose join text can depend on the first network. Failures are only
     * logged.
     */
    void loadNetworks() {
        SyncApi.getInstance().networkByGroupId(groupId, this, new SyncApi.CallBack<List<NetworkDTO>>() {
            @Override
            public void success(List<NetworkDTO> o) {
                handleNetworks(o);
            }

            public void handleNetworks(List<NetworkDTO> networks) {
                networkList.clear();
                networkList.addAll(networks);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (activity != null) {
                            refreshNameAndPrivacy();
                            networkAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }

            @Override
            public void failed(String errTip, int errCode) {
                Logger2.error(tag, errTip);
            }
        });
    }

    /**
     * Binds networkAdapter to the shared networkList and turns off nested scrolling for the list;
     * this must run before the first loadNetworks result arrives.
     */
    void initNetworkList() {
        networkRecyclerView.setNestedScrollingEnabled(false);
        networkRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        networkAdapter = new GroupNetworkAdapter(networkList, this);
        networkRecyclerView.setAdapter(networkAdapter);
        networkRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A network with an empty role is treated as private and only shows a tip;
                // otherwise its circle list opens.
                NetworkDTO networkDTO = networkList.get(position);
                if (TextUtils.isEmpty(networkDTO.getRole())) {
                    showToast(getString(R.string.tip_private_network));
                } else {
                    CircleListActivity_.builder(GroupDetailActivity.this)
                            .network(networkDTO)
                            .start();
                }
            }
        });
    }

    /**
     * Passes the live networkList as the serializable extra; the cast holds because the field is
     * an ArrayList.
     */
    void openNetworkSet() {
        GroupNetworkSetActivity_.intentBuilder(this)
            .group(group)
            .serializableData((Serializable) networkList)
            .start();
    }
}
