/*
 * Applies a message-edit notice to a locally stored message. handle picks an update method by
 * matching the contentType extra against a Protocol.ContentType ordinal written as a decimal
 * string. Each update method decodes messageContent through MessageContentHelper, loads the stored
 * message, overwrites the matching entity's fields, writes the content with MessageDao and then
 * calls notifyMessageUpdated. An empty groupID marks a one-to-one message, handled through
 * MessageDBHandler and ChatCache; any other groupID goes through GroupMsgDBHandler and GroupCache.
 * A topic edit whose message is still stored as text fetches the full message on a background task
 * before saving and notifying.
 */
package com.cyvenex.hoho.core.notice.handler;

import android.text.TextUtils;

import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.core.cache.ChatCache;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.core.notice.EventCenter;
import com.cyvenex.hoho.core.interaction.MessageContentHelper;
import com.cyvenex.hoho.core.notice.dispatch.NoticeHandler;
import com.cyvenex.hoho.database.GroupMsgDBHandler;
import com.cyvenex.hoho.database.MessageDBHandler;
import com.cyvenex.hoho.database.MessageDao;
import com.cyvenex.hoho.database.TopicDao;
import com.cyvenex.hoho.hhnet.longlink.entities.TextMessageEntity;
import com.cyvenex.hoho.hhnet.rpc.api.MessageRepository;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.NoticeMessageObj;

import hoho.message.Protocol;

import org.androidannotations.api.BackgroundExecutor;

import java.util.Map;

public class MessageEditHandler extends NoticeHandler {

    /**
     * Created on first use by getMessageStore and used only to look up a group's last message when
     * notifying.
     */
    private GroupMsgDBHandler messageStore;

    @Override
    protected void handle(MessageObj messageObj) {
        NoticeMessageObj noticeMessageObj = messageObj.noticeMessageObj;
        String messageId = noticeMessageObj.extras.get("messageId");
        String contentType = noticeMessageObj.extras.get("contentType");

        // The extra holds the ordinal as a decimal string, so if TEXT has ordinal 0 the value must
        // be "0". A value matching none of the seven branches causes no change and no events.
        if (contentType.equals(Protocol.ContentType.TEXT.ordinal() + "")) {
            updateText(noticeMessageObj.groupID, messageId, noticeMessageObj.extras.get("messageContent"));
        } else if (contentType.equals(Protocol.ContentType.AUDIO.ordinal() + "")) {
            updateAudio(noticeMessageObj.groupID, messageId, noticeMessageObj.extras.get("messageContent"));
        } else if (contentType.equals(Protocol.ContentType.IMAGE.ordinal() + "")) {
            updateImage(noticeMessageObj.groupID, messageId, noticeMessageObj.extras.get("messageContent"));
        } else if (contentType.equals(Protocol.ContentType.TOPIC.ordinal() + "")) {
            updateTopic(noticeMessageObj.groupID, messageId, noticeMessageObj.extras.get("messageContent"));
        } else if (contentType.equals(Protocol.ContentType.WEB_PAGE.ordinal() + "")) {
            updateWebPage(noticeMessageObj.groupID, messageId, noticeMessageObj.extras.get("messageContent"));
        } else if (contentType.equals(Protocol.ContentType.CONTINUITY.ordinal() + "")) {
            updateContinuity(noticeMessageObj.groupID, messageId, noticeMessageObj.extras.get("messageContent"));
        } else if (contentType.equals(Protocol.ContentType.FORMULA.ordinal() + "")) {
            updateFormula(noticeMessageObj.groupID, messageId, noticeMessageObj.extras.get("messageContent"));
        }
    }

    /**
     * Decodes the text first, then updates only when the stored message has a text entity;
     * setHasEdited marks the entity as edited.
     */
    private void updateText(String conversationId, String messageId, String text) {
        String sTxt = MessageContentHelper.getInstance().decodeText(text);
        MessageObj message = findMessage(conversationId, messageId);
        // A missing message, or one stored as another content type, is skipped with no database
        // write and no events; the same guard pattern is used by the other update methods.
        if ((message != null && message.dialogMessageObj != null && message.dialogMessageObj.textMessageEntity != null)) {
            message.dialogMessageObj.textMessageEntity.contentValue = sTxt;
            message.dialogMessageObj.textMessageEntity.setHasEdited(true);
            new MessageDao().updateMessageContent(message);
            notifyMessageUpdated(conversationId, message);
        }
    }

