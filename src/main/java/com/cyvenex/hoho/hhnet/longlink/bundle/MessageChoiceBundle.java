/*
 * Turns a choice message entity into a protobuf DialogMessage with a Choice payload. The
 * constructor maps the entity onto MessageBundle's routing fields. toMessage takes the shared
 * header from getDialogMessage, sets the CHOICE content type, and attaches the bytes that
 * stringToByteString builds from the entity's id, title, return type, items and title content.
 */
package com.cyvenex.hoho.hhnet.longlink.bundle;

import android.text.TextUtils;
import android.util.Base64;

import com.google.protobuf.ByteString;
import com.cyvenex.hoho.hhnet.longlink.entities.ChoiceMessageEntity;
import com.cyvenex.hoho.model.LocalChoiceItem;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.message.Protocol;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 选择器捆包类
 */

public class MessageChoiceBundle extends MessageBundle {
    private Protocol.ContentType messageType = Protocol.ContentType.CHOICE;
    private ChoiceMessageEntity choiceMessageEntity;

    /**
     * The entity's user and figure ids become the recipient and its local ids the sender; lifetime
     * is narrowed to int by the cast.
     */
    public MessageChoiceBundle(ChoiceMessageEntity choiceMessageEntity) {
        super(choiceMessageEntity.getUserId(), choiceMessageEntity.getFigureId(), choiceMessageEntity.getLocalUserId(),
                choiceMessageEntity.getLocalFigureId(), choiceMessageEntity.getGroupId(), new Date(choiceMessageEntity.getTime()),
                choiceMessageEntity.getClientMessageID(), (int) choiceMessageEntity.getLifeTime(), choiceMessageEntity.getReferencedMessageId(),
                choiceMessageEntity.getOriginMessageIdReferenced(), choiceMessageEntity.getForwardedMessageId(),
                choiceMessageEntity.getOriginMessageIdForwarded(), choiceMessageEntity.getAtFigureIds(), choiceMessageEntity.getSpeakItemId());
        this.choiceMessageEntity = choiceMessageEntity;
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
        // Null is returned when any step throws, after the exception is reported under the
        // LONGLINK tag; one bad item drops the whole payload.
        ByteString result = null;
        try {
            Protocol.Choice.Builder choiceBuilder = Protocol.Choice.newBuilder();
            // choiceId, titleDescription and returnType are optional and left at their defaults
            // when empty, while titleType is always set.
            if (!TextUtils.isEmpty(choiceMessageEntity.choiceId)) {
                choiceBuilder.setChoiceId(choiceMessageEntity.choiceId);
            }
            if (!TextUtils.isEmpty(choiceMessageEntity.titleDescription)) {
                choiceBuilder.setTitleDescription(choiceMessageEntity.titleDescription);
            }
            choiceBuilder.setTitleType(choiceMessageEntity.titleType);
            if (!TextUtils.isEmpty(choiceMessageEntity.returnType)) {
                choiceBuilder.setReturnType(choiceMessageEntity.returnType);
            }
            // A null or empty list adds no items; otherwise the items keep the entity's order.
            if (choiceMessageEntity.items != null && choiceMessageEntity.items.size() > 0) {
                List<Protocol.ChoiceItem> items = new ArrayList<>();
                for (LocalChoiceItem item : choiceMessageEntity.items) {
                    Protocol.ChoiceItem.Builder choiceItemBuilder = Protocol.ChoiceItem.newBuilder();
                    choiceItemBuilder.setContentType(item.getContentType());
                    choiceItemBuilder.setIsRight(item.isRight());
                    // Each item's content is held as Base64 text and decoded back to raw bytes
                    // with NO_WRAP; malformed Base64 makes Base64.decode throw
                    // IllegalArgumentException, so the result is null.
                    choiceItemBuilder.setMessageContent(ByteString.copyFrom(Base64.decode(item.getMessageContent(), Base64.NO_WRAP)));
                    items.add(choiceItemBuilder.build());
                }
                choiceBuilder.addAllItem(items);
            }

            // A null or zero-length title content array is left unset; otherwise its bytes are
            // copied into a ByteString.
            if (choiceMessageEntity.titleContent != null && choiceMessageEntity.titleContent.length > 0) {
                choiceBuilder.setTitleContent(ByteString.copyFrom(choiceMessageEntity.titleContent));
            }

            result = choiceBuilder.build().toByteString();
        } catch (Exception e) {
            Logger2.reportException("LONGLINK", e);
        }
        return result;
    }
}
