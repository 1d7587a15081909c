/*
 * Lets the user pick one of their own figures, or a network when a network list is supplied, and
 * acts on the choice according to the source and target route strings. onAuthStarted sets up the
 * top bar and picks the mode. With networkJson non-empty it lists networks and returns the clicked
 * one to the caller; otherwise it lists ContactManager's active figures and onItemClick dispatches
 * on the route pair. A route either returns the figure as a result, opens a chat or group chat, or
 * first switches the figure on the server and updates local caches before opening the chat.
 */
package com.cyvenex.hoho.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.database.LocalGroupDao;
import com.cyvenex.hoho.database.LocalGroupMemberDao;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.LocalGroupMemberDTO;
import com.cyvenex.hoho.model.enums.LocalContactsType;
import com.cyvenex.hoho.ui.activity.chat.ChatChatActivity_;
import com.cyvenex.hoho.ui.activity.group.GroupChatActivity_;
import com.cyvenex.hoho.ui.activity.group.GroupJoinActivity_;
import com.cyvenex.hoho.ui.adapter.NetworkChooseAdapter;
import com.cyvenex.hoho.ui.adapter.RoleAdapter;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.GsonUtil;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.NetworkDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Receives figure-row clicks through RoleAdapter.OnItemClickListener2; the adapter is attached
 * only in figure mode, so network mode never reaches onItemClick.
 */
public class ChooseRoleActivity extends BaseActivity implements RoleAdapter.OnItemClickListener2 {

    private String TAG = ChooseRoleActivity.class.getSimpleName();
    TopView topBar;
    RecyclerView recyclerView;
    /**
     * Route keys compared against fixed strings in onItemClick; together they decide what happens
     * to the chosen figure.
     */
    String sourceActivity;
    String targetActivity;
    /**
     * Route payload, cast to Contact for the chat routes and to LocalGroupDTO for the group route,
     * so the caller must pass the type its route expects.
     */
    Serializable serializable;

    String relationType;

    /**
     * Read only by the contact_detail_activity routes: forwarded to the chat screen, and
     * contactFigureId also prefixes the remark key.
     */
    String contactFigureId;
    String contactAvatar;
    String contactName;
    String contactUserId;
    /**
     * JSON array of NetworkDTO; a non-empty value switches the screen from figures to networks.
     */
    String networkJson;
    /**
     * Filled by showFigureList in the table's iteration order; onItemClick indexes it with the
     * adapter position, so it must stay the same list handed to RoleAdapter.
     */
    private List<FigureMode> figureModes;
    /**
     * Set in onAuthStarted and used as the Context for the API calls, the DAO and the chat intents
     * started from callbacks, so it must be set before any item click.
     */
    private ChooseRoleActivity self;

