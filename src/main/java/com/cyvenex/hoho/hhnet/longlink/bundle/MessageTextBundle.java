/*
 * Wraps a plain text message for the long link. The constructor copies the entity's envelope data
 * into the base bundle but keeps no entity. The payload therefore comes from the text argument
 * alone. toMessage tags the dialog message TEXT and sets its content to the UTF-8 bytes that
 * stringToByteString produces.
 */
package com.cyvenex.hoho.hhnet.longlink.bundle;

import com.google.protobuf.ByteString;
import com.cyvenex.hoho.hhnet.longlink.entities.TextMessageEntity;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.message.Protocol;

import java.util.Date;

/**
 * 文本消息
 */

public class MessageTextBundle extends MessageBundle {
    private Protocol.ContentType messageType = Protocol.ContentType.TEXT;


    public MessageTextBundle(TextMessageEntity textMessageEntity) {
        // Time is turned into a Date from epoch milliseconds and the lifetime is cast to int.
        super(textMessageEntity.getUserId(), textMessageEntity.getFigureId(), textMessageEntity.getLocalUserId(), textMessageEntity.getLocalFigureId(),
                textMessageEntity.getGroupId(), new Date(textMessageEntity.getTime()), textMessageEntity.getClientMessageID(),
                (int) textMessageEntity.getLifeTime(), textMessageEntity.getReferencedMessageId(), textMessageEntity.getOriginMessageIdReferenced(),
                textMessageEntity.getForwardedMessageId(), textMessageEntity.getOriginMessageIdForwarded(), textMessageEntity.getAtFigureIds(),
                textMessageEntity.getSpeakItemId());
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
            // copyFrom encodes with UTF-8, so "hi" gives 2 bytes and a single character such as 文
            // gives 3. A null text throws, is reported under LONGLINK, and leaves null as the
            // result.
            byteString = ByteString.copyFrom(text, "UTF-8");
        } catch (Exception e) {
            Logger2.reportException("LONGLINK", e);
        }
        return byteString;
    }
}
