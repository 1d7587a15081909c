/*
 * Routes messages into local storage and onto the event bus, and fetches messages and their
 * reaction counts from the server. dispatchMessage stores a message in the group or one-to-one
 * store, depending on whether it has a group id, and posts it. fetchMessagesById loads messages on
 * a background pool, follows each one's referenced message, and passes every loaded message to
 * fetchStatistics. fetchStatistics attaches reaction counts and then dispatches the message.
 * broadcastLikes saves a full reaction list and announces it.
 */
package com.cyvenex.hoho.core.interaction;

import android.content.Context;
import android.support.v4.util.ArraySet;
import android.text.TextUtils;

import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.core.cache.ChatCache;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.database.GroupMsgDBHandler;
import com.cyvenex.hoho.database.MessageDBHandler;
import com.cyvenex.hoho.database.MessageInteractionDao;
import com.cyvenex.hoho.hhnet.longlink.factory.MessageFactory;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.view.like.LikeItem;
import com.cyvenex.hoho.utils.ThreadPools;

import hoho.appserv.common.service.facade.model.MessageDTO;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class MessageDispatcher {

    /**
     * Messages with no dialog content or no entity for it are dropped without being stored or
     * posted.
     */
    public static void dispatchMessage(MessageObj message) {

        if (message.dialogMessageObj != null && message.dialogMessageObj.messageEntity() != null) {
            // A non-empty group id selects the group store and GROUP_MESSAGE. A null or empty id
            // goes to ChatCache, MessageDBHandler and DIALOG_MESSAGE.
            if (!TextUtils.isEmpty(message.dialogMessageObj.messageEntity().getGroupId())) {
                GroupMsgDBHandler groupMsgDBHandler = new GroupMsgDBHandler();
                groupMsgDBHandler.insertMessage(message);
                // The message is stored and posted before its notice, so subscribers receive them
                // in that order.
                EventCenter.getInstance().post(EventCenter.GROUP_MESSAGE, new Object[] { message });

                // each dispatched message is followed by a notice message
                MessageObj noticeMsg = MessageFactory.newInstance().generateNoticeMessageObj();
                // The notice is derived from the dispatched message itself, then stored and posted
                // the same way.
                noticeMsg.noticeMessageObj = MessageContentHelper.getInstance().createIsolatedAnchorNotice(message);
                groupMsgDBHandler.insertMessage(noticeMsg);
                EventCenter.getInstance().post(EventCenter.GROUP_MESSAGE, new Object[] { noticeMsg });
            } else {
                MessageDBHandler messageDBHandler = new MessageDBHandler();
                // In this branch the cache is updated before the database write, for both the
                // message and its notice.
                ChatCache.getInstance().addMessage(message);
                messageDBHandler.saveMessage(message);
                EventCenter.getInstance().post(EventCenter.DIALOG_MESSAGE, new Object[] { message });

                MessageObj noticeMsg = MessageFactory.newInstance().generateNoticeMessageObj();
                noticeMsg.noticeMessageObj = MessageContentHelper.getInstance().createIsolatedAnchorNotice(message);
                ChatCache.getInstance().addMessage(noticeMsg);
                messageDBHandler.saveMessage(noticeMsg);
                EventCenter.getInstance().post(EventCenter.DIALOG_MESSAGE, new Object[] { noticeMsg });
            }
        }
    }

    public static void broadcastLikes(String messageId, List<LikeItem> allLikes) {
        MessageInteractionDao interactionDao = new MessageInteractionDao(HHApplication.context);
        // The list is saved with the false flag, as fetchStatistics does. The same list and
        // message id are then posted as LIKE_LIST_UPDATE and then LIKE_LIST_BROADCAST.
        interactionDao.saveInteractions(allLikes, false);

        EventCenter.getInstance().post(EventCenter.LIKE_LIST_UPDATE, allLikes, messageId);
        EventCenter.getInstance().post(EventCenter.LIKE_LIST_BROADCAST, allLikes, messageId);
    }

    public static void fetchMessagesById(String[] messageIds, final String dialogId, final Context context) {

        final SyncApi.CallBack callBack = new SyncApi.CallBack() {
            @Override
            public void success(Object data) {
                handleMessages((List<MessageDTO>)data);
            }

            public void handleMessages(List<MessageDTO> response) {
                // An empty list does nothing. Failures are ignored, so a message that cannot be
                // loaded is never dispatched.
                int count = response.size();
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        MessageObj messageObj = MessageContentHelper.getInstance().prepareMessageObj(response.get(i), dialogId);
                        // Each message is dispatched from fetchStatistics, not here, once its
                        // statistics call succeeds or fails.
                        String keepAliveMessageId = messageObj.getReferencedMsgId();

                        fetchStatistics(messageObj, dialogId, context);

                        // also fetch the message this one refers to
                        if (!TextUtils.isEmpty(messageObj.getReferencedMsgId())) {
                            // The referenced message is fetched with its own request and takes the
                            // same path. A chain from A to B to C therefore loads all three, and
                            // each is dispatched separately.
                            fetchMessagesById(new String[]{keepAliveMessageId}, dialogId, context);
                        }
                    }
                }
            }

            @Override
            public void failed(String errorMsg, int errorCode) {}
        };

        // The request is only submitted here and the method returns at once; results arrive
        // through callBack.
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                SyncApi.getInstance().getMessageById(messageIds, context, callBack);
            }
        });
    }

    private static void fetchStatistics(final MessageObj messageObj, final String dialogId, final Context context) {

        final SyncApi.CallBack callBack = new SyncApi.CallBack() {
            @Override
            public void success(Object data) {
                handleStatistics((Map<String, Map<String, Integer>>)data);
            }

            public void handleStatistics(Map<String, Map<String, Integer>> response) {
                // The response maps message id to emoji type to count. Only this message's entry
                // is turned into LikeItems, saved and attached to the entity.
                if (response.size() > 0) {
                    String messageId = messageObj.getMsgId();
                    List<LikeItem> allLikes = LikeItem.buildItems(messageId, response.get(messageId));

                    new MessageInteractionDao(HHApplication.context).saveInteractions(allLikes, false);

                    if (messageObj.dialogMessageObj.messageEntity() != null) {
                        messageObj.dialogMessageObj.messageEntity().setLikeList(allLikes);
                    }
                }

                // Dispatch happens whether or not counts came back, so an empty response still
                // stores the message, without likes.
                dispatchMessage(messageObj);
            }

            @Override
            public void failed(String errorMsg, int errorCode) {
                // A failed statistics call still dispatches the message, just without a like list.
                dispatchMessage(messageObj);
            }
        };

        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                // A one-element set holds the id because getStatistics takes a set of ids.
                Set<String> messageIds = new ArraySet<String>();
                messageIds.add(messageObj.getMsgId());
                SyncApi.getInstance().getStatistics(messageIds, context, callBack);
            }
        });
    }

}