    /**
     * Only the latex string is taken from the decoded formula and written to the stored math
     * entity.
     */
    private void updateFormula(String conversationId, String messageId, String text) {
        Protocol.Formula formula = MessageContentHelper.getInstance().decodeFormula(text);
        MessageObj message = findMessage(conversationId, messageId);
        if ((message != null && message.dialogMessageObj != null && message.dialogMessageObj.mathMessageEntity != null)) {
            message.dialogMessageObj.mathMessageEntity.latex = formula.getLatex();
            message.dialogMessageObj.mathMessageEntity.setHasEdited(true);
            new MessageDao().updateMessageContent(message);
            notifyMessageUpdated(conversationId, message);
        }
    }

    /**
     * Copies name, url, size and duration from the decoded audio onto the stored audio entity.
     */
    private void updateAudio(String conversationId, String messageId, String audio) {
        Protocol.Audio audioDTO = MessageContentHelper.getInstance().decodeAudio(audio);
        MessageObj message = findMessage(conversationId, messageId);
        if ((message != null && message.dialogMessageObj != null && message.dialogMessageObj.audioMessageEntity != null)) {
            message.dialogMessageObj.audioMessageEntity.name = audioDTO.getName();
            message.dialogMessageObj.audioMessageEntity.url = audioDTO.getUrl();
            message.dialogMessageObj.audioMessageEntity.size = audioDTO.getSize();
            message.dialogMessageObj.audioMessageEntity.duration = audioDTO.getDuration();
            message.dialogMessageObj.audioMessageEntity.setHasEdited(true);
            new MessageDao().updateMessageContent(message);
            notifyMessageUpdated(conversationId, message);
        }
    }

    /**
     * Copies size, width, height, name and both URLs from the decoded image; the stored message
     * must already carry an image entity.
     */
    private void updateImage(String conversationId, String messageId, String image) {
        Protocol.Image imageDTO = MessageContentHelper.getInstance().decodeImage(image);

        MessageObj message = findMessage(conversationId, messageId);
        if ((message != null && message.dialogMessageObj != null && message.dialogMessageObj.imageMessageEntity != null)) {
            message.dialogMessageObj.imageMessageEntity.height = imageDTO.getHeight();
            message.dialogMessageObj.imageMessageEntity.name = imageDTO.getName();
            message.dialogMessageObj.imageMessageEntity.url = imageDTO.getUrl();
            message.dialogMessageObj.imageMessageEntity.imgUrl = imageDTO.getImgUrl();
            message.dialogMessageObj.imageMessageEntity.size = imageDTO.getSize();
            message.dialogMessageObj.imageMessageEntity.width = imageDTO.getWidth();
            message.dialogMessageObj.imageMessageEntity.height = imageDTO.getHeight();
            message.dialogMessageObj.imageMessageEntity.setHasEdited(true);
            new MessageDao().updateMessageContent(message);
            notifyMessageUpdated(conversationId, message);
        }
    }