    public void onAuthStarted() {
        self = this;
        topBar.setAppTitle("");
        topBar.setLeftImgResource(R.drawable.icon_back);
        topBar.setLeftBackListener();
        topBar.setRightText(getString(R.string.cancel));
        // Cancel closes the screen without setting any result.
        topBar.getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                slideOutDown();
            }
        });

        // networkJson alone picks the mode; the route fields play no part here.
        if (TextUtils.isEmpty(networkJson)) {
            showFigureList();
        } else {
            showNetworkList();
        }
    }

    private void showNetworkList() {
        topBar.setAppTitle(R.string.str_select_circle);
        // The parsed list is cast to List<NetworkDTO>, and the click handler reads its elements
        // back as NetworkDTO.
        List<NetworkDTO> networkList = (List<NetworkDTO>) GsonUtil.fromJsonArray(networkJson, NetworkDTO.class);
        NetworkChooseAdapter adapter = new NetworkChooseAdapter(networkList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The click arrives through a touch listener on the RecyclerView, and the clicked item is
        // read back from the adapter by position.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                NetworkDTO networkDTO = (NetworkDTO) baseQuickAdapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("network_id", networkDTO.getNetworkId());
                intent.putExtra("network_name", networkDTO.getName());
                // Result code 0 carries the picked network under network_id and network_name.
                setResult(0, intent);
                slideOutDown();
                finishOrReturnToMain();
            }
        });
    }

    private void showFigureList() {
        figureModes = new ArrayList<>();
        // If the table is null no adapter is attached, the list stays empty and no figure can be
        // picked.
        Map<String, FigureMode> activeFigureTable = ContactManager.getInstance().getActiveFigureTable();
        if (activeFigureTable == null) {
            Logger2.error(TAG, "activeFigureTable ＝ null");
        } else {
            for (FigureMode figureMode : activeFigureTable.values()) {
                figureModes.add(figureMode);
            }

            RoleAdapter adapter = new RoleAdapter(this, figureModes);

            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
            adapter.setListener(this);
        }
    }


    // 选择角色之后的监听
    @Override
    public void onItemClick(View v, int pos) {
        // pos comes from RoleAdapter, which was built on figureModes, so it indexes the same list.
        FigureMode figureMode = figureModes.get(pos);
        if (figureMode != null) {
            // Tested before the emptiness check, so the topic screen gets its result even when
            // targetActivity is absent; code 10001 carries the figure's id, name and avatar.
            if (sourceActivity != null && "topic_create_activity".equals(sourceActivity)) {
                Intent intent = new Intent();
                intent.putExtra("current_figure_id", figureMode.getFigureId());
                intent.putExtra("current_figure_name", figureMode.getFigureName());
                intent.putExtra("current_figure_AVATAR", figureMode.getAvatarUrl());
                setResult(10001, intent);
                slideOutDown();
                finishOrReturnToMain();
            } else if (TextUtils.isEmpty(sourceActivity) || TextUtils.isEmpty(targetActivity)) {
                // Reached when either route string is empty; this guard lets every later branch
                // call equals on both strings.
                showToastRes(R.string.tip_jump_activity_fail);
                finishOrReturnToMain();
            } else if (sourceActivity.equals("contact_detail_activity") && targetActivity.equals("chat_chat_activity")) {
                if (!TextUtils.isEmpty(contactFigureId)) {
                    ChatChatActivity_.intentBuilder(this).contactFigureId(contactFigureId).figureId(figureMode.getFigureId()).contactAvatar(contactAvatar).contactName(contactName).contactUserId(contactUserId).relationType(relationType).start();
                    finishOrReturnToMain();
                } else {
                    showToastRes(R.string.tip_jump_activity_fail);
                    finishOrReturnToMain();
                }
            } else if (targetActivity.equals("add_friends_activity") || targetActivity.equals("group_name_card_activity")
                    || targetActivity.equals("video_with_recommend_activity") || targetActivity.equals("network_home_activity")) {
                // This branch matches on target alone, whatever the source, and returns only the
                // figure id with code 10001.
                Intent intent = new Intent();
                intent.putExtra("current_figure_id", figureMode.getFigureId());
                setResult(10001, intent);
                slideOutDown();
                finishOrReturnToMain();
            } else if (sourceActivity.equals("main_group_fragment") && targetActivity.equals("group_join_activity")) {
                GroupJoinActivity_.intent(this).start();
                finishOrReturnToMain();
            } else if (sourceActivity.equals("chat_detail_activity") && targetActivity.equals("chat_chat_activity")) {
                //需要参数serializable:Contact
                if (serializable != null) {
                    Contact contact = (Contact) serializable;
                    // Picking the figure the dialog already uses opens the chat at once. Otherwise
                    // the contact's figure table is checked: if it already holds the chosen figure
                    // with a contacts type whose ordinal is below UMKNOWN, the chat opens with
                    // that figure directly; any other case goes through switchContactFigure, which
                    // calls the server first.
                    if (!figureMode.getFigureId().equals(contact.figureId)) {
                        Map<String, FigureMode> stringFigureModeMap = ContactManager.getInstance().getContactFigureTable(contact.contactFigureId);
                        if (stringFigureModeMap.containsKey(figureMode.getFigureId()) &&
                                stringFigureModeMap.get(figureMode.getFigureId()).getContactsType().ordinal() < LocalContactsType.UMKNOWN.ordinal()) {
                            openChatWithFigure(contact, figureMode);
                        } else {
                            switchContactFigure(contact, figureMode);
                        }
                    } else {
                        openChatWithFigure(contact, figureMode);
                    }
                } else {
                    showToastRes(R.string.tip_jump_activity_fail);
                    finishOrReturnToMain();
                }
            } else if (sourceActivity.equals("group_detail_activity") && targetActivity.equals("group_chat_activity")) {
                //需要参数serializable:LocalGroupDTO
                if (serializable != null) {
                    LocalGroupDTO group = (LocalGroupDTO) serializable;
                    // The same figure opens the group chat at once; a different one is switched on
                    // the server first and the local group is rewritten on success.
                    if (group.getFigureId().equals(figureMode.getFigureId())) {
                        openGroupChat(group);
                    } else {
                        switchGroupFigure(group, figureMode);
                    }
                } else {
                    showToastRes(R.string.tip_jump_activity_fail);
                    finishOrReturnToMain();
                }
            } else if (sourceActivity.equals("chat_chat_activity") && targetActivity.equals("chat_chat_activity")) {
                //切换联系人的角色
                if (serializable != null) {
                    Contact contact = (Contact) serializable;
                    // The contact is marked NORMAL before the switch, and this same object is
                    // later used to open the chat.
                    contact.contactsType = LocalContactsType.NORMAL;
                    switchContactFigure(contact, figureMode);
                } else {
                    showToastRes(R.string.tip_jump_activity_fail);
                    finishOrReturnToMain();
                }
            } else if (sourceActivity.equals("contact_detail_activity") && targetActivity.equals("user_edit_remark_activity")) {
                // 联系人修改备注之后跳转到修改备注页面
                String submitRemark = contactFigureId+figureMode.getFigureId();
                // The key is the plain concatenation, for example contactFigureId "c1" and figure
                // "f9" give "c1f9".
                UserEditRemarkActivity_.builder(this).submitRemark(submitRemark).start();
                finishOrReturnToMain();
            } else {
                showToastRes(R.string.tip_jump_activity_fail);
                finishOrReturnToMain();
            }
        }
    }

    //切换联系人角色
    void switchContactFigure(final Contact contact, final FigureMode figureMode) {
        // Asks the server to move the dialog with contact.contactFigureId from contact.figureId to
        // the chosen figure. Only on success are the figure and the dialog mapping updated in
        // ContactManager and the chat opened; on failure a toast shows the error and the screen
        // stays open.
        SyncApi.getInstance().dialogFigureSwitch(contact.figureId, figureMode.getFigureId(), contact.contactFigureId, self, new SyncApi.CallBack() {
            @Override
            public void success(Object obj) {
                ContactManager.getInstance().updateFigure(figureMode);
                ContactManager.getInstance().switchDialogFigure(contact.figureId, figureMode.getFigureId(), contact.contactFigureId);

                openChatWithFigure(contact, figureMode);
            }

            @Override
            public void failed(String error, int code) {
                showToast(error);
            }
        });
    }


    //切换群角色
    void switchGroupFigure(final LocalGroupDTO group, final FigureMode figureMode) {
        // Asks the server to switch the group from its current figure to the chosen one; local
        // data is rewritten only on success, and failure just shows the error.
        SyncApi.getInstance().groupFigureSwitch(group.getFigureId(), group.getGroupId(), figureMode.getFigureId(), self, new SyncApi.CallBack() {
            @Override
            public void success(Object obj) {
                updateGroupFigure(group, figureMode);
            }

            @Override
            public void failed(String error, int code) {
                showToast(error);
            }
        });
    }

    /**
     * Rewrites the local copy of the group for the new figure, updates caches and listeners, then
     * opens the group chat.
     */
    private void updateGroupFigure(LocalGroupDTO localGroup, FigureMode figure) {
        // The old id is captured before setFigureId further down, since the owner check and the
        // member match both need it.
        String srcFigureId = localGroup.getFigureId();
        String figureId = figure.getFigureId();
        // If the old figure owned the group, ownership moves to the new figure.
        if (srcFigureId.equals(localGroup.getOwnerFigureId())) {
            //群主
            localGroup.setOwnerFigureId(figureId);
        }

        LocalGroupMemberDao localGroupMemberDao = new LocalGroupMemberDao(self);

        List<LocalGroupMemberDTO> memberList = localGroup.getMemberList();
        // Each member row of the old figure takes the new figure's profile and a member id of
        // groupID plus figureId, for example group "g1" and figure "f2" give "g1f2"; the old
        // member id and figure id are passed so the DAO can find the stored row.
        for (LocalGroupMemberDTO localGroupMember : memberList) {
            if (localGroupMember.getFigureId().equals(srcFigureId)) {
                String srcMemId = localGroupMember.getGroupMemberID();
                localGroupMember.setFigureId(figureId);
                localGroupMember.setNickName(figure.getFigureName());
                localGroupMember.setGroupMemberID(localGroupMember.getGroupID() + figureId);
                localGroupMember.setIndividualitySignature(figure.getFigureInfo());
                localGroupMember.setAvatarUrl(figure.getAvatarUrl());
                localGroupMember.setGender(figure.getFigureGender().name());
                localGroupMemberDao.updateMemberAndFigure(localGroupMember, srcMemId, srcFigureId);
            }
        }

        localGroup.setFigureId(figureId);
        ContactManager.getInstance().updateFigure(figure);

        // The stored group is deleted and the cache takes the rewritten object; listeners get
        // FIGURE_SWITCHED with the new figure as the only argument.
        final LocalGroupDao groupDao = new LocalGroupDao();
        groupDao.deleteGroup(localGroup);
        GroupCache.getInstance().updateGroup(localGroup);
        EventCenter.getInstance().notifyEvent(EventCenter.FIGURE_SWITCHED, new Object[]{figure});
        openGroupChat(localGroup);
    }

    void openChatWithFigure(Contact contact, FigureMode figureMode) {
        // With CLEAR_TOP an existing chat screen in the task is brought forward with everything
        // above it closed, rather than a second one being stacked.
        ChatChatActivity_.intentBuilder(self).contactFigureId(contact.contactFigureId).figureId(figureMode.getFigureId()).contactAvatar(contact.getAvatar()).contactName(contact.username).contactUserId(contact.contactUserId).relationType(contact.getRelationShip()).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
        finishOrReturnToMain();
    }

    void openGroupChat(LocalGroupDTO group) {
        // Uses the same flags as openChatWithFigure, so an open group chat is reused in the same
        // way.
        GroupChatActivity_.intent(self).group(group).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
        finishOrReturnToMain();
    }
}
