/*
 * Turns an emoticon message entity into a protobuf DialogMessage with an Emoticon payload. The
 * constructor passes routing data to MessageBundle. toMessage fills the shared header from
 * getDialogMessage, sets the EMOTICON type, and attaches bytes from stringToByteString, where the
 * messageContent argument becomes a tag beside the entity's url and dimensions.
 */
package com.cyvenex.hoho.hhnet.longlink.bundle;

import android.text.TextUtils;

import com.google.protobuf.ByteString;
import com.cyvenex.hoho.hhnet.longlink.entities.EmoticonMessageEntity;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.message.Protocol;

import java.util.Date;

/**
 * 表情捆包类
 */

public class MessageEmoticonBundle extends MessageBundle {
    private Protocol.ContentType messageType = Protocol.ContentType.EMOTICON;
    private EmoticonMessageEntity emoticonMessageEntity;

    /**
     * The entity's user and figure ids fill the recipient slots and its local ids the sender;
     * lifetime is narrowed to int by the cast.
     */
    public MessageEmoticonBundle(EmoticonMessageEntity emoticonMessageEntity) {
        super(emoticonMessageEntity.getUserId(), emoticonMessageEntity.getFigureId(), emoticonMessageEntity.getLocalUserId(),
                emoticonMessageEntity.getLocalFigureId(), emoticonMessageEntity.getGroupId(), new Date(emoticonMessageEntity.getTime()),
                emoticonMessageEntity.getClientMessageID(), (int) emoticonMessageEntity.getLifeTime(), emoticonMessageEntity.getReferencedMessageId(),
                emoticonMessageEntity.getOriginMessageIdReferenced(), emoticonMessageEntity.getForwardedMessageId(),
                emoticonMessageEntity.getOriginMessageIdForwarded(), emoticonMessageEntity.getAtFigureIds(), emoticonMessageEntity.getSpeakItemId());
        this.emoticonMessageEntity = emoticonMessageEntity;
    }

    @Override
    public Protocol.DialogMessage bundleTextValues(String messageContent) {
        return toMessage(messageContent);
    }

    @Override
    public Protocol.DialogMessage toMessage(String messageContent) {
        Protocol.DialogMessage.Builder builder = getDialogMessage();
        builder.setContentType(messageType);
        builder.setMessageContent(stringToByteString(messageContent));
        return builder.build();
    }

    @Override
    public ByteString stringToByteString(String messageContent) {
        // Null is returned if building throws; the exception is reported under the LONGLINK tag.
        ByteString result = null;
        try {
            Protocol.Emoticon.Builder builder = Protocol.Emoticon.newBuilder();
            if (!TextUtils.isEmpty(emoticonMessageEntity.url)) {
                builder.setUrl(emoticonMessageEntity.url);
            }
            // The caller's text becomes the single tag of the emoticon; an empty or null string
            // adds no tag.
            if (!TextUtils.isEmpty(messageContent)){
                builder.addTag(messageContent);
            }
            // Width, height and size are copied as they are, zero included.
            builder.setWidth(emoticonMessageEntity.width);
            builder.setHeight(emoticonMessageEntity.height);
            builder.setSize(emoticonMessageEntity.size);
            result = builder.build().toByteString();
        } catch (Exception e) {
            Logger2.reportException("LONGLINK", e);
        }
        return result;
    }
}
