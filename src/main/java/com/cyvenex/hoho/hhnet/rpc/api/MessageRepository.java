/*
 * Holds two message flows built on SyncApi. getMessageById requests a message and its like
 * statistics at the same time and merges both answers into one callback. convertTextToTopicMessage
 * turns a text message into a published topic through a chain of callbacks: create a draft, fill
 * and publish it, rewrite the original message as a topic, then close the activity. A failure at
 * any step ends the chain with no further call.
 */
package com.cyvenex.hoho.hhnet.rpc.api;

import android.app.Activity;
import android.content.Context;
import android.support.v4.util.ArraySet;
import android.text.TextUtils;
import android.util.Base64;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.interaction.MessageContentHelper;
import com.cyvenex.hoho.hhnet.longlink.entities.TextMessageEntity;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.view.like.LikeItem;
import com.cyvenex.hoho.utils.DateUtils;

import hoho.appserv.common.service.facade.model.MessageDTO;
import hoho.appserv.common.service.facade.model.TopicDTO;
import hoho.appserv.common.service.facade.model.TopicItemDTO;
import hoho.appserv.common.service.facade.model.TopicUpdateResponse;
import hoho.message.Protocol;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MessageRepository {

    /**
     * Created eagerly when the class loads, so getInstance needs no lock.
     */
    private static MessageRepository instance = new MessageRepository();

    private MessageRepository() {
    }

    public static MessageRepository getInstance() {
        return instance;
    }

    /**
     * callBack gets exactly one answer, after both requests have reported.
     */
    public void getMessageById(final Context context, final String msgId, final String currentFigureId, final SyncApi.CallBack<MessageObj> callBack) {
        // Shared by both requests; finishes once each has answered
        SyncApi.CallBack combinedCallBack = new SyncApi.CallBack() {
            // count goes up once for each answer, success or failure, so finish runs after the
            // second answer whatever order they arrive in.
            final int interfaceCount = 2;
            int count = 0;

            private MessageObj messageObj;
            private List<LikeItem> itemLikes;
            private String failedMsg;
            private int failedCode;

            @Override
            public void success(Object obj) {
                // The two requests answer with different shapes. A List comes from the message
                // lookup, and only its first DTO is used; a Map holds the statistics keyed by
                // message id.
                if (obj instanceof List) {
                    List<MessageDTO> messageDTOS = (List) obj;
                    messageObj = MessageContentHelper.getInstance().prepareMessageObj(messageDTOS.get(0), currentFigureId);
                } else if (obj instanceof Map) {
                    Map map = (Map) obj;
                    // An empty statistics map leaves itemLikes null.
                    if (map.size() > 0) {
                        itemLikes = LikeItem.buildItems(msgId, (Map) map.get(msgId));
                    }
                }

                count = count + 1;
                if (count == interfaceCount) {
                    finish();
                }
            }

            @Override
            public void failed(String msg, int code) {
                // A failed message lookup leaves messageObj null, and finish then reports the
                // failure to callBack.
                failedMsg = msg;
                failedCode = code;
                count = count + 1;
                if (count == interfaceCount) {
                    finish();
                }
            }

            public void finish() {
                // The outcome depends only on the message. If just the statistics call failed, the
                // message still succeeds with a null like list. If the message lookup failed,
                // callBack gets the code and text of the last failure recorded.
                if (messageObj == null) {
                    callBack.failed(failedMsg, failedCode);
                    return;
                }
                // The likes are attached to the topic entity of the dialog payload.
                messageObj.dialogMessageObj.topicMessageEntity.setLikeList(itemLikes);
                callBack.success(messageObj);
            }
        };

        // Statistics are requested with a set and the message with an array, each holding only
        // this id; both requests share combinedCallBack.
        Set<String> messageIds = new ArraySet<String>();
        messageIds.add(msgId);
        SyncApi.getInstance().getStatistics(messageIds, context, combinedCallBack);
        SyncApi.getInstance().getMessageById(new String[]{msgId}, context, combinedCallBack);
    }

    public void convertTextToTopicMessage(final Activity activity, final MessageObj messageObj, String content) {
        final TextMessageEntity textMessageEntity = messageObj.dialogMessageObj.textMessageEntity;

        // The topic author is the local figure's display name, looked up in the contact cache.
        final String topicAuthorName = ContactManager.getInstance().getFigureById(textMessageEntity.getLocalFigureId()).getFigureName();
        // Without a group id, the pair of figure ids is used instead, local one first: local "a"
        // and other "b" give "a-b".
        final String groupId = !TextUtils.isEmpty(textMessageEntity.getGroupId()) ? textMessageEntity.getGroupId() : textMessageEntity.getLocalFigureId() + "-" + textMessageEntity.getFigureId();
        actionCreatDeaft(activity, textMessageEntity, groupId, topicAuthorName, content);
    }

    /**
     * 保存草稿
     */
    private void actionCreatDeaft(final Activity activity, final TextMessageEntity textMessageEntity, final String groupId, final String topicAuthorName, final String content) {
        // The session id is the raw group id, which may be empty, while the groupId argument
        // already has the pair fallback applied.
        String authorFigureId = textMessageEntity.getLocalFigureId();
        String sessionId = textMessageEntity.getGroupId();

        // Captured now so that the last step can overwrite this message once the topic is
        // published.
        final String oldMsgId = textMessageEntity.getMessageID();
        SyncApi.getInstance().createDraftTopic(authorFigureId, groupId, sessionId, activity, new SyncApi.CallBack<TopicDTO>() {
            @Override
            public void success(TopicDTO topicDTO) {
                long now = System.currentTimeMillis();
                // The title is the author name, a localized string and the formatted current time.
                // The same instant is used for the create and update times.
                topicDTO.setTitle(topicAuthorName + activity.getString(R.string.created_on) + DateUtils.formatDateTime(now));
                // The summary keeps at most the first 200 characters: a 350-character text becomes
                // its first 200, and a shorter or null one is kept as is.
                topicDTO.setSummary(content != null && content.length() > 200 ? content.substring(0, 200) : content);
                topicDTO.setStatus("ACTIVE");
                topicDTO.setCreateTime(now);
                topicDTO.setUpdateTime(now);

                TopicItemDTO topicItemDTO = new TopicItemDTO();
                topicItemDTO.setIndex(0);
                // The content type is sent as the decimal string of the TEXT ordinal.
                topicItemDTO.setContentType(String.valueOf(Protocol.ContentType.TEXT.ordinal()));
                try {
                    // The text becomes Base64 of its UTF-8 bytes with NO_WRAP, so no line breaks
                    // are inserted. If encoding throws, the item is published without message
                    // content.
                    topicItemDTO.setMessageContent(Base64.encodeToString(content.getBytes("UTF8"), Base64.NO_WRAP));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ArrayList<TopicItemDTO> topicItemList = new ArrayList<>();
                topicItemList.add(topicItemDTO);
                topicDTO.setTopicItemList(topicItemList);

                // Publishing starts only after the draft has been filled in above.
                actionPublish(activity, topicDTO, oldMsgId);
            }

            @Override
            public void failed(String msg, int code) {

            }
        });
    }

    private void actionPublish(final Activity activity, final TopicDTO topicDTO, final String oldMsgid) {
        SyncApi.getInstance().publish(topicDTO, activity, new SyncApi.CallBack<TopicUpdateResponse>() {
            @Override
            public void success(TopicUpdateResponse topicUpdateResponse) {
                TopicDTO topicDTO = topicUpdateResponse.getTopicDTO();
                // Packs the published topic's fields into topic message content. The topic id is
                // passed twice, and a hasEnvelope of "YES" becomes "true" while any other value
                // becomes "false".
                final String messageContent = MessageContentHelper.getInstance().encodeTopic(topicDTO.getUrl(), topicDTO.getTitle(), topicDTO.getSummary(), topicDTO.getImgUrl(), topicDTO.getTopicId(), topicDTO.getAllowSpread(), topicDTO.getAuthorFigureId(), topicDTO.getTopicId(), "hoho", TextUtils.equals("YES", topicDTO.getHasEnvelope()) ? "true" : "false");
                actionUpdateMessage(activity, oldMsgid, messageContent);
            }

            @Override
            public void failed(String msg, int code) {

            }
        });
    }

    private void actionUpdateMessage(final Activity activity, final String oldMsgid, final String messageContent) {
        // Replaces the original message's content with the encoded topic and sets its type to the
        // TOPIC ordinal.
        SyncApi.getInstance().updateMessageContent(oldMsgid, Protocol.ContentType.TOPIC.ordinal(), messageContent, activity, new SyncApi.CallBack<Boolean>() {
            @Override
            public void success(Boolean aBoolean) {
                // The activity closes only when all three calls have succeeded.
                activity.finish();
            }

            @Override
            public void failed(String msg, int code) {

            }
        });
    }
}
