/*
 * Turns received notices into stored, displayable entries and keeps the caches in step. It listens
 * for NOTICE_RECEIVED and NOTICE_RECEIVED_UNFILTERED. Only the first is passed to
 * NoticeDispatcher, and then both take the same path through handle. handle looks for a group id.
 * Without one, it fills in friend and role-switch texts, saves through MessageDBHandler, adds the
 * notice to ChatCache and posts CHAT_NOTICE_UPDATED. With one, it rewrites the text from the
 * cached group, saves through GroupMsgDBHandler and posts GROUP_NOTICE_UPDATED. Both paths post
 * MESSAGE_RECEIVED and refresh DialogCache when the final text is non-empty.
 */
package com.cyvenex.hoho.core.message;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.ChatCache;
import com.cyvenex.hoho.core.cache.DialogCache;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.core.notice.EventCenter;
import com.cyvenex.hoho.core.notice.dispatch.NoticeDispatcher;
import com.cyvenex.hoho.database.GroupMsgDBHandler;
import com.cyvenex.hoho.database.MessageDBHandler;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.LocalGroupMemberDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.NoticeMessageObj;
import com.cyvenex.hoho.utils.AppContextUtils;
import com.cyvenex.hoho.utils.GroupUtils;
import com.cyvenex.hoho.utils.KeyboardUtils;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.DialogIdDTO;
import hoho.appserv.common.service.facade.model.enums.GroupFigureRole;
import hoho.appserv.common.service.facade.model.enums.GroupType;
import hoho.message.Protocol;
import hoho.message.Protocol.NoticeType;

import java.util.List;
import java.util.Map;

public class NoticeController extends MessageHandler implements EventCenter.EventListener {
    /**
     * Volatile, so the double-checked getInstance below sees a fully built controller.
     */
    private static volatile NoticeController instance = null;
    private GroupMsgDBHandler stageHelper;

    private NoticeController() {
        // Registration happens once, when the singleton is first created; onEvent then receives
        // both codes.
        EventCenter.getInstance().addListener(this, EventCenter.NOTICE_RECEIVED);
        EventCenter.getInstance().addListener(this, EventCenter.NOTICE_RECEIVED_UNFILTERED);
    }

    public static NoticeController getInstance() {
        if (instance == null) {
            synchronized (NoticeController.class) {
                if (instance == null) {
                    instance = new NoticeController();
                }
            }
        }
        return instance;
    }

    @Override
    public void onEvent(int eventCode, Object... args) {
        if (args != null) {
            // args[0] is cast without a type check, so whoever posts these events must put a
            // MessageObj first.
            MessageObj messageObj = (MessageObj) args[0];
            // Only the filtered code goes through the dispatcher; unfiltered notices go straight
            // to handle.
            if (eventCode == EventCenter.NOTICE_RECEIVED) {
                //群通知过滤
                NoticeDispatcher.getInstance().dispatch(messageObj, 1);
            }
            // Runs for both event codes, after dispatch when there was one.
            handle(messageObj);
        }
    }

