package com.cyvenex.hoho.core.message;

import android.text.TextUtils;

import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.core.cache.ChatCache;
import com.cyvenex.hoho.core.cache.DialogCache;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.core.interaction.MessageContentHelper;
import com.cyvenex.hoho.database.GroupMsgDBHandler;
import com.cyvenex.hoho.database.LocalGroupMemberDao;
import com.cyvenex.hoho.database.MessageDBHandler;
import com.cyvenex.hoho.database.MessageDao;
import com.cyvenex.hoho.database.TodoDao;
import com.cyvenex.hoho.hhnet.longlink.entities.MessageEntity;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.LocalGroupMemberDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.NoticeMessageObj;
import com.cyvenex.hoho.model.RepeatMessageObj;
import com.cyvenex.hoho.model.enums.MessageState;
import com.cyvenex.hoho.startup.LongLinkStarter;
import com.cyvenex.hoho.utils.AudioPlayer;
import com.cyvenex.hoho.utils.GroupUtils;
import com.cyvenex.hoho.utils.MessageNotifyUtils;
import com.cyvenex.hoho.utils.ThreadPools;
import com.cyvenex.hoho.utils.UserPrefs;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.DialogIdDTO;
import hoho.appserv.common.service.facade.model.GroupDetailDTO;
import hoho.appserv.common.service.facade.model.HistoryMessageRequest;
import hoho.appserv.common.service.facade.model.MessageDTO;
import hoho.appserv.common.service.facade.model.enums.GroupType;
import hoho.message.Protocol;

import java.util.ArrayList;
import java.util.List;

/**
 * Every instance shares the static listening flag, so only one of them receives EventCenter
 * callbacks; any instance can still save messages through the direct entry points.
 */
public class MessageEventHandler extends MessageHandler implements EventCenter.EventListener {
    private static final String TAG = MessageEventHandler.class.getSimpleName();

    /**
     * Writes private (non-group) messages.
     */
    private MessageDBHandler messageSaver;
    /**
     * Reads and writes group messages, including the notices built for inside groups and the
     * history fetched around anchor notices.
     */
    private GroupMsgDBHandler messageDao;
    /**
     * Looks up stored group members so a group message can carry the sender's nickname.
     */
    private LocalGroupMemberDao groupMemberDao;
    /**
     * Guarded by the class lock in the constructor.
     */
    private static boolean listening;

    public MessageEventHandler() {
        this.messageSaver = new MessageDBHandler();
        this.messageDao = new GroupMsgDBHandler();
        this.groupMemberDao = new LocalGroupMemberDao();
        // Only the first instance (LongLinkStarter's, at start-up) listens, so each message and
        // each ack is handled once; later instances only save what their callers hand them.
        synchronized (MessageEventHandler.class) {
            if (listening) return;
            listening = true;
        }
        EventCenter.getInstance().addListener(this, EventCenter.MESSAGE_RECEIVED);
        EventCenter.getInstance().addListener(this, EventCenter.MESSAGE_SENT_OK);
        EventCenter.getInstance().addListener(this, EventCenter.MESSAGE_SENT);
    }

    @Override
    public void onEvent(int eventId, Object... params) {
        // params[0] is assumed present for every event handled here; the sent-ok event also needs
        // params[2], which is cast to Long and unboxed to long.
        if (params != null) {
            // Received and locally sent messages take the same path; handle tells them apart by
            // comparing the sender with the logged-in user.
            if (eventId == EventCenter.MESSAGE_RECEIVED) {
                handle((MessageObj) params[0]);
            } else if (eventId == EventCenter.MESSAGE_SENT) {
                handle((MessageObj) params[0]);
            } else if (eventId == EventCenter.MESSAGE_SENT_OK) {
                // Both the client and the server message keys are needed to match the local record
                // to its acknowledged copy.
                if (params[0] == null || params[1] == null) return;
                onMessageSentOk((String) params[0], (String) params[1], (Long) params[2]);
            }
        }
    }