    /**
     * A topic edit has two outcomes: a stored topic entity is updated in place, while a message
     * stored as plain text is fetched again from the server and converted.
     */
    private void updateTopic(String conversationId, String messageId, String topic) {
        Protocol.Topic topicDTO = MessageContentHelper.getInstance().decodeTopic(topic);
        MessageObj message = findMessage(conversationId, messageId);
        if ((message != null && message.dialogMessageObj != null)) {
            if (message.dialogMessageObj.topicMessageEntity != null) {
                message.dialogMessageObj.topicMessageEntity.title = topicDTO.getTitle();
                message.dialogMessageObj.topicMessageEntity.summary = topicDTO.getSummary();
                message.dialogMessageObj.topicMessageEntity.imgUrl = topicDTO.getImgUrl();
                message.dialogMessageObj.topicMessageEntity.authorFigureId = topicDTO.getAuthorFigureId();
                message.dialogMessageObj.topicMessageEntity.allowSpread = topicDTO.getAllowSpread();
                message.dialogMessageObj.topicMessageEntity.url = topicDTO.getUrl();
                message.dialogMessageObj.topicMessageEntity.sourceId = topicDTO.getSourceId();
                message.dialogMessageObj.topicMessageEntity.uniqueId = topicDTO.getUniqueId();
                message.dialogMessageObj.topicMessageEntity.topicId = topicDTO.getTopicId();
                message.dialogMessageObj.topicMessageEntity.setHasEdited(true);
                new MessageDao().updateMessageContent(message);
                notifyMessageUpdated(conversationId, message);
            } else if (message.dialogMessageObj.textMessageEntity != null) {
                TextMessageEntity topicTextEntity = message.dialogMessageObj.textMessageEntity;
                fetchTopicMessage(conversationId, topicTextEntity.getMessageID(), topicTextEntity.getLocalFigureId());
            }
        }
    }

    /**
     * Besides copying title, summary, URLs and the video flag, this sets messageId as the entity's
     * client message ID.
     */
    private void updateWebPage(String conversationId, String messageId, String webPage) {
        Protocol.WebPage webPageDTO = MessageContentHelper.getInstance().decodeWebPage(webPage);
        MessageObj message = findMessage(conversationId, messageId);
        if ((message != null && message.dialogMessageObj != null && message.dialogMessageObj.newsMessageEntity != null)) {
            message.dialogMessageObj.newsMessageEntity.title = webPageDTO.getTitle();
            message.dialogMessageObj.newsMessageEntity.summary = webPageDTO.getSummary();
            message.dialogMessageObj.newsMessageEntity.url = webPageDTO.getUrl();
            message.dialogMessageObj.newsMessageEntity.imgUrl = webPageDTO.getImgUrl();
            message.dialogMessageObj.newsMessageEntity.containsVideo = webPageDTO.getContainsVideo();
            message.dialogMessageObj.newsMessageEntity.setClientMessageID(messageId);
            new MessageDao().updateMessageContent(message);
            notifyMessageUpdated(conversationId, message);
        }
    }

    /**
     * Copies the continuity fields, then reads optional values from the decoded extension map:
     * "auths" becomes speakers, "allowForward" is copied as text, and "expectTime" and "duration"
     * are parsed as numbers.
     */
    private void updateContinuity(String conversationId, String messageId, String continuity) {
        Protocol.Continuity continuityDTO = MessageContentHelper.getInstance().decodeContinuity(continuity);
        MessageObj message = findMessage(conversationId, messageId);
        if ((message != null && message.dialogMessageObj != null && message.dialogMessageObj.continuityMessageEntity != null)) {
            message.dialogMessageObj.continuityMessageEntity.url = continuityDTO.getUrl();
            message.dialogMessageObj.continuityMessageEntity.title = continuityDTO.getTitle();
            message.dialogMessageObj.continuityMessageEntity.summary = continuityDTO.getSummary();
            message.dialogMessageObj.continuityMessageEntity.imgUrl = continuityDTO.getImgUrl();
            message.dialogMessageObj.continuityMessageEntity.continuityId = continuityDTO.getContinuityId();
            message.dialogMessageObj.continuityMessageEntity.authorFigureId = continuityDTO.getAuthorFigureId();
            message.dialogMessageObj.continuityMessageEntity.setClientMessageID(messageId);
            message.dialogMessageObj.continuityMessageEntity.setHasEdited(true);
            Map<String, String> exts = continuityDTO.getExtsMap();
            if (null != exts) {
                message.dialogMessageObj.continuityMessageEntity.speakers = exts.get("auths");
                // Each numeric field is overwritten only when its key is present, so exts
                // {"duration":"90"} sets duration to 90 and keeps the stored expectTime. A
                // non-numeric string makes Long.valueOf or Integer.valueOf throw
                // NumberFormatException.
                if (exts.get("expectTime") != null) {
                    message.dialogMessageObj.continuityMessageEntity.expectTime = Long.valueOf(exts.get("expectTime"));
                }
                if (exts.get("duration") != null) {
                    message.dialogMessageObj.continuityMessageEntity.duration = Integer.valueOf(exts.get("duration"));
                }
                message.dialogMessageObj.continuityMessageEntity.allowForward = exts.get("allowForward");
            }
            new MessageDao().updateMessageContent(message);
            notifyMessageUpdated(conversationId, message);
        }
    }

