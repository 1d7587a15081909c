/*
 * Shows a group's member list by embedding a `MemberListFragment`, and handles what users do on
 * it. The group comes from the arguments. Once a group is present and the fragment is visible, or
 * immediately when "isNormalLoad" is set, the list is created, and member events reload it.
 * Tapping a member invites or shares the group card, depending on the group type, ownership and
 * invite switch. Role changes and removals go through `SyncApi`, and their results are written to
 * the local member store before the list reloads. WeChat sharing uses a title, description and
 * avatar taken from the group, plus a share URL that is fetched asynchronously when the arguments
 * load.
 */
package com.cyvenex.hoho.ui.fragment.group;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.config.AppConfig;
import com.cyvenex.hoho.database.LocalGroupMemberDao;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.core.interaction.MessageActions;
import com.cyvenex.hoho.core.interaction.MessageBuilder;
import com.cyvenex.hoho.core.interaction.WeChatAuth;
import com.cyvenex.hoho.core.message.MessageEventHandler;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.LocalGroupMemberDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.activity.SendToActivity;
import com.cyvenex.hoho.ui.activity.SendToActivity_;
import com.cyvenex.hoho.ui.activity.contacts.ContactDetailActivity_;
import com.cyvenex.hoho.ui.activity.group.GroupApplyListActivity_;
import com.cyvenex.hoho.ui.activity.group.GroupInviteActivity_;
import com.cyvenex.hoho.ui.activity.me.QRCodeActivity_;
import com.cyvenex.hoho.ui.adapter.MemberAdapter;
import com.cyvenex.hoho.ui.fragment.BaseFragment;
import com.cyvenex.hoho.ui.fragment.MemberListFragment;
import com.cyvenex.hoho.ui.fragment.MemberListFragment_;
import com.cyvenex.hoho.ui.view.popup.BasePopup;
import com.cyvenex.hoho.ui.view.popup.BottomMenuPopup;
import com.cyvenex.hoho.ui.view.popup.TransmitMenuPopup;
import com.cyvenex.hoho.utils.AppContextUtils;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.hoho.utils.WeChatShare;

import hoho.appserv.common.service.facade.model.GroupKickRequest;
import hoho.appserv.common.service.facade.model.enums.GroupFigureRole;
import hoho.appserv.common.service.facade.model.enums.GroupInviteSwitch;
import hoho.appserv.common.service.facade.model.enums.GroupType;
import hoho.appserv.common.service.facade.model.enums.RelationEstablishType;
import hoho.appserv.common.service.facade.model.enums.SpreadEnum;

import java.util.HashSet;
import java.util.Set;

