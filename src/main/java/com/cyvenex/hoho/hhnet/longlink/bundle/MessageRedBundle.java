/*
 * Holds red packet message envelope data, copied field by field from an existing MessageBundle
 * rather than from an entity. The copy gives it the same sender, recipient, group, time, ids,
 * lifetime and mentions. toMessage, bundleTextValues and stringToByteString each return null here,
 * and getDialogMessage only delegates to the base builder.
 */
package com.cyvenex.hoho.hhnet.longlink.bundle;

import com.google.protobuf.ByteString;

import hoho.message.Protocol;

/**
 * 红包
 */

public class MessageRedBundle extends MessageBundle {

    public MessageRedBundle(MessageBundle messageBundle) {
        // The final argument is the source bundle's isSpeaker, in the slot where the entity-based
        // bundles pass getSpeakItemId.
        super(messageBundle.fromId,
                messageBundle.fromFigureId,
                messageBundle.toId,
                messageBundle.toFigureId,
                messageBundle.groupId,
                messageBundle.time,
                messageBundle.clientMessageId,
                messageBundle.lifetime,
                messageBundle.referencedMessageId,
                messageBundle.originMessageIdReferenced,
                messageBundle.forwardedMessageId,
                messageBundle.originMessageIdForwarded,
                messageBundle.atFigureIds,
                messageBundle.isSpeaker);
    }

    @Override
    public Protocol.DialogMessage bundleTextValues(String text) {
        return null;
    }

    @Override
    public Protocol.DialogMessage toMessage(String text) {
        return null;
    }

    @Override
    public ByteString stringToByteString(String text) {
        return null;
    }

    @Override
    public Protocol.DialogMessage.Builder getDialogMessage() {
        return super.getDialogMessage();
    }
}
