/*
 * Turns a file message entity into a protobuf DialogMessage with a File payload. The constructor
 * passes routing data to MessageBundle. toMessage fills the shared header via getDialogMessage,
 * sets the FILE type, and attaches the bytes from stringToByteString, built from the entity's
 * name, url and size.
 */
package com.cyvenex.hoho.hhnet.longlink.bundle;

import android.text.TextUtils;

import com.google.protobuf.ByteString;
import com.cyvenex.hoho.hhnet.longlink.entities.FileMessageEntity;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.message.Protocol;

import java.util.Date;

/**
 * 文件消息捆包类
 */

public class MessageFileBundle extends MessageBundle {
    private Protocol.ContentType messageType = Protocol.ContentType.FILE;
    private FileMessageEntity fileMessageEntity;

    /**
     * Recipient slots take the entity's user and figure ids, and sender slots take its local ids;
     * lifetime is narrowed to int by the cast.
     */
    public MessageFileBundle(FileMessageEntity fileMessageEntity) {
        super(fileMessageEntity.getUserId(), fileMessageEntity.getFigureId(), fileMessageEntity.getLocalUserId(),
                fileMessageEntity.getLocalFigureId(), fileMessageEntity.getGroupId(), new Date(fileMessageEntity.getTime()),
                fileMessageEntity.getClientMessageID(), (int) fileMessageEntity.getLifeTime(), fileMessageEntity.getReferencedMessageId(),
                fileMessageEntity.getOriginMessageIdReferenced(), fileMessageEntity.getForwardedMessageId(),
                fileMessageEntity.getOriginMessageIdForwarded(), fileMessageEntity.getAtFigureIds(), fileMessageEntity.getSpeakItemId());
        this.fileMessageEntity = fileMessageEntity;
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
        // Null is returned if building throws, after the exception is reported under the LONGLINK
        // tag.
        ByteString result = null;
        try {
            Protocol.File.Builder builder = Protocol.File.newBuilder();
            // Every field is optional: an empty name or url and a size of zero or below are left
            // at their protobuf defaults, so an entity with none of them still yields an empty
            // File payload.
            if (!TextUtils.isEmpty(fileMessageEntity.name)) {
                builder.setName(fileMessageEntity.name);
            }
            if (!TextUtils.isEmpty(fileMessageEntity.url)) {
                builder.setUrl(fileMessageEntity.url);
            }
            if (fileMessageEntity.size > 0) {
                builder.setSize(fileMessageEntity.size);
            }
            result = builder.build().toByteString();
        } catch (Exception e) {
            Logger2.reportException("LONGLINK", e);
        }
        return result;
    }
}