    /**
     * An empty conversation ID selects the one-to-one message table; otherwise the message is
     * looked up by key in the group message table, and conversationId is not passed to that query.
     */
    private MessageObj findMessage(String conversationId, String messageId) {
        if (TextUtils.isEmpty(conversationId)) {
            return new MessageDBHandler().loadMessage(messageId);
        } else {
            return new GroupMsgDBHandler().getMessageByKey(messageId);
        }
    }

    /**
     * One-to-one messages are copied through ChatCache.copyFigureIds, cached and posted as
     * MESSAGE_CHANGED. Group messages replace GroupCache's last message only when they are the
     * latest message for the group's figure, then post MESSAGE_UPDATED. Both paths end with the
     * notice-processed and unread-changed events.
     */
    private void notifyMessageUpdated(String conversationId, MessageObj message) {
        if (TextUtils.isEmpty(conversationId)) {
            MessageObj msg = ChatCache.getInstance().copyFigureIds(message);
            ChatCache.getInstance().addMessage(msg);
            EventCenter.getInstance().post(EventCenter.MESSAGE_CHANGED, msg);
        } else {
            LocalGroupDTO group = GroupCache.getInstance().getGroup(conversationId);
            if (group != null) {
                MessageObj lastMessage = getMessageStore().getLastMessageOfFigure(conversationId, group.getFigureId());
                // Comparing message IDs keeps an edit to an older message from replacing the
                // group's cached last message.
                if (lastMessage.getMsgId().equals(message.getMsgId())) {
                    GroupCache.getInstance().updateLastMessage(message);
                }
            }
            EventCenter.getInstance().post(EventCenter.MESSAGE_UPDATED, message);
        }
        // These two events carry the message passed in, even on the one-to-one path where the
        // ChatCache copy was posted above.
        EventCenter.getInstance().post(EventCenter.EVENT_NOTICE_PROCESSED, message);
        EventCenter.getInstance().post(EventCenter.EVENT_UNREAD_CHANGED, message);
    }

    // 本地存储为text类型的消息，从服务端拉取完整消息后转换为topic类型并保存
    private void fetchTopicMessage(final String groupId, final String messageId, String figureId) {
        // The server request is started from a BackgroundExecutor task with zero delay, so handle
        // returns before the fetch completes.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                MessageRepository.getInstance().getMessageById(HHApplication.getContext(), messageId, figureId,
                        new SyncApi.CallBack<MessageObj>() {

                            @Override
                            public void success(MessageObj message) {
                                onMessageFetched(message);
                            }

                            // A null result is ignored. Otherwise the stored row's type is
                            // switched to TOPIC by its protocol number, the fetched topic entity
                            // is saved through TopicDao, and the usual cache updates and events
                            // run with the fetched message.
                            public void onMessageFetched(MessageObj message) {
                                if (null != message) {
                                    new MessageDao().updateMessageType(messageId, Protocol.ContentType.TOPIC.getNumber());
                                    new TopicDao().saveTopicMessage(message.dialogMessageObj.topicMessageEntity);
                                    notifyMessageUpdated(groupId, message);
                                }

                            }

                            // A failed fetch leaves the message stored as text; nothing is logged
                            // or retried.
                            @Override
                            public void failed(String message, int errorCode) {
                            }


                        });
            }
        });
    }

    /**
     * Created on first use and reused for later notices handled by this instance.
     */
    private GroupMsgDBHandler getMessageStore() {
        if (messageStore == null) {
            messageStore = new GroupMsgDBHandler();
        }
        return messageStore;
    }
}