    /*
    * 控制器操作分成部分 1，保存 2，缓存 3，通知，
    * */
    @Override
    void handle(MessageObj messageObj) {
        // The group id comes from the notice field, or else from the "groupId" extra. A null or
        // empty result in both places makes this a one-to-one notice.
        String groupId = messageObj.noticeMessageObj.groupID;
        if (TextUtils.isEmpty(groupId)) {
            Map<String, String> extras = messageObj.noticeMessageObj.extras;
            if (extras != null) {
                groupId = extras.get("groupId");
            }
        }
        if (TextUtils.isEmpty(groupId)) {
            //非群通知
            handleNonGroupNotice(messageObj);
            //加好友或者身份变更，增加dialog缓存
            NoticeMessageObj noticeMessageObj = messageObj.noticeMessageObj;
            // Checked after handleNonGroupNotice, so the text filled by fillNoticeContent counts.
            // Notice types that end with no text leave the dialog cache untouched.
            if (!TextUtils.isEmpty(noticeMessageObj.noticeContent)) {
                DialogIdDTO dialogIdDTO = new DialogIdDTO();
                // An empty group id with both figure ids marks a one-to-one dialog entry between
                // the recipient and the contact.
                dialogIdDTO.setGroupId("");
                dialogIdDTO.setFigureId(noticeMessageObj.toFigureId);
                dialogIdDTO.setOtherFigureId(noticeMessageObj.contactsFigureId);
                DialogCache.getInstance().updateContact(dialogIdDTO, true);
            }
        } else {
            // handleGroupNotice writes groupId back into noticeMessageObj.groupID, so the
            // DialogIdDTO below gets the id even when it came from extras.
            handleGroupNotice(messageObj, groupId);
            //群通知或者自己身份变更，刷新跟新时间
            NoticeMessageObj noticeMessageObj = messageObj.noticeMessageObj;
            // resolveGroupNotice may have blanked the text, for example a GROUP_IN notice sent to
            // a member who is neither the owner nor the joiner. The dialog cache is then not
            // touched.
            if (!TextUtils.isEmpty(noticeMessageObj.noticeContent)) {
                DialogIdDTO dialogIdDTO = new DialogIdDTO();
                dialogIdDTO.setGroupId(noticeMessageObj.groupID);
                dialogIdDTO.setFigureId(noticeMessageObj.toFigureId);
                // A dismissed group is updated with false, and every other group notice with true.
                if (noticeMessageObj.noticeType.equals(NoticeType.GROUP_DISMISS.name())) {
                    DialogCache.getInstance().updateGroup(dialogIdDTO, false);
                } else {
                    DialogCache.getInstance().updateGroup(dialogIdDTO, true);
                }
            }
            // Runs last because it overwrites the ids, text and time of this same MessageObj.
            handleGroupCreateTip(messageObj);
        }
    }

    private void handleGroupNotice(MessageObj messageObj, String groupId) {
        messageObj.noticeMessageObj.groupID = groupId;
        // The text is rewritten before the last-message update and the save, so both use the
        // resolved text.
        resolveGroupNotice(messageObj.noticeMessageObj, groupId);
        Logger2.error("lgx1111,NoticeControllerCenter", messageObj.noticeMessageObj.noticeContent);
        if (!TextUtils.isEmpty(messageObj.noticeMessageObj.noticeContent)) {

            // Only notices with text become the group's last message.
            GroupCache.getInstance().updateLastMessage(messageObj);
        }
        // groupID was set just above, so this save happens for every group notice.
        saveGroupNotice(messageObj);

        EventCenter.getInstance().post(EventCenter.MESSAGE_RECEIVED, new Object[]{messageObj});
        EventCenter.getInstance().post(EventCenter.GROUP_NOTICE_UPDATED, new Object[]{messageObj});
    }

    private void handleNonGroupNotice(MessageObj messageObj) {
        // The text is filled before saving, so the stored row and the cached copy both carry it.
        fillNoticeContent(messageObj.noticeMessageObj);
        //将消息和通知入库
        saveMessage(messageObj);
        //将消息增加到缓存中
        cacheMessage(messageObj);
        //将消息通知上层
        EventCenter.getInstance().post(EventCenter.MESSAGE_RECEIVED, new Object[]{messageObj});
        EventCenter.getInstance().post(EventCenter.CHAT_NOTICE_UPDATED, new Object[]{messageObj});
    }

    private void saveGroupNotice(MessageObj messageObj) {
        // Both callers set groupID beforehand; a null id skips the insert.
        if (messageObj.noticeMessageObj.groupID != null) {
            getStageHelper().insertMessage(messageObj);
        }
    }

    private void cacheMessage(MessageObj messageObj) {
        ChatCache.getInstance().addMessage(messageObj);
    }

    private void saveMessage(MessageObj messageObj) {
        new MessageDBHandler().saveMessage(messageObj);
    }

