package com.cyvenex.hoho.hhnet.longlink.bundle;

import android.text.TextUtils;

import com.google.protobuf.ByteString;
import com.cyvenex.hoho.hhnet.longlink.entities.TodoMessageEntity;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.message.Protocol;

import java.util.Date;

/**
 * 待办消息
 */

public class MessageTodoBundle extends MessageBundle {

    private TodoMessageEntity todoMessageEntity;
    private Protocol.ContentType messageType = Protocol.ContentType.TODO;

    public MessageTodoBundle(TodoMessageEntity todoMessageEntity) {
        // The entity's time is passed through new Date(long) as epoch milliseconds, and its
        // lifetime is cast to int.
        super(todoMessageEntity.getUserId(), todoMessageEntity.getFigureId(), todoMessageEntity.getLocalUserId(), todoMessageEntity.getLocalFigureId(),
                todoMessageEntity.getGroupId(), new Date(todoMessageEntity.getTime()), todoMessageEntity.getClientMessageID(),
                (int) todoMessageEntity.getLifeTime(), todoMessageEntity.getReferencedMessageId(), todoMessageEntity.getOriginMessageIdReferenced(),
                todoMessageEntity.getForwardedMessageId(), todoMessageEntity.getOriginMessageIdForwarded(), todoMessageEntity.getAtFigureIds(), todoMessageEntity.getSpeakItemId());
        // Kept so that stringToByteString can read the to-do fields at send time.
        this.todoMessageEntity = todoMessageEntity;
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
            Protocol.Todo.Builder todo = Protocol.Todo.newBuilder();
            // Each of the three fields is set only when TextUtils.isEmpty is false, which covers
            // null and "". For example, a to-do with no status serializes without a status, and a
            // null here never reaches a setter.
            if (!TextUtils.isEmpty(todoMessageEntity.todoID)) {
                todo.setTodoId(todoMessageEntity.todoID);
            }
            if (!TextUtils.isEmpty(todoMessageEntity.text)) {
                todo.setText(todoMessageEntity.text);
            }
            if (!TextUtils.isEmpty(todoMessageEntity.status)) {
                todo.setStatus(todoMessageEntity.status);
            }
            byteString = todo.build().toByteString();
        } catch (Exception e) {
            Logger2.reportException("LONGLINK", e);
        }
        return byteString;
    }
}