    @Override
    void handle(MessageObj msg) {
        // Every later step reads the message entity, so a message without one is dropped before
        // anything is saved or posted.
        if (msg == null || msg.dialogMessageObj == null || msg.dialogMessageObj.messageEntity() == null) return;
        String userId = UserPrefs.getUserId();
        MessageEntity entity = msg.dialogMessageObj.messageEntity();
        if (TextUtils.isEmpty(entity.getGroupId())) {
            // 私聊消息
            handleSentMessage(msg, userId);
            // handleSentMessage has already set the direction to 0 for the user's own messages, so
            // only messages from the other party refresh the contact entry here.
            if (entity.getMsgDirect() == 1) {
                DialogIdDTO dto = new DialogIdDTO();
                dto.setGroupId("");
                dto.setFigureId(entity.getLocalFigureId());
                dto.setOtherFigureId(entity.getFigureId());
                DialogCache.getInstance().updateContact(dto, true);
            }
        } else {
            // 群消息
            handleGroupMessage(msg, userId);
            // handleGroupMessage has already set the direction to 0 for own group messages, so
            // only others' messages move the group up in the dialog list.
            if (entity.getMsgDirect() == 1) {
                DialogIdDTO dto = new DialogIdDTO();
                dto.setGroupId(entity.getGroupId());
                dto.setFigureId(entity.getLocalFigureId());// 群会话列表存储当前登录figureId
                DialogCache.getInstance().updateGroup(dto, true);
            }
            handleChildGroupMessage(msg);
        }
        handleTodoMessage(msg);

        // Own messages reach this point with direction 0, so they never trigger a notification or
        // receive tone.
        if (entity.getMsgDirect() == 1) { // 对方发来的消息
            // A visible notification takes priority; the tone plays only when no notification is
            // shown and the audio tip preference is on.
            if (HHApplication.shouldShowNotification()) {
                MessageNotifyUtils.showNotification(msg);
            } else if (UserPrefs.isMsgAudioTipEnable()) {
                AudioPlayer.getInstance().playReceiveTone();
            }
        }
    }

    private void handleSentMessage(MessageObj msg, String userId) {
        // For the user's own message the sender and local identities are swapped, so that userId
        // and figureId name the other party, as they do for incoming messages. For example,
        // userId=U and localUserId=P become userId=P and localUserId=U.
        if (msg.dialogMessageObj.messageEntity().getUserId().equals(userId)) {//自己发送出去的消息
            msg.setMsgStatus(MessageState.MSG_STATUS_OK.getValue());
            String localUserId = msg.dialogMessageObj.messageEntity().getLocalUserId();
            String localFigureId = msg.dialogMessageObj.messageEntity().getLocalFigureId();
            String userIdValue = msg.dialogMessageObj.messageEntity().getUserId();
            String figureId = msg.dialogMessageObj.messageEntity().getFigureId();
            msg.dialogMessageObj.messageEntity().setUserId(localUserId);
            msg.dialogMessageObj.messageEntity().setFigureId(localFigureId);
            msg.dialogMessageObj.messageEntity().setLocalUserId(userIdValue);
            msg.dialogMessageObj.messageEntity().setLocalFigureId(figureId);
            msg.dialogMessageObj.messageEntity().setMsgDirect(0);
            msg.dialogMessageObj.messageEntity().setMsgStatus(MessageState.MSG_STATUS_OK.getValue());
        }
        // The entity is saved after the swap so that the stored row and the ChatCache entry use
        // the corrected identities and OK status.
        saveMessage(msg);

        saveDialogMessage(msg);

        EventCenter.getInstance().postEvent(EventCenter.LOCAL_MESSAGE, new Object[]{msg});
        EventCenter.getInstance().postEvent(EventCenter.DIALOG_UPDATED, new Object[]{msg});
    }