    private void fillNoticeContent(NoticeMessageObj noticeMessageObj) {

        // For a friend application, an initiator extra equal to the recipient selects
        // notice_chat_add_friend, and any other initiator selects the receive text. Example:
        // initiator "f1" with toFigureId "f1" gives notice_chat_add_friend.
        if (noticeMessageObj.noticeType.equals(NoticeType.APPLY_CONTECTS.name())) {
            String initiator = noticeMessageObj.extras.get("initiator");
            if (noticeMessageObj.toFigureId.equals(initiator)) {
                noticeMessageObj.noticeContent = AppContextUtils.getString2(R.string.notice_chat_add_friend);
            } else {
                noticeMessageObj.noticeContent = AppContextUtils.getString2(R.string.notice_chat_add_friend_receive);
            }
        } else if (noticeMessageObj.noticeType.equals(NoticeType.FIGURE_SWITCH.name())) {
            String toFigureId = noticeMessageObj.toFigureId;
            Map<String, String> extras = noticeMessageObj.extras;
            // The "toFigureId" extra holds the figure after the switch. When it differs from the
            // notice's toFigureId the role_change text is used, and when it matches the
            // role_change_self text is used. Notice types other than these two keep the text they
            // arrived with.
            String contactsFigureId = extras != null ? extras.get("toFigureId") : "";//切换后的身份Id
            if (!contactsFigureId.equals(toFigureId)) {
                noticeMessageObj.noticeContent = AppContextUtils.getString2(R.string.notice_chat_role_change);
            } else {
                noticeMessageObj.noticeContent = AppContextUtils.getString2(R.string.notice_chat_role_change_self);
            }
        }

    }