public class GroupMemberFragment extends BaseFragment implements
        MemberListFragment.MemberActionListener, TransmitMenuPopup.TransmitMenuListener {

    String groupId;

    String groupType;

    LocalGroupMemberDao memberStore;

    RelativeLayout rootLayout;

    FrameLayout memberContainer;

    String figureId;

    IWXAPI wxApi;

    private MemberListFragment memberListFragment;
    /**
     * True when the viewer's figure id in the group equals the owner's figure id.
     */
    boolean isOwner = false;
    /**
     * `loaded` stops the list from being created twice. `hasGroup` records that a group arrived in
     * the arguments. Both are reset in onDestroyView.
     */
    private boolean loaded = false;
    private boolean hasGroup = false;
    private boolean visibleToUser = false;
    /**
     * When set from the "isNormalLoad" argument, the list is shown without waiting for visibility,
     * and it is created again on every call to loadMembersIfReady.
     */
    private boolean isNormalLoad2 = false;

    /**
     * The argument keys are "groupId", "groupType", "groupDTO" and "isNormalLoad". Without a
     * group, sharing is never set up and `hasGroup` stays false.
     */
    void loadArguments() {
        Bundle arguments = getArguments();
        groupId = arguments.getString("groupId");
        groupType = arguments.getString("groupType");
        group = (LocalGroupDTO) arguments.getSerializable("groupDTO");
        isNormalLoad2 = arguments.getBoolean("isNormalLoad");
        memberStore = new LocalGroupMemberDao(context);

        if (group != null) {
            isOwner = TextUtils.equals(group.getFigureId(), group.getOwnerFigureId());
            figureId = group.getFigureId();
            hasGroup = true;
            shareSession = new MessageEventHandler();
            loadMembersIfReady();
            initShare();
        }
    }

    /**
     * Example: if setUserVisibleHint(true) arrives before the view is bound, hasGroup is false and
     * nothing happens. When loadArguments later finds the group, it calls this method again and
     * the list loads once.
     */
    private void loadMembersIfReady() {
        if (isNormalLoad2) {
            showMemberList();
            loaded = true;
        } else if (visibleToUser && !loaded && hasGroup) {
            showMemberList();
            loaded = true;
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        loadMembersIfReady();
    }

    /**
     * The flags are cleared so that the next view creation loads the member list again.
     */
    @Override
    public void onDestroyView() {
        hasGroup = false;
        loaded = false;
        super.onDestroyView();

    }

    /**
     * Each call builds a new list fragment for the group and replaces whatever is in the `fl`
     * container. This fragment receives its member actions.
     */
    void showMemberList() {
        memberListFragment = MemberListFragment_.builder()
                .withGroupId(groupId).build();
        memberListFragment.setActionListener(this);
        getFragmentManager().beginTransaction().replace(R.id.fl, memberListFragment).commit();
    }

    private WeChatShare wxShareHelper;
    private Bitmap avatarBitmap;
    private String shareUrl;
    private String shareTitle;
    private String shareDescription;


    /**
     * The share description falls back to a fixed summary when the group has no description.
     * fetchShareUrl returns before the URL arrives, so `shareUrl` stays null until its callback
     * runs.
     */
    private void initShare() {
        shareOptions = new String[]{
                getString(R.string.channel_daily), getString(R.string.channel_ordinary),
                getString(R.string.channel_seldom), getString(R.string.str_contacts),
                getString(R.string.wechat_friend), getString(R.string.str_qr_code),
                getString(R.string.system_share)};
        wxApi = WXAPIFactory.createWXAPI(activity, AppConfig.WX_APP_ID, false);
        wxApi.registerApp(AppConfig.WX_APP_ID);
        wxShareHelper = new WeChatShare(activity, wxApi);
        shareTitle = String.format(getString(R.string.str_wx_invite), group.getGroupName());
        if (!TextUtils.isEmpty(group.getGroupDescription())) {
            shareDescription = group.getGroupDescription();
        } else {
            shareDescription = getString(R.string.str_wx_invite_summary);
        }
        fetchShareUrl();
        String avatarUrl = group.getAvatarUrl();
        avatarBitmap = ImageUtils.getAvatarBitmap(avatarUrl, activity.getResources());
    }

    @Override
    public int[] getPrimaryEvents() {
        return new int[]{
                EventCenter.GROUP_MEMBER_CHANGED,
                EventCenter.GROUP_MEMBER_ROLE_CHANGED};
    }

    @Override
    public int[] getSecondaryEvents() {
        return new int[]{
                EventCenter.GROUP_MEMBERS_UPDATED};
    }

    /**
     * The callback can come from another thread, so the reload is posted to the UI thread, and
     * only while an activity is attached. memberListFragment is null until the list has been
     * shown.
     */
    @Override
    public void onEvent(int eventId, Object... o) {
        if (eventId == EventCenter.GROUP_MEMBERS_UPDATED ||
                eventId == EventCenter.GROUP_MEMBER_CHANGED ||
                eventId == EventCenter.GROUP_MEMBER_ROLE_CHANGED) {
            if (getActivity() != null) {
                AppContextUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (memberListFragment != null) {
                            memberListFragment.loadMembers();
                        }
                    }
                });
            }

        }

    }

    private LocalGroupDTO group;
    String[] shareOptions;
    private MessageEventHandler shareSession;

    /**
     * Trace: in a PUBLIC or NETWORKPUB group, the owner opens the invite screen and others get the
     * share-card popup with the window dimmed to 0.7. In a PRIVATE group, the owner, or anyone
     * when the invite switch is ON, opens the invite screen. In other group types nothing happens.
     * The tapped member itself is not used.
     */
    @Override
    public void onMemberTapped(LocalGroupMemberDTO member) {
        if (!group.getGroupType().equals(GroupType.PUBLIC.name()) && !group.getGroupType().equals(GroupType.NETWORKPUB.name())) {
            if (group.getGroupType().equals(GroupType.PRIVATE.name())) {
                if (isOwner || !TextUtils.isEmpty(group.getInviteType()) &&
                        group.getInviteType().equals(GroupInviteSwitch.ON.toString())) {
                    inviteMember();
                }
            }
            return;
        }

        if (isOwner) {
            inviteMember();
        } else {
            baseActivity.setWindowAlpha(0.7f);
            shareGroupCard();
        }
    }

    @Override
    public void onMemberDeleteRequested(LocalGroupMemberDTO member) {
        // Opens the group's apply list for this figure, whatever member was passed.
        GroupApplyListActivity_.intent(context).groupId(groupId).figureId(figureId).start();
    }


    @Override
    public void onMemberEditRequested(LocalGroupMemberDTO member) {
        ContactDetailActivity_.builder(context)
                .figureId(figureId)
                .relationType(RelationEstablishType.GROUP.name())
                .memberDTO(member)
                .start();
    }

    @Override
    public void onMemberActionAt(LocalGroupMemberDTO localGroupMemberDTO, int position) {
        showMemberMenu(localGroupMemberDTO, position);
    }


    /**
     * Shares the stored `shareUrl` with fixed download texts and a bundled image. When WeChat is
     * not installed, only a toast is shown.
     */
    @Override
    public void onListChanged() {
        if (!new WeChatAuth(context, null).getApi().isWXAppInstalled()) {
            showToast(getString(R.string.str_no_wechat));
        } else {
            wxShareHelper.shareWebpage(
                    shareUrl,
                    getString(R.string.str_download_title_tip),
                    getString(R.string.str_download_des_tip),
                    BitmapFactory.decodeResource(getResources(), R.drawable.all_figure));
        }
    }

    /**
     * The spread action is ACTION_SHARE. A failure leaves `shareUrl` unchanged.
     */
    void fetchShareUrl() {
        SyncApi.getInstance().spreadGroup(groupId, figureId,
                SpreadEnum.ACTION_SHARE.toString(), activity,
                new SyncApi.CallBack() {

                    @Override
                    public void success(Object url) {
                        onShareUrlLoaded((String) url);
                    }

                    public void onShareUrlLoaded(String url) {
                        shareUrl = url;
                    }

                    @Override
                    public void failed(String errorMsg, int errorCode) {

                    }
                });
    }

    /**
     * `position` must index the adapter's `members` list. The role is saved to the local store
     * before the UI thread updates that row and reloads the list. A failure only shows the
     * server's message.
     */
    void setMemberRole2(final String groupId, final String figureId, final String role, final int position) {
        SyncApi.getInstance().setMemberRole(groupId, figureId, role, context, new SyncApi.CallBack() {
            @Override
            public void success(Object result) {
                onRoleUpdated((Boolean) result);
            }

            public void onRoleUpdated(Boolean aBoolean) {
                memberStore.updateFigureRole(groupId, figureId, role);
                AppContextUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MemberAdapter memberAdapter = memberListFragment.getAdapter();
                        if (null != memberAdapter) {
                            memberAdapter.members.get(position).setFigureRole(role);
                            memberListFragment.loadMembers();
                        }
                    }
                });
            }

            @Override
            public void failed(String errorMsg, int errorCode) {
                showToast(errorMsg);
            }
        });
    }

    /**
     * `figureId` here is the acting figure sent in the request. Every id in `memberFigureIds` is
     * removed locally after the server confirms.
     */
    void kickMember(final String groupId, final String figureId, final Set<String> memberFigureIds, final int position) {
        GroupKickRequest request = new GroupKickRequest();
        request.setFigureId(figureId);
        request.setGroupId(groupId);
        request.setMemberFigureIds(memberFigureIds);
        SyncApi.getInstance().kick(request, context, new SyncApi.CallBack() {
            @Override
            public void success(Object result) {
                onKicked((Boolean) result);
            }

            public void onKicked(Boolean aBoolean) {
                // Local rows are removed even if the fragment has lost its activity; the list reloads only while attached.
                AppContextUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (String memberFigureId : memberFigureIds) {
                            memberStore.removeMemberFromGroup(groupId, memberFigureId, false);
                        }
                        if (getActivity() != null) {
                            memberListFragment.loadMembers();
                        }
                    }
                });
            }

            @Override
            public void failed(String errorMsg, int errorCode) {
                showToast(errorMsg);
            }
        });

    }


    /**
     * A missing avatar or description is passed as an empty string rather than null. The popup is
     * anchored to the root layout.
     */
    private void shareGroupCard() {
        TransmitMenuPopup transmitMenuPopup = new TransmitMenuPopup(context, 1, this);
        transmitMenuPopup.setMode(5);
        MessageObj messageObj = MessageBuilder.getInstance().createIdCardMessage(null, null, group.getFigureId(),
                "", "GROUP", "",
                group.getGroupId(), group.getGroupName(), TextUtils.isEmpty(group.getAvatarUrl()) ? "" : group.getAvatarUrl(),
                TextUtils.isEmpty(group.getGroupDescription()) ? "" : group.getGroupDescription(), null, null);
        transmitMenuPopup.bindMessage(messageObj);
        transmitMenuPopup.show(rootLayout);
    }

    /**
     * The invite screen gets the group from GroupCache, not the copy from the arguments.
     */
    private void inviteMember() {
        GroupInviteActivity_.intent(context).figureId(figureId).groupId(groupId).fromType("group_join")
                .groupDTO(GroupCache.getInstance().getGroup(groupId)).start();
    }

    /**
     * 显示群成员菜单
     */
    public void showMemberMenu(final LocalGroupMemberDTO member, final int position) {
        // The first option toggles the orator role based on the member's current role, compared
        // without regard to case. The second option always removes the member.
        String[] options;
        if (member.getFigureRole().equalsIgnoreCase(GroupFigureRole.ORATOR.toString())) {
            options = new String[]{getString(R.string.str_cancel_spokesman), getString(R.string.str_remove_member)};
        } else {
            options = new String[]{getString(R.string.str_set_spokesman), getString(R.string.str_remove_member)};
        }

        final BottomMenuPopup popupWindow = new BottomMenuPopup(baseActivity, options);
        ((BasePopup) popupWindow).show(rootLayout);
        popupWindow.setItemClickListener(new BottomMenuPopup.MenuItemListener() {
            @Override
            public void onItemSelected(View view, int index, String label) {
                popupWindow.dismiss();
                // Choices are matched by their label text, so the three labels must differ. A
                // removal is sent with the group owner's figure id as the acting figure.
                if (label.equals(getString(R.string.str_set_spokesman))) {
                    setMemberRole2(groupId, member.getFigureId(), GroupFigureRole.ORATOR.toString(), position);
                } else if (label.equals(getString(R.string.str_cancel_spokesman))) {
                    setMemberRole2(groupId, member.getFigureId(), GroupFigureRole.MEMBER.toString(), position);
                } else if (label.equals(getString(R.string.str_remove_member))) {
                    Set<String> memberFigureIds = new HashSet<String>();
                    memberFigureIds.add(member.getFigureId());
                    kickMember(groupId, group.getOwnerFigureId(), memberFigureIds, position);
                }
            }
        });

    }

    @Override
    public void onGroupSelected(String memType, LocalGroupDTO groupDTO, MessageObj actMess) {
        // The ordinary and seldom types open the send-to screen for this group. Any other type
        // forwards the message at once to the chosen group.
        if (memType.equals(SendToActivity.TYPE_ORDINARY) || memType.equals(SendToActivity.TYPE_SELDOM)) {
            SendToActivity_.intent(this).type(memType).groupDTO(group).start();
        } else {
            MessageActions.forwardMessage(groupDTO, actMess, shareSession, false);
        }
    }

    @Override
    public void onMenuItemSelected(int flat, MessageObj messageObj) {
        // Flag 23 opens the QR code screen, 24 opens contact selection, and 25 shares to WeChat.
        // The avatar is decoded again before sharing. Any other flag does nothing.
        switch (flat) {
            case 23:
                QRCodeActivity_.newBuilder(this).groupDTO(group).start();
                break;
            case 24:
                SendToActivity_.intent(this).type(SendToActivity.TYPE_CONTACTS).groupDTO(group).start();
                break;
            case 25:
                avatarBitmap = ImageUtils.getAvatarBitmap(group.getAvatarUrl(), getResources());
                wxShareHelper.shareWebpage(
                        shareUrl,
                        shareTitle,
                        shareDescription,
                        avatarBitmap);
                break;
            default:
                break;
        }
    }

}
