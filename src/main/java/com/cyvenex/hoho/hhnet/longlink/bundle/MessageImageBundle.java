/*
 * Turns an image message entity into a protobuf DialogMessage with an Image payload. The
 * constructor passes routing data to MessageBundle. toMessage fills the shared header from
 * getDialogMessage, sets the IMAGE type, and attaches the bytes from stringToByteString, built
 * from two sets of url and dimensions on the entity.
 */
package com.cyvenex.hoho.hhnet.longlink.bundle;

import android.text.TextUtils;

import com.google.protobuf.ByteString;
import com.cyvenex.hoho.hhnet.longlink.entities.ImageMessageEntity;

import hoho.message.Protocol;

import java.util.Date;

/**
 * 图片消息捆包类
 */

public class MessageImageBundle extends MessageBundle {
    private Protocol.ContentType messageType = Protocol.ContentType.IMAGE;
    private ImageMessageEntity imageMessageEntity;

    /**
     * Recipient slots take the entity's user and figure ids, and sender slots take its local ids;
     * lifetime is narrowed to int by the cast.
     */
    public MessageImageBundle(ImageMessageEntity imageMessageEntity) {
        super(imageMessageEntity.getUserId(), imageMessageEntity.getFigureId(), imageMessageEntity.getLocalUserId(),
                imageMessageEntity.getLocalFigureId(), imageMessageEntity.getGroupId(), new Date(imageMessageEntity.getTime()),
                imageMessageEntity.getClientMessageID(), (int) imageMessageEntity.getLifeTime(), imageMessageEntity.getReferencedMessageId(),
                imageMessageEntity.getOriginMessageIdReferenced(), imageMessageEntity.getForwardedMessageId(),
                imageMessageEntity.getOriginMessageIdForwarded(), imageMessageEntity.getAtFigureIds(), imageMessageEntity.getSpeakItemId());
        this.imageMessageEntity = imageMessageEntity;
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
    public ByteString stringToByteString(String content) {
        // Unlike the other bundles, a failure here is only printed as a stack trace and not
        // reported through Logger2; the result is still null.
        ByteString result = null;
        try {
            Protocol.Image.Builder imageBuilder = Protocol.Image.newBuilder();
            // url and imgUrl are each skipped when empty, while their height, width and size
            // values are always copied, zero included.
            if (!TextUtils.isEmpty(imageMessageEntity.url)) {
                imageBuilder.setUrl(imageMessageEntity.url);
            }
            imageBuilder.setHeight(imageMessageEntity.height);
            imageBuilder.setWidth(imageMessageEntity.width);
            imageBuilder.setSize(imageMessageEntity.size);
            if (!TextUtils.isEmpty(imageMessageEntity.imgUrl)) {
                imageBuilder.setImgUrl(imageMessageEntity.imgUrl);
            }
            // imgWidth, imgHeight and imgSize are set even when imgUrl was skipped.
            imageBuilder.setImgWidth(imageMessageEntity.imgWidth);
            imageBuilder.setImgHeight(imageMessageEntity.imgHeight);
            imageBuilder.setImgSize(imageMessageEntity.imgSize);
            result = imageBuilder.build().toByteString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