    /**
     * 编译群内通知具体内容
     *
     * @param noticeMessageObj
     */
    private void resolveGroupNotice(NoticeMessageObj noticeMessageObj, String groupId) {
        // Starts empty and is written back at the end, so any type or case below that sets nothing
        // leaves the notice with empty text. When the group is not cached, the original text is
        // kept.
        String noticeContent = "";
        LocalGroupDTO group = GroupCache.getInstance().getGroup(groupId);
        if (group != null) {
            // Whether the recipient owns the group; most branches below choose the owner wording
            // from this.
            boolean isOwner = group.getOwnerFigureId().equals(noticeMessageObj.toFigureId);

            if (noticeMessageObj.noticeType.equals(NoticeType.GROUP_IN.name())) {
                //新人入群通知
                String memberStr = noticeMessageObj.extras.get("members");
                // Only the first entry of the "members" JSON array is read, so a notice listing
                // several members is worded for the first one.
                JSONArray jsonArray = JSON.parseArray(memberStr);
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                String inToFigureId = jsonObject.getString("figureId");
                String nickName = jsonObject.getString("nickName");
                // The owner gets the nickname text and the joiner gets the personal text; any
                // other recipient ends with empty text.
                if (isOwner) {
                    //发送给群主的通知
                    noticeContent = String.format(AppContextUtils.getString2(R.string.notice_who_group_join), nickName);
                } else if (noticeMessageObj.toFigureId.equals(inToFigureId)) {
                    //发送给个人的通知
                    noticeContent = AppContextUtils.getString2(R.string.notice_group_join);
                }
            } else if (noticeMessageObj.noticeType.equals(NoticeType.GROUP_OUT.name())) {
                Map<String, String> extras = noticeMessageObj.extras;
                String memberStr = extras.get("members");
                JSONArray jsonArray = JSON.parseArray(memberStr);
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                String nickName = jsonObject.getString("nickName");
                String figureId = jsonObject.getString("figureId");
                String outType = extras.get("outType");
                String groupType = extras.get("groupType");
                String initiator = extras.get("initiator");
                //退出群通知
                if (groupType.equals(GroupType.INSIDE.name())) {
                    // Inside groups use one wording with the leaving member's nickname for every
                    // recipient, checked before ownership.
                    noticeContent = String.format(AppContextUtils.getString2(R.string.notice_who_group_inside_out), nickName);
                } else if (isOwner) {
                    //发送给群主的通知
                    if (outType != null && outType.equals("QUIT")) {
                        noticeContent = String.format(AppContextUtils.getString2(R.string.notice_who_group_out), nickName);
                    } else {
                        noticeContent = String.format(AppContextUtils.getString2(R.string.notice_who_group_kick), nickName);
                    }

                } else if ("KICK".equals(outType) && noticeMessageObj.toFigureId.equals(figureId)) {
                    //发送给被踢出的人的通知
                    String initiatorNickName = GroupUtils.getInstance().getMemberNickName(group, initiator);
                    // The removed member sees the initiator's nickname, looked up in this group by
                    // GroupUtils.
                    noticeContent = String.format(AppContextUtils.getString2(R.string.notice_who_group_kicked), initiatorNickName);
                } else if (noticeMessageObj.toFigureId.equals(figureId)) {
                    //发送给个人的通知
                    noticeContent = AppContextUtils.getString2(R.string.notice_group_quite);
                }

            } else if (noticeMessageObj.noticeType.equals(NoticeType.GROUP_CREATE.name())) {
                Map<String, String> extras = noticeMessageObj.extras;
                String groupType = extras.get("groupType");
                if (groupType.equals(GroupType.INSIDE.name())) {
                    String initiator = extras.get("initiator");
                    if (initiator.equals(noticeMessageObj.toFigureId)) {
                        noticeContent = AppContextUtils.getString2(R.string.notice_group_inside_create);
                    } else {
                        // For an inside group created by someone else, the initiator's nickname is
                        // looked up in the parent group's member list, so the parent must be in
                        // GroupCache.
                        String parentGroupId = extras.get("parentGroupId");
                        LocalGroupDTO expandGroup = GroupCache.getInstance().getGroup(parentGroupId);
                        List<LocalGroupMemberDTO> list = expandGroup.getMemberList();
                        noticeContent = String.format(AppContextUtils.getString2(R.string.notice_who_group_inside_create), GroupUtils.getInstance().getNickNameByFigureId(list, initiator));
                    }
                } else {
                    //创建主群推送
                    noticeContent = AppContextUtils.getString2(R.string.notice_group_create);
                }
            } else if (noticeMessageObj.noticeType.equals(NoticeType.GROUP_UPDATE.name())) {
                String figureId = noticeMessageObj.extras.get("figureId");
                // The owner gets the plain update text, and other members see the nickname of the
                // "figureId" extra.
                if (isOwner) {
                    noticeContent = AppContextUtils.getString2(R.string.notice_group_update);
                } else {
                    String nickName = GroupUtils.getInstance().getNickNameByFigureId(group.getMemberList(), figureId);
                    noticeContent = String.format(AppContextUtils.getString2(R.string.notice_who_group_update), nickName);
                }
            } else if (noticeMessageObj.noticeType.equals(NoticeType.GROUP_DISMISS.name())) {
                if (isOwner) {
                    noticeContent = AppContextUtils.getString2(R.string.notice_group_dismiss);
                } else {
                    noticeContent = AppContextUtils.getString2(R.string.notice_group_dismissed);
                }
            } else if (noticeMessageObj.noticeType.equals(NoticeType.FIGURE_SWITCH.name())) {
                String nickName = noticeMessageObj.extras.get("nickName");
                String toFigureNickName = noticeMessageObj.extras.get("toFigureNickName");
                String figureId = noticeMessageObj.extras.get("figureId");
                LocalGroupDTO localGroupDTO = GroupCache.getInstance().getGroup(groupId);
                // The switching figure is compared with the cached group owner, while both
                // nicknames come straight from extras.
                String ownerFigureId = localGroupDTO.getOwnerFigureId();
                //先判断是否是管理员切换
                if (ownerFigureId.equals(figureId)) {
                    noticeContent = String.format(AppContextUtils.getString2(R.string.notice_figure_switch_owner), nickName, toFigureNickName);
                } else {
                    noticeContent = String.format(AppContextUtils.getString2(R.string.notice_figure_switch_member), nickName, toFigureNickName);
                }
            } else if (noticeMessageObj.noticeType.equals(NoticeType.GROUP_ROLE_CHANGE.name())) {
                Map<String, String> extras = noticeMessageObj.extras;
                String figureId = extras.get("figureId");
                String figureRole = extras.get("figureRole");
                // Only the ORATOR role produces text; any other role ends with empty text.
                if (figureRole.equals(GroupFigureRole.ORATOR.name())) {
                    if (isOwner) {
                        //发送给群主的通知
                        String nickName = GroupUtils.getInstance().getNickNameByFigureId(group.getMemberList(), figureId);
                        noticeContent = String.format(AppContextUtils.getString2(R.string.notice_who_group_orator), nickName);

                    } else if (figureId.equals(noticeMessageObj.toFigureId)) {
                        //发送给个人的通知
                        noticeContent = AppContextUtils.getString2(R.string.notice_group_orator);
                    }
                }
            } else if (noticeMessageObj.noticeType.equals(NoticeType.GROUP_STAGE_OFF.name())) {
                // Default wording, replaced below when the recipient is the figure named in
                // extras.
                noticeContent = AppContextUtils.getString2(R.string.notice_group_stage_off);
                Map<String, String> extras = noticeMessageObj.extras;

                String figureId = extras.get("figureId");
                String continuityId = extras.get("continuityId");

                if (figureId.equals(noticeMessageObj.toFigureId)&&TextUtils.isEmpty(continuityId)) {
                    // Counts stored timeline messages for this group between the group's stage
                    // time and the notice time, both passed as decimal strings. For example, stage
                    // time 1000 and notice time 5000 count the messages in that range, and any
                    // count above zero selects the "save" wording.
                    int count = getStageHelper().countTimeLineMessages(groupId
                            , group.getStageTime() + "", noticeMessageObj.time + "");
                    if(count>0){
                        noticeContent = AppContextUtils.getString2(R.string.notice_group_stage_off_save);
                    }
                } else if (figureId.equals(noticeMessageObj.toFigureId)&&!TextUtils.isEmpty(continuityId)) {
                    // With a continuityId present, the auto-save text is used without counting.
                    noticeContent = AppContextUtils.getString2(R.string.notice_group_stage_off_save_auto);
                }
            } else {
                // Other types keep the text they arrived with, except that exact literal, which
                // maps to notice_group_create.
                if (noticeMessageObj.noticeContent != null && noticeMessageObj.noticeContent.equals("频道创建")) {
                    noticeContent = AppContextUtils.getString2(R.string.notice_group_create);
                } else {
                    noticeContent = noticeMessageObj.noticeContent;
                }
            }
            noticeMessageObj.noticeContent = noticeContent;
        }
    }


