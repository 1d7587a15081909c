package com.cyvenex.hoho.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.core.interaction.MessageBuilder;
import com.cyvenex.hoho.core.message.MessageEventHandler;
import com.cyvenex.hoho.core.message.StageSpeakHelper;
import com.cyvenex.hoho.database.LocalGroupMemberDao;
import com.cyvenex.hoho.database.SpeakItemDao;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.LocalGroupMemberDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.adapter.GroupMemberListAdapter;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.ui.view.reply.MessageExtras;
import com.cyvenex.hoho.utils.GroupUtils;
import com.cyvenex.hoho.utils.ToastUtils;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.GroupCreateRequest;
import hoho.appserv.common.service.facade.model.GroupDTO;
import hoho.appserv.common.service.facade.model.GroupDetailDTO;
import hoho.appserv.common.service.facade.model.TodoRequest;
import hoho.appserv.common.service.facade.model.enums.GroupFigureMsgLevel;
import hoho.appserv.common.service.facade.model.enums.GroupFigureRole;
import hoho.appserv.common.service.facade.model.enums.GroupHomePageType;
import hoho.appserv.common.service.facade.model.enums.GroupType;
import hoho.appserv.common.service.facade.model.enums.TodoStatus;
import hoho.appserv.common.service.facade.model.enums.TodoType;
import hoho.appserv.common.service.facade.model.enums.YesNoEnum;
import hoho.message.Protocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TodoToActivity extends BaseActivity implements GroupMemberListAdapter.MemberActionListener {
    TopView topView;

    RecyclerView memberList;

    TextView inviteTip;

    private TextView rightText;

    /**
     * This field and the other plain fields below are filled from intent extras of the same name
     * before onCreate continues.
     */
    String contactFigureId;

    MessageObj message;

    String groupId;

    String messageContent;

    String groupType;

    String contactUserId;

    String currentFigureId;

    /* CHAT - 聊天邀成员, TODO - 指定对象的待办, AT - @消息, SPEAKER - 选择主讲人 */
    String type;

    /**
     * Figure IDs that are left out of the list, but only in SPEAKER mode and only when the list is
     * non-empty.
     */
    ArrayList<String> filterMemberList;

    /**
     * Toggled by onMemberSelected; a HashSet, so the members come out in no fixed order when
     * building names, IDs or the group name.
     */
    Set<LocalGroupMemberDTO> selectedMembers;

    GroupMemberListAdapter adapter;

    /**
     * Set to true by onMemberClicked; createTodo2 then sends atAll instead of a subject list.
     */
    private boolean atAll;

    /**
     * The owner comes first, then orators and guests; normalMembers holds every other role.
     */
    private List<LocalGroupMemberDTO> spokesMembers = new ArrayList<>();
    private List<LocalGroupMemberDTO> normalMembers = new ArrayList<>();
    LocalGroupMemberDao memberStore;

    private ArrayList<String> selectedIds = new ArrayList<>();
    private String mentionText;

    private MessageObj sentMessage;

    private String todoId;
    private TodoRequest todoRequest;

    protected void onAuthStarted() {
        if (type.equals("TODO")) {
            inviteTip.setVisibility(View.GONE);
            topView.setAppTitle(getString(R.string.str_todo_to));
            atAll = false;
            EventCenter.getInstance().register(this, EventCenter.MSG_ID_UPDATED);
            topView.setRightText(R.string.tip_finish);
        } else if (type.equals("CHAT")) {
            inviteTip.setVisibility(View.VISIBLE);
            topView.setAppTitle(R.string.select_contacts);
            rightText = topView.getRightText();
            rightText.setVisibility(View.VISIBLE);
            rightText.setTextColor(getResources().getColor(R.color.bg_tb_normal));
            rightText.setText(getString(R.string.str_confirm));
            // Confirm starts greyed out and unclickable; onMemberSelected enables it once at least
            // one member is picked.
            rightText.setClickable(false);
        } else if (type.equals("SPEAKER")) {
            inviteTip.setVisibility(View.GONE);
            topView.setAppTitle(getString(R.string.select_spokesman));
            rightText = topView.getRightText();
            rightText.setVisibility(View.VISIBLE);
            rightText.setTextColor(getResources().getColor(R.color.bg_tb_normal));
            rightText.setText(getString(R.string.str_confirm));
            rightText.setClickable(false);
        } else {
            inviteTip.setVisibility(View.GONE);
            topView.setAppTitle(getString(R.string.select_channel_members));
            rightText = topView.getRightText();
            rightText.setVisibility(View.VISIBLE);
            rightText.setTextColor(getResources().getColor(R.color.bg_tb_normal));
            rightText.setText(getString(R.string.str_confirm));
            rightText.setClickable(false);
        }
        topView.setLeftText(R.string.cancel);
        topView.getRightText().setEnabled(true);
        topView.setLeftTextBackListener();

        memberStore = new LocalGroupMemberDao(this);
        LinearLayoutManager linearLayoutManager;
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        memberList.setLayoutManager(linearLayoutManager);
        // A fresh set on each call, so any earlier selection is dropped before the list is
        // rebuilt.
        selectedMembers = new HashSet<>();
        loadMembers();
        Logger2.debug("dev", getCallingActivity() + "");
    }

    /**
     * If the store returns null, the lists and the adapter are left untouched. For example, owner
     * A, orator B, member C and guest D give spokesMembers [A, B, D] and normalMembers [C].
     * getFigureId and getFigureRole are dereferenced directly, so each member needs both.
     */
    private void loadMembers() {
        List<LocalGroupMemberDTO> members = memberStore.findMembersByGroup(groupId);
        boolean isInFilter = false;

        if (members != null) {
            spokesMembers.clear();
            normalMembers.clear();
            List<LocalGroupMemberDTO> tmpList = new ArrayList<>();
            for (int i = 0, size = members.size(); i < size; i++) {
                LocalGroupMemberDTO member = members.get(i);

                if (member == null) continue;

                // 聊天邀请时不显示当前用户
                if (member.getFigureId().equals(currentFigureId) && type.equals("CHAT")) continue;

                // isInFilter ends true only if a filter entry matched. For example, with filter
                // [X], member X is skipped and member Y is kept.
                if (type.equals("SPEAKER") && (filterMemberList != null && (filterMemberList
                        .size() > 0))) {
                    for (String figureId : filterMemberList) {
                        if (member.getFigureId().equals(figureId)) {
                            isInFilter = true;
                            break;
                        } else {
                            isInFilter = false;
                        }
                    }
                    if (isInFilter) continue;
                }
                // 核心圈成员
                if (member.getFigureRole().equals(GroupFigureRole.ORATOR.toString()) || member
                        .getFigureRole()
                        .equals(GroupFigureRole.GUEST.toString())) {
                    tmpList.add(member);
                } else if (member.getFigureRole().equals(GroupFigureRole.OWNER.toString())) {
                    spokesMembers.add(member);

                } else {
                    normalMembers.add(member);
                }
            }
            // 主讲人和嘉宾排在群主之后
            spokesMembers.addAll(tmpList);
            setupAdapter();
        }
    }

    /**
     * A second tap within 2000 ms is ignored.
     */
    void onConfirm() {
        if (ToastUtils.isFastClick(2000)) {
            return;
        }
        if (type.equals("TODO")) {
            if (TodoCreateActivity.instance != null) {
                sendSingleMessage();
            } else {
                createTodo2(message);
            }
        } else if (type.equals("CHAT")) {
            if (selectedMembers.size() > 3) {
                showToastRes(R.string.tip_select_3_at_most);
            } else {
                showLoading();
                List<String> figureIds = new ArrayList<String>();
                // For example, current figure "Ann" with picked "Bo" and "Cy" gives "Ann、Bo、Cy",
                // where the order after Ann follows the set's iteration.
                String groupName = ContactManager.getInstance().getFigure(currentFigureId)
                        .getFigureName();
                for (LocalGroupMemberDTO groupMember : selectedMembers) {
                    figureIds.add(groupMember.getFigureId());
                    groupName += "、" + groupMember.getNickName();
                }
                createInsideGroup(figureIds, groupName);
            }
        } else if (type.equals("AT")) {
            // buildMentionText fills selectedIds from the selection, unless onMemberClicked
            // already set mentionText and selectedIds.
            buildMentionText();
            Intent intent = new Intent();
            intent.putStringArrayListExtra("atFigureIds", selectedIds);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (type.equals("SPEAKER")) {
            buildMentionText();
            Intent intent = new Intent();
            intent.putStringArrayListExtra("speakerIds", selectedIds);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * The subclass runs this on a background task. On success it chains straight into
     * fetchGroupDetail with the new group ID; on failure it shows the server message and hides the
     * loading view that onConfirm showed.
     */
    void createInsideGroup(List<String> figureIds, String groupName) {
        GroupCreateRequest insideGroupCreateRequest = new GroupCreateRequest();
        insideGroupCreateRequest.setFigureId(currentFigureId);
        insideGroupCreateRequest.setGroupName(groupName);
        insideGroupCreateRequest.setNickName(ContactManager.getInstance().getFigure
                (currentFigureId).getFigureName
                ());
        insideGroupCreateRequest.setAvatarUrl("");
        insideGroupCreateRequest.setGroupType(GroupType.INSIDE.toString());
        insideGroupCreateRequest.setMemberFigureIds(new HashSet(figureIds));
        insideGroupCreateRequest.setHomePage(GroupHomePageType.CHAT.toString());
        insideGroupCreateRequest.setTodoVisible(YesNoEnum.NO.toString());
        insideGroupCreateRequest.setMemberVisible(YesNoEnum.NO.toString());
        insideGroupCreateRequest.setMessageLevel(GroupFigureMsgLevel.ETVITV.toString());
        // The current group becomes the parent of the new inside group.
        insideGroupCreateRequest.setParentGroupId(groupId);

        SyncApi.getInstance().insideGroupCreate(insideGroupCreateRequest, context, new SyncApi
                .CallBack() {
            @Override
            public void success(Object obj) {
                GroupDTO groupDTO = (GroupDTO) obj;
                onGroupCreated(groupDTO);
            }

            public void onGroupCreated(GroupDTO groupDTO) {
                fetchGroupDetail(groupDTO.getGroupId(), currentFigureId);
            }

            @Override
            public void failed(String message, int code) {
                showToast(message);
                hideLoading();
            }
        });
    }

    void fetchGroupDetail(String groupId, String currentFigureId) {
        SyncApi.getInstance().detail(groupId, currentFigureId, HHApplication.getAppContext(), new SyncApi
                .CallBack() {
            @Override
            public void success(Object obj) {
                GroupDetailDTO groupDetailDTO = (GroupDetailDTO) obj;
                handleDetail(groupDetailDTO);
            }

            public void handleDetail(GroupDetailDTO groupDetailDTO) {
                onGroupDetailLoaded(groupDetailDTO);
            }

            @Override
            public void failed(String message, int code) {
                showToast(message);
                hideLoading();
            }
        });
    }

    /**
     * Saves the detail locally and caches it, then reads the cached copy back. On the UI thread it
     * returns that copy under "key_private_group" with result code 103.
     */
    private void onGroupDetailLoaded(GroupDetailDTO groupDetailDTO) {
        LocalGroupDTO group = GroupUtils.getInstance().saveGroupDetail(groupDetailDTO, null);
        GroupCache.getInstance().putGroup(group);
        final LocalGroupDTO dto = GroupCache.getInstance().getGroup(group.getGroupId());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                Intent intent = new Intent();
                Bundle extras = new Bundle();
                extras.putSerializable("key_private_group", dto);
                intent.putExtras(extras);
                setResult(103, intent);
                finishOrReturnToMain();
            }
        });
    }

    void createTodo2(MessageObj message) {
        if (message != null) {
            todoRequest = new TodoRequest();
            todoRequest.setMessageId(message.getMsgId());
            todoRequest.setFigureId(currentFigureId);
            todoRequest.setType(TodoType.GROUP.toString());
            todoRequest.setGroupId(groupId);
            if (!atAll) {
                todoRequest.setAtAll(false);
                Set<String> figureIds = new HashSet<>();
                for (LocalGroupMemberDTO member : selectedMembers) {
                    figureIds.add(member.getFigureId());
                }
                todoRequest.setSubjects(figureIds);
            } else {
                todoRequest.setAtAll(true);
            }
            final MessageObj finalMsg = message;
            SyncApi.getInstance().createTodo(todoRequest, this, new SyncApi.CallBack() {
                @Override
                public void success(Object obj) {
                    todoId = (String) obj;
                    sendTodoMessage(todoId, finalMsg);
                }

                @Override
                public void failed(String message, int code) {
                    showToast(message);
                }
            });
        }
    }

    private void sendTodoMessage(final String todoId, MessageObj msg) {
        MessageExtras me = new MessageExtras();
        me.setReplyMessage(msg);
        buildMentionText();
        sentMessage = MessageBuilder.getInstance().createTodoMessage
                (null, null, groupId, currentFigureId, todoId, mentionText, TodoStatus.ASSIGN
                        .toString(), selectedIds, me);

        // While the group's stage is on and the user has privilege, the message is tagged with the
        // latest speak item for the category "groupId_stageTime", for example "g1_42" for group g1
        // with stage time 42.
        if (!TextUtils.isEmpty(groupId) && StageSpeakHelper.getInstance().isStageOnById
                (groupId) && GroupUtils
                .getInstance().hasPrivilege(groupId)) {
            String category = groupId + "_" + GroupCache.getInstance().getCachedGroup(groupId)
                    .getStageTime();
            String speakItemId = new SpeakItemDao().getLatestSpeakItemId(category, System
                    .currentTimeMillis());
            sentMessage.dialogMessageObj.messageEntity().setSpeakItemId(speakItemId);
        }
        new MessageEventHandler().onMessageReceived(sentMessage);
        EventCenter.getInstance().post(EventCenter.NEW_MESSAGE, sentMessage);
    }

    private void sendSingleMessage() {
        message = MessageBuilder.getInstance().createTextMessage(null, null, groupId,
                currentFigureId, messageContent, null);
        if (!TextUtils.isEmpty(groupId) && StageSpeakHelper.getInstance().isStageOnById
                (groupId) && GroupUtils
                .getInstance().hasPrivilege(groupId)) {
            String category = groupId + "_" + GroupCache.getInstance().getCachedGroup(groupId)
                    .getStageTime();
            String speakItemId = new SpeakItemDao().getLatestSpeakItemId(category, System
                    .currentTimeMillis());
            message.dialogMessageObj.messageEntity().setSpeakItemId(speakItemId);
        }
        new MessageEventHandler().onMessageReceived(message);
        EventCenter.getInstance().post(EventCenter.NEW_MESSAGE, message);
    }

    /**
     * SPEAKER mode shows only the SPOKES list, so ordinary members cannot be picked there.
     */
    private void setupAdapter() {
        HashMap<String, List<LocalGroupMemberDTO>> dataSet = new HashMap<>();
        dataSet.put("SPOKES", spokesMembers);
        if (!type.equals("SPEAKER")) {
            dataSet.put("NORMAL", normalMembers);
        }
        adapter = new GroupMemberListAdapter(this, type, currentFigureId, dataSet);
        adapter.setListener(this);
        memberList.setAdapter(adapter);
    }

    @Override
    public void onMemberClicked(LocalGroupMemberDTO member) {
        atAll = true;
        selectedIds.clear();
        // "0" 代表@所有人
        selectedIds.add("0");
        mentionText = getString(R.string.at_all_member);
        if (type.equals("TODO")) {
            if (TodoCreateActivity.instance != null) {
                sendSingleMessage();
            } else {
                createTodo2(message);
            }
        } else if (type.equals("AT")) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("atFigureIds", selectedIds);
            setResult(Activity.RESULT_CANCELED, intent);
            finish();
        }
    }

    @Override
    public void onMemberSelected(LocalGroupMemberDTO member, View actionView) {
        if (selectedMembers.contains(member)) {
            ((ImageView) actionView).setImageResource(R.drawable.check_box_normal);
            selectedMembers.remove(member);
        } else {
            // In CHAT mode an add is refused only when more than three members are already
            // selected.
            if (type.equals("CHAT") && selectedMembers.size() > 3) {
                showToast(getString(R.string.tip_select_3_at_most));
                return;
            }
            ((ImageView) actionView).setImageResource(R.drawable.check_box_pressed);
            selectedMembers.add(member);
        }
        if (type.equals("CHAT") || type.equals("AT") || type.equals("SPEAKER")) {
            if (selectedMembers.size() == 0) {
                rightText.setTextColor(getResources().getColor(R.color.bg_tb_normal));
                rightText.setText(getString(R.string.str_confirm));
                rightText.setClickable(false);
            } else {
                rightText.setTextColor(getResources().getColor(R.color.chat_link_color));
                // For example, two selected members give the confirm text followed by "(2)".
                rightText.setText(getString(R.string.str_confirm) + "(" + selectedMembers.size()
                        + ")");
                rightText.setVisibility(View.VISIBLE);
                rightText.setClickable(true);
            }
        }
    }

    public void buildMentionText() {
        if (TextUtils.isEmpty(mentionText)) {
            selectedIds.clear();
            StringBuilder sb = new StringBuilder();
            for (LocalGroupMemberDTO dto : selectedMembers) {
                sb.append("@").append(dto.getNickName()).append(" ");
                selectedIds.add(dto.getFigureId());
            }
            mentionText = sb.toString();
        }
    }

    @Override
    public void onEvent(int what, Object... args) {
        if (what == EventCenter.MSG_ID_UPDATED) {
            if (args == null) return;
            String oldId = (String) args[0];
            String msgId = (String) args[1];
            if (message != null && message.dialogMessageObj != null && message.dialogMessageObj
                    .contentType == Protocol.ContentType.TEXT && message.getClientMsgId().equals
                    (oldId)) {
                message.setMsgId(msgId);
                createTodo2(message);
            } else if (sentMessage != null && sentMessage.dialogMessageObj != null && sentMessage
                    .dialogMessageObj.contentType == Protocol.ContentType.TODO && sentMessage
                    .getClientMsgId().equals(oldId)) {
                updateTodoMessageId2(msgId);
            }
        }
    }

    void updateTodoMessageId2(String todoMessageId) {
        todoRequest.setTodoMessageId(todoMessageId);
        todoRequest.setTodoId(todoId);
        SyncApi.getInstance().updateTodoMessageId(todoRequest, this, new SyncApi.CallBack() {
            @Override
            public void success(Object obj) {
                finish();
                if (TodoCreateActivity.instance != null) {
                    TodoCreateActivity.instance.finish();
                }
                showToast(getString(R.string.tip_create_success));
            }

            @Override
            public void failed(String message, int code) {
                showToast(message);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().unregister(this, EventCenter.MSG_ID_UPDATED);
    }
}
