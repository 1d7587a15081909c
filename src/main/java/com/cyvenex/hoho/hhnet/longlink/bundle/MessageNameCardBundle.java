/*
 * Wraps a name card message for the long link. Envelope data is copied from the entity into the
 * base bundle, and the entity is kept for building the payload. toMessage tags the dialog message
 * NAMECARD and attaches a serialized NameCard built by stringToByteString. The card holds the user
 * id, image URL and title, plus the card's group and figure ids when they are present.
 */
package com.cyvenex.hoho.hhnet.longlink.bundle;

import com.google.protobuf.ByteString;
import com.cyvenex.hoho.hhnet.longlink.entities.IDCardMessageEntity;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.message.Protocol;

import java.util.Date;

/**
 * 名片messageBundle
 */

public class MessageNameCardBundle extends MessageBundle {
    private IDCardMessageEntity idCardMessageEntity;
    private Protocol.ContentType messageType = Protocol.ContentType.NAMECARD;

    public MessageNameCardBundle(IDCardMessageEntity idCardMessageEntity) {
        // Time becomes a Date from epoch milliseconds, and the lifetime is cast down to int before
        // reaching the base constructor.
        super(idCardMessageEntity.getUserId(), idCardMessageEntity.getFigureId(), idCardMessageEntity.getLocalUserId(), idCardMessageEntity.getLocalFigureId(),
                idCardMessageEntity.getGroupId(), new Date(idCardMessageEntity.getTime()), idCardMessageEntity.getClientMessageID(),
                (int) idCardMessageEntity.getLifeTime(), idCardMessageEntity.getReferencedMessageId(), idCardMessageEntity.getOriginMessageIdReferenced(),
                idCardMessageEntity.getForwardedMessageId(), idCardMessageEntity.getOriginMessageIdForwarded(), idCardMessageEntity.getAtFigureIds(), idCardMessageEntity.getSpeakItemId());
        this.idCardMessageEntity = idCardMessageEntity;
    }

    @Override
    public Protocol.DialogMessage bundleTextValues(String text) {
        return toMessage(text);
    }

    @Override
    public Protocol.DialogMessage toMessage(String text) {
        Protocol.DialogMessage.Builder dialogMessage = getDialogMessage();
        dialogMessage.setContentType(messageType);
        // Content is attached only when text is non-null and the payload could be built; otherwise
        // the message keeps the NAMECARD type with no content. stringToByteString runs twice here
        // and builds the same bytes each time.
        if (null != text && null != stringToByteString(text)) {
            dialogMessage.setMessageContent(stringToByteString(text));
        }
        return dialogMessage.build();
    }

    @Override
    public ByteString stringToByteString(String text) {
        ByteString byteString = null;
        try {
            Protocol.NameCard.Builder card = Protocol.NameCard.newBuilder();
            card.setUserId(idCardMessageEntity.userId);
            card.setImgUrl(idCardMessageEntity.imgUrl);
            card.setTitle(idCardMessageEntity.title);
            // The card's group and figure ids are optional and skipped when null. User id, image
            // URL and title are set without a check, so a null in any of them ends in the catch
            // block.
            if (idCardMessageEntity.cardGroupId != null)
                card.setGroupId(idCardMessageEntity.cardGroupId);
            if (idCardMessageEntity.cardFigureId != null)
                card.setFigureId(idCardMessageEntity.cardFigureId);
            byteString = card.build().toByteString();
        } catch (Exception e) {
            Logger2.reportException("LONGLINK", e);
        }
        return byteString;
    }
}