    private void handleGroupCreateTip(MessageObj message) {
        if (message.noticeMessageObj != null) {
            // Only the creation of a non-inside group yields the extra tip.
            if (message.noticeMessageObj.noticeType.equals(NoticeType.GROUP_CREATE.name())) {
                Map<String, String> extras = message.noticeMessageObj.extras;
                String groupType = extras.get("groupType");
                if (!groupType.equals(GroupType.INSIDE.name())) {
                    //追加一条创建提示消息
                    message.noticeMessageObj.messageID = KeyboardUtils.generateId();
                    message.noticeMessageObj.clientMessageId = KeyboardUtils.generateId();
                    message.messageType = Protocol.MessageType.NOTICE_MSG;
                    message.noticeMessageObj.noticeContent = AppContextUtils.getString2(R.string.notice_group_create_tip);
                    // One time unit later, so it sorts after the create notice.
                    message.noticeMessageObj.time = message.noticeMessageObj.time + 1;
                    //将消息和通知入库
                    //DB handle
                    saveGroupNotice(message);
                    //将消息通知上层界面更新
                    //notice state
                    EventCenter.getInstance().post(EventCenter.MESSAGE_RECEIVED, new Object[]{message});
                    EventCenter.getInstance().post(EventCenter.GROUP_NOTICE_UPDATED, new Object[]{message});
                    LocalGroupDTO localGroupDTO = GroupCache.getInstance().getGroup(message.noticeMessageObj.groupID);
                    // The tip becomes the group's last message in place of the create notice.
                    GroupCache.getInstance().updateLastMessage(message);

                    NoticeMessageObj noticeMessageObj = message.noticeMessageObj;
                    if (!TextUtils.isEmpty(noticeMessageObj.noticeContent)) {

                        DialogIdDTO dialogIdDTO = new DialogIdDTO();
                        dialogIdDTO.setGroupId(noticeMessageObj.groupID);
                        dialogIdDTO.setFigureId(noticeMessageObj.toFigureId);
                        if (noticeMessageObj.noticeType.equals(NoticeType.GROUP_DISMISS.name())) {
                            DialogCache.getInstance().updateGroup(dialogIdDTO, false);
                        } else {
                            DialogCache.getInstance().updateGroup(dialogIdDTO, true);
                        }
                    }

                }
            }
        }
    }

    private GroupMsgDBHandler getStageHelper() {
        // Created on first use and reused for inserts and for the stage-off message count.
        if (stageHelper == null) {
            stageHelper = new GroupMsgDBHandler();
        }
        return stageHelper;
    }
}