    private void fetchGroupDetail(final String groupId, final String figureId) {
        // The check skips the network call when the group is already cached; because a failed
        // fetch leaves the cache empty, the next message for the group tries again.
        if (GroupCache.getInstance().getGroup(groupId) != null) return;
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                SyncApi.getInstance().detail(groupId, figureId, HHApplication.getAppContext(), new SyncApi.CallBack() {
                    @Override
                    public void success(Object pojo) {
                        onGroupDetail((GroupDetailDTO) pojo);
                    }

                    @Override
                    public void failed(String errTip, int errCode) {

                    }

                    public void onGroupDetail(GroupDetailDTO detail) {
                        // The detail is stored only when it belongs to the figure that requested
                        // it, so a reply for another identity does not overwrite this one's group
                        // data.
                        if (TextUtils.equals(detail.getGroup().getFigureId(), figureId)) {
                            LocalGroupDTO localGroupDTO = GroupUtils.getInstance().saveGroupDetail(detail, null);
                            GroupCache.getInstance().putGroup(localGroupDTO);
                        }
                    }
                });
            }
        });
    }

    private void handleGroupMessage(MessageObj msg, String userId) {
        String groupId = msg.dialogMessageObj.messageEntity().getGroupId();
        // The fetch is asynchronous, so later GroupCache lookups in this same call may still find
        // no group for a group seen for the first time.
        fetchGroupDetail(groupId, msg.dialogMessageObj.messageEntity().getLocalFigureId());
        // Unlike the private path, an own group message keeps its identities; only its direction
        // and status are corrected.
        if (msg.dialogMessageObj.messageEntity().getUserId().equals(userId)) {//自己发送出去的消息
            msg.setMsgStatus(MessageState.MSG_STATUS_OK.getValue());
            msg.dialogMessageObj.messageEntity().setMsgDirect(0);
            msg.dialogMessageObj.messageEntity().setMsgStatus(MessageState.MSG_STATUS_OK.getValue());
        }

        if (msg.dialogMessageObj != null || (msg.noticeMessageObj != null && !TextUtils.isEmpty(msg.noticeMessageObj.noticeContent))) {
            // The display name comes from the stored member's nickname. Otherwise the sender's
            // figureId stands in and MessageNotifyUtils is asked to fetch the real name.
            LocalGroupMemberDTO groupMemberDto = groupMemberDao.findMember(groupId, msg.dialogMessageObj.messageEntity().getFigureId());
            if(groupMemberDto != null){
                msg.setGroupMemberName(groupMemberDto.getNickName());
            }else {
                msg.setGroupMemberName(msg.dialogMessageObj.messageEntity().getFigureId());
                MessageNotifyUtils.fetchGroupMemberName(msg, msg.getGroupId(), msg.dialogMessageObj.messageEntity().getFigureId());
            }

            Logger2.error(TAG, "-- groupMessageReceived:" + MessageNotifyUtils.buildNotificationText(msg));
            GroupCache.getInstance().updateLastMessage(msg);
        }
        // The message is saved before the events are posted, so listeners that read the database
        // already find it.
        saveGroupMessage(msg);
        EventCenter.getInstance().postEvent(EventCenter.GROUP_MESSAGE_ADDED, new Object[]{msg});
        // Only a group that is already cached and whose type is INSIDE gets the inside-group
        // event; uncached groups fall through to the general received event.
        if (!TextUtils.isEmpty(groupId) && GroupCache.getInstance().getGroup(groupId) != null && GroupCache.getInstance().getGroup(groupId).getGroupType().equals(GroupType.INSIDE.name())) {
            EventCenter.getInstance().postEvent(EventCenter.INSIDE_GROUP_MESSAGE, new Object[]{msg});
        } else {
            EventCenter.getInstance().postEvent(EventCenter.GROUP_MESSAGE_RECEIVED, new Object[]{msg});
        }

    }

    private void handleTodoMessage(MessageObj msg) {
        try {
            // A null status throws inside the try and is only logged, so the notification step in
            // handle still runs.
            if (msg.dialogMessageObj.todoMessageEntity != null && msg.dialogMessageObj.todoMessageEntity.status.equals("FINISH")) {
                TodoDao todoDao = new TodoDao();
                todoDao.updateTodoStatus(msg.dialogMessageObj.todoMessageEntity.todoID, "FINISH");
                if (!TextUtils.isEmpty(msg.dialogMessageObj.todoMessageEntity.getGroupId())) {
                    EventCenter.getInstance().postEvent(EventCenter.TODO_FINISHED, msg.dialogMessageObj.todoMessageEntity.getGroupId(), msg.dialogMessageObj.todoMessageEntity.todoID);
                } else {
                    EventCenter.getInstance().postEvent(EventCenter.TODO_FINISHED, msg.dialogMessageObj.todoMessageEntity.getFigureId(), msg.dialogMessageObj.todoMessageEntity.todoID);
                }
            }
        } catch (Exception e) {
            Logger2.errorWithStack(TAG, "handleTodoMessageReceived error!", e);
        }
    }

    private void onMessageSentOk(final String clientMsgKey, final String serverMsgKey, final long serveTime) {
        Logger2.error(TAG, "messageSentOk 客户端msgKey=" + clientMsgKey + ",服务端msgKey=" + serverMsgKey);
        if (UserPrefs.isMsgAudioTipEnable()) {
            AudioPlayer.getInstance().playSendTone();
        }
        // The cached dialog entry is updated before the database, and both are updated before the
        // events that ask the UI to refresh from them.
        updateDialogStatus(serverMsgKey, clientMsgKey);
        updateMessageStatus(serverMsgKey, clientMsgKey, serveTime);
        // All five events carry the same (client key, server key) pair, in that order.
        EventCenter.getInstance().postEvent(EventCenter.MESSAGE_KEYS_UPDATED, clientMsgKey, serverMsgKey);
        EventCenter.getInstance().postEvent(EventCenter.MESSAGE_STATUS_UPDATED, clientMsgKey, serverMsgKey);
        EventCenter.getInstance().postEvent(EventCenter.MESSAGE_SENT_NOTIFY, clientMsgKey, serverMsgKey);
        EventCenter.getInstance().postEvent(EventCenter.MESSAGE_ITEM_REFRESH, clientMsgKey, serverMsgKey);
        EventCenter.getInstance().postEvent(EventCenter.MESSAGE_LIST_REFRESH, clientMsgKey, serverMsgKey);
    }

    void saveMessage(MessageObj message) {

        messageSaver.saveMessage(message);
    }

    void saveGroupMessage(MessageObj message) {
        if (message != null) {
            // The latest stored group message, excluding sync records, shows whether this
            // group/figure pair last ended at an ISOLATED_ANCHOR notice, which marks a gap in the
            // local history.
            MessageObj lastMsg = messageDao.getLastMessageExcludingSync(message.getGroupId(), message.dialogMessageObj.messageEntity().getLocalFigureId());
            if (lastMsg != null && lastMsg.noticeMessageObj != null && TextUtils.equals(lastMsg.noticeMessageObj.noticeType, "ISOLATED_ANCHOR")) {
                // The sync runs in the background while the new message is inserted right away, so
                // the history can arrive after the new message has been stored.
                syncHistoryMessages(message.getServeTime(), lastMsg);
            }
            messageDao.insertMessage(message);
        }
    }

    private void syncHistoryMessages(final long time, final MessageObj msg) {
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                HistoryMessageRequest request = new HistoryMessageRequest();
                // The request asks for the anchor's group from the new message's serve time.
                request.setGroupId(msg.getGroupId());
                request.setTime(time);
                SyncApi.getInstance().getHistoryMessage(request, HHApplication.sContext, new SyncApi.CallBack() {
                    @Override
                    public void success(Object pojo) {
                        onHistoryMessages((List) pojo);
                    }

                    @Override
                    public void failed(String errTip, int errCode) {
                        Logger2.error(TAG, "errTip is " + errTip + " errCode is " + errCode);
                    }

                    public void onHistoryMessages(List<MessageDTO> pojo) {
                        if (pojo != null && pojo.size() > 0) {
                            // Only messages at or after the anchor's serve time are kept. For
                            // example, with an anchor serveTime of 1000, deleteTime is 999: a
                            // message at 1000 is saved and one at 999 goes to the delete list.
                            long deleteTime = msg.getServeTime() - 1;
                            // Fetched messages are prepared for the figure the anchor notice was
                            // addressed to.
                            String figureId = msg.noticeMessageObj.toFigureId;
                            List<MessageObj> saveList = new ArrayList<MessageObj>();
                            List<MessageObj> deleteList = new ArrayList<MessageObj>();
                            for (MessageDTO dto : pojo) {
                                MessageObj obj = MessageContentHelper.getInstance().prepareMessageObj(dto, figureId);
                                if (dto.getTime() > deleteTime) {
                                    saveList.add(obj);
                                } else {
                                    deleteList.add(obj);
                                }
                            }
                            if (saveList.size() > 0) {
                                messageDao.insertMessages(saveList);
                            }
                            // The delete list is used only for its size: if any fetched message is
                            // older than the anchor, the gap is treated as closed and the anchor
                            // notice itself is removed.
                            if (deleteList.size() > 0) {
                                messageDao.deleteMessage(msg.getMsgId());
                            }
                        } else {
                            // An empty or null history also removes the anchor.
                            messageDao.deleteMessage(msg.getMsgId());
                        }
                    }
                });
            }
        });
    }

    private void updateMessageStatus(String serverMsgKey, String clientMsgKey, long serveTime) {
        // With either key empty the database is left unchanged, although ChatCache and the events
        // have already been updated by onMessageSentOk.
        if (!TextUtils.isEmpty(serverMsgKey) && !TextUtils.isEmpty(clientMsgKey)) {
            MessageDao.updateStatusAcrossTables(serverMsgKey, clientMsgKey, MessageState.MSG_STATUS_OK.getValue(), serveTime);
        }
    }

    void saveDialogMessage(MessageObj message) {
        ChatCache.getInstance().addMessage(message);
    }

    private void updateDialogStatus(String serverMsgKey, String clientMsgKey) {
        ChatCache.getInstance().updateMessage(clientMsgKey, serverMsgKey, MessageState.MSG_STATUS_OK.getValue());
    }

    /**
     * Unlike handle, this path does no null checks, identity swap, cache refresh for dialogs or
     * notification. The message must have a dialog entity.
     */
    public void onMessageReceived(MessageObj message) {
        if (!TextUtils.isEmpty(message.dialogMessageObj.messageEntity().getGroupId())) {
            // A group message here posts only the inside-group event, and only when its group is
            // cached with the INSIDE type.
            saveGroupMessage(message);
            LocalGroupDTO groupDTO = GroupCache.getInstance().getGroup(message.dialogMessageObj.messageEntity().getGroupId());
            if (groupDTO != null && TextUtils.equals(groupDTO.getGroupType(), GroupType.INSIDE.name())) {
                EventCenter.getInstance().postEvent(EventCenter.INSIDE_GROUP_MESSAGE, new Object[]{message});
            }
        } else {
            saveMessage(message);
            saveDialogMessage(message);
            EventCenter.getInstance().postEvent(EventCenter.LOCAL_MESSAGE, new Object[]{message});
        }
        // The counter is bumped for the message's figureId on both the group and the private path.
        UserPrefs.incrementChatFid(message.dialogMessageObj.messageEntity().getFigureId());

        RepeatMessageObj messageObj = new RepeatMessageObj();
        // A private message leaves the wrapper's group id unset rather than empty.
        if (!TextUtils.isEmpty(message.dialogMessageObj.messageEntity().getGroupId())) {
            messageObj.setGroupId(message.dialogMessageObj.messageEntity().getGroupId());
        }
        messageObj.setContactsFigureId(message.dialogMessageObj.messageEntity().getFigureId());
        messageObj.setDateTime(message.dialogMessageObj.messageEntity().getTime());
        messageObj.setMessageObj(message);
        LongLinkStarter.messageHandler.addMessage(messageObj);
    }

    /**
     * Builds the same queue entry as the end of onMessageReceived, without saving the message or
     * posting events.
     */
    public void addToRepeatQueue(MessageObj message) {
        RepeatMessageObj messageObj = new RepeatMessageObj();
        if (!TextUtils.isEmpty(message.dialogMessageObj.messageEntity().getGroupId())) {
            messageObj.setGroupId(message.dialogMessageObj.messageEntity().getGroupId());
        }
        messageObj.setContactsFigureId(message.dialogMessageObj.messageEntity().getFigureId());
        messageObj.setDateTime(message.dialogMessageObj.messageEntity().getTime());
        messageObj.setMessageObj(message);
        LongLinkStarter.messageHandler.addMessage(messageObj);
    }

    private void handleChildGroupMessage(MessageObj msg) {
        String groupId = msg.dialogMessageObj.messageEntity().getGroupId();
        // Only groups that GroupCache reports as inside groups and that have a parent group are
        // mirrored.
        if (TextUtils.isEmpty(groupId) || !GroupCache.getInstance().hasInsideGroup(groupId)) {
            return;
        }
        MessageEntity msgEntity = msg.dialogMessageObj.messageEntity();
        String parentID = GroupCache.getInstance().getGroup(groupId).getParentGroupId();
        if (TextUtils.isEmpty(parentID)) {
            return;
        }
        // The nickname is taken from GroupCache only when the sender is already cached for this
        // group.
        if (GroupCache.getInstance().getMember(groupId, msgEntity.getFigureId()) != null) {
            msgEntity.setNickName(GroupCache.getInstance().getMember(groupId, msgEntity.getFigureId()).getNickName());
        }
        // The notice's ids are the original ids with "1" appended (for example "m42" becomes
        // "m421"), so it is stored alongside the original in the parent group. The child group id
        // goes in fromFigureID and the parent id in groupID.
        NoticeMessageObj noticeMessageObj = new NoticeMessageObj.Builder().messageID(msgEntity.getMessageID() + "1")
                .clientMessageId(msgEntity.getClientMessageID() + "1").fromId(msgEntity.getUserId())
                .fromFigureID(groupId).toFigureId(msgEntity.getLocalFigureId()).groupID(parentID)
                .isInsideGroupMsg(true).time(msgEntity.getTime()).msgStatus(msgEntity.getMsgStatus())
                .noticeContent(MessageContentHelper.getInstance().describeMessage(msg)).build();
        MessageObj noticeMsg = new MessageObj.Builder().noticeMessageObj(noticeMessageObj).build();
        noticeMsg.messageType = Protocol.MessageType.NOTICE_MSG;
        // The notice is inserted directly, bypassing saveGroupMessage and its anchor check.
        messageDao.insertMessage(noticeMsg);

        if (msg.dialogMessageObj != null || (msg.noticeMessageObj != null && !TextUtils.isEmpty(msg.noticeMessageObj.noticeContent))) {
            GroupCache.getInstance().updateLastMessage(msg);
        }

        // Both events carry the notice rather than the original message, so parent-group listeners
        // see it as a message of the parent group.
        EventCenter.getInstance().postEvent(EventCenter.GROUP_MESSAGE_ADDED, new Object[]{noticeMsg});
        EventCenter.getInstance().postEvent(EventCenter.GROUP_MESSAGE_RECEIVED, new Object[]{noticeMsg});

        // The parent group is moved up in the dialog list only when describeMessage produced some
        // text.
        if (!TextUtils.isEmpty(noticeMsg.noticeMessageObj.noticeContent)) {
            DialogIdDTO dto = new DialogIdDTO();
            dto.setGroupId(noticeMsg.noticeMessageObj.groupID);
            dto.setFigureId(noticeMsg.noticeMessageObj.toFigureId);
            DialogCache.getInstance().updateGroup(dto, true);
        }
    }
}
