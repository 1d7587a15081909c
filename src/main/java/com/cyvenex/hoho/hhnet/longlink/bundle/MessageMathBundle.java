/*
 * Wraps a math formula message for sending over the long link. The constructor copies the entity's
 * envelope data into the base bundle: sender and recipient ids, group, time, client id, lifetime,
 * referenced and forwarded ids, mentions and speak item. It also keeps the entity itself.
 * toMessage takes the builder from getDialogMessage, tags it FORMULA and fills its content from
 * stringToByteString. That method serializes a Formula built from the entity's LaTeX and any
 * serialized data.
 */
package com.cyvenex.hoho.hhnet.longlink.bundle;

import android.text.TextUtils;

import com.google.protobuf.ByteString;
import com.cyvenex.hoho.hhnet.longlink.entities.MathMessageEntity;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.message.Protocol;

import java.util.Date;

/**
 * 数学公式消息
 */

public class MessageMathBundle extends MessageBundle {
    private MathMessageEntity mathMessageEntity;
    private Protocol.ContentType messageType = Protocol.ContentType.FORMULA;

    public MessageMathBundle(MathMessageEntity mathMessageEntity) {
        // The entity time goes through new Date(long), so it is read as milliseconds since the
        // epoch; the lifetime is narrowed to int by the cast.
        super(mathMessageEntity.getUserId(), mathMessageEntity.getFigureId(), mathMessageEntity.getLocalUserId(), mathMessageEntity.getLocalFigureId(),
                mathMessageEntity.getGroupId(), new Date(mathMessageEntity.getTime()), mathMessageEntity.getClientMessageID(),
                (int) mathMessageEntity.getLifeTime(), mathMessageEntity.getReferencedMessageId(), mathMessageEntity.getOriginMessageIdReferenced(),
                mathMessageEntity.getForwardedMessageId(), mathMessageEntity.getOriginMessageIdForwarded(), mathMessageEntity.getAtFigureIds(),
                mathMessageEntity.getSpeakItemId());
        // The entity is kept rather than copied, so the payload reflects its fields at the moment
        // toMessage runs.
        this.mathMessageEntity = mathMessageEntity;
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
            Protocol.Formula.Builder formula = Protocol.Formula.newBuilder();
            formula.setLatex(mathMessageEntity.latex);
            // TextUtils.isEmpty is true for both null and "", so the serializeData extension entry
            // is added only when there is data to carry.
            if (!TextUtils.isEmpty(mathMessageEntity.serializeData))
                formula.putExts("serializeData", mathMessageEntity.serializeData);
            byteString = formula.build().toByteString();
        } catch (Exception e) {
            Logger2.reportException("LONGLINK", e);
        }
        return byteString;
    }
}
