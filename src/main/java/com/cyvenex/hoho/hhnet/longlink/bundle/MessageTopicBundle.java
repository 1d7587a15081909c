/*
 * Wraps a topic message for the long link. The constructor copies the entity's envelope data into
 * the base bundle and keeps the entity. toMessage takes the builder from getDialogMessage, tags it
 * TOPIC and sets its content to a Topic that stringToByteString serializes. The Topic takes the
 * entity's URL, title, topic id, sharing flag, source id, summary, image, unique id and author
 * figure id. It also carries two extension entries for video and red packet content.
 */
package com.cyvenex.hoho.hhnet.longlink.bundle;

import android.text.TextUtils;

import com.google.protobuf.ByteString;
import com.cyvenex.hoho.hhnet.longlink.entities.TopicMessageEntity;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.message.Protocol;

import java.util.Date;

/**
 * 话题消息
 */

public class MessageTopicBundle extends MessageBundle {

    private TopicMessageEntity topicMessageEntity;
    private Protocol.ContentType messageType = Protocol.ContentType.TOPIC;

    public MessageTopicBundle(TopicMessageEntity topicMessageEntity) {
        // Time is read as epoch milliseconds into a Date, and the lifetime is cast to int.
        super(topicMessageEntity.getUserId(), topicMessageEntity.getFigureId(), topicMessageEntity.getLocalUserId(), topicMessageEntity.getLocalFigureId(),
                topicMessageEntity.getGroupId(), new Date(topicMessageEntity.getTime()), topicMessageEntity.getClientMessageID(),
                (int) topicMessageEntity.getLifeTime(), topicMessageEntity.getReferencedMessageId(), topicMessageEntity.getOriginMessageIdReferenced(),
                topicMessageEntity.getForwardedMessageId(), topicMessageEntity.getOriginMessageIdForwarded(), topicMessageEntity.getAtFigureIds(), topicMessageEntity.getSpeakItemId());
        this.topicMessageEntity = topicMessageEntity;
    }


    @Override
    public Protocol.DialogMessage bundleTextValues(String text) {
        return toMessage(text);
    }


    @Override
    public Protocol.DialogMessage toMessage(String text) {
        Protocol.DialogMessage.Builder dialogMessage = getDialogMessage();
        dialogMessage.setContentType(messageType);
        dialogMessage.setMessageContent(stringToByteString(text));
        return dialogMessage.build();
    }

    @Override
    public ByteString stringToByteString(String text) {
        ByteString byteString = null;
        try {
            Protocol.Topic.Builder topic = Protocol.Topic.newBuilder();
            // String fields are set only when non-empty, since TextUtils.isEmpty is true for null
            // and ""; a missing value leaves the field at its protobuf default.
            if (!TextUtils.isEmpty(topicMessageEntity.url)) {
                topic.setUrl(topicMessageEntity.url);
            }
            if (!TextUtils.isEmpty(topicMessageEntity.title)) {
                topic.setTitle(topicMessageEntity.title);
            }
            if (!TextUtils.isEmpty(topicMessageEntity.topicId)) {
                topic.setTopicId(topicMessageEntity.topicId);
            }
            // allowSpread and sourceId are set without any check, so the entity's values are
            // always written.
            topic.setAllowSpread(topicMessageEntity.allowSpread);
            topic.setSourceId(topicMessageEntity.sourceId);
            if (!TextUtils.isEmpty(topicMessageEntity.summary)) {
                topic.setSummary(topicMessageEntity.summary);
            }
            if (!TextUtils.isEmpty(topicMessageEntity.imgUrl)) {
                topic.setImgUrl(topicMessageEntity.imgUrl);
            }
            if (!TextUtils.isEmpty(topicMessageEntity.uniqueId)) {
                topic.setUniqueId(topicMessageEntity.uniqueId);
            }
            if (!TextUtils.isEmpty(topicMessageEntity.authorFigureId)) {
                topic.setAuthorFigureId(topicMessageEntity.authorFigureId);
            }
            // The two flags travel as string entries in the exts map under the keys containsVideo
            // and containsRedPacket. The second key differs from the entity's containsRedEnvelop
            // name, and each entry is added only when its value is non-empty.
            if (!TextUtils.isEmpty(topicMessageEntity.containsVideo)) {
                topic.putExts("containsVideo", topicMessageEntity.containsVideo);
            }
            if (!TextUtils.isEmpty(topicMessageEntity.containsRedEnvelop)) {
                topic.putExts("containsRedPacket", topicMessageEntity.containsRedEnvelop);
            }
            byteString = topic.build().toByteString();
        } catch (Exception e) {
            Logger2.reportException("LONGLINK", e);
        }
        return byteString;
    }
}
