/*
 * Builds the shared header of each outgoing long-link DialogMessage. Subclasses pass routing,
 * time, lifetime, reference, forward, mention and speaker data to the constructor. They then call
 * getDialogMessage for a builder with the QueuedMessage and these fields filled in, add their own
 * content type and payload, and build it.
 */
package com.cyvenex.hoho.hhnet.longlink.bundle;

import android.text.TextUtils;

import com.google.protobuf.ByteString;

import hoho.message.Protocol;

import java.util.Date;
import java.util.List;

/**
 * 发送消息捆包抽象类
 */

public abstract class MessageBundle {
    public String groupId;
    public String toFigureId;
    public Date time;
    protected static final String TAG = "LONGLINK";
    String fromId;
    String fromFigureId;
    String toId;
    String clientMessageId;
    Integer lifetime;
    String referencedMessageId;
    String originMessageIdReferenced;
    String forwardedMessageId;
    String originMessageIdForwarded;
    List<String> atFigureIds;
    String isSpeaker;

    /**
     * Recipient ids are kept only when groupId is empty, so a group message carries its group id
     * and no toId or toFigureId; with groupId "g1" and toId "u2", toId stays null and is never
     * sent.
     */
    public MessageBundle(String toId, String toFigureId, String fromId, String fromFigureId, String groupId, Date time,
                         String clientMessageId, Integer lifetime, String referencedMessageId, String originMessageIdReferenced,
                         String forwardedMessageId, String originMessageIdForwarded, List<String> atFigureIds, String isSpeaker) {
        this.groupId = groupId;
        if (TextUtils.isEmpty(groupId)) {
            this.toId = toId;
            this.toFigureId = toFigureId;
        }
        this.fromId = fromId;
        this.fromFigureId = fromFigureId;
        this.time = time;
        this.clientMessageId = clientMessageId;
        this.lifetime = lifetime;
        this.referencedMessageId = referencedMessageId;
        this.originMessageIdReferenced = originMessageIdReferenced;
        this.forwardedMessageId = forwardedMessageId;
        this.originMessageIdForwarded = originMessageIdForwarded;
        this.atFigureIds = atFigureIds;

        // Any non-empty speaker value is reduced to the flag "true"; empty or null leaves
        // isSpeaker null.
        if (!TextUtils.isEmpty(isSpeaker)) this.isSpeaker = "true";
    }

    public abstract ByteString stringToByteString(String content);

    public abstract Protocol.DialogMessage toMessage(String content);

    public abstract Protocol.DialogMessage bundleTextValues(String messageContent);

    /**
     * Returns the builder unbuilt so the caller can still set content type and content.
     */
    public Protocol.DialogMessage.Builder getDialogMessage() {
        Protocol.DialogMessage.Builder dialog = Protocol.DialogMessage.newBuilder();

        Protocol.QueuedMessage.Builder queueMessage = Protocol.QueuedMessage.newBuilder();
        // Optional strings are set only when non-empty, leaving the protobuf default for null or
        // "".
        if (!TextUtils.isEmpty(fromId)) {
            queueMessage.setFromId(fromId);
        }
        // fromFigureId, time and clientMessageId are used unchecked, so none may be null; time
        // goes out as epoch milliseconds.
        queueMessage.setFromFigureId(fromFigureId);
        if (!TextUtils.isEmpty(toId)) {
            queueMessage.setToId(toId);
        }
        if (!TextUtils.isEmpty(toFigureId)) {
            queueMessage.setToFigureId(toFigureId);
        }
        if (!TextUtils.isEmpty(groupId)) {
            queueMessage.setGroupId(groupId);
        }
        queueMessage.setTime(time.getTime());
        queueMessage.setClientMessageId(clientMessageId);
        dialog.setQueuedMessage(queueMessage.build());

        // The Integer lifetime is unboxed here; subclasses always pass a cast primitive, so it is
        // never null.
        dialog.setLifetime(lifetime);

        if (!TextUtils.isEmpty(referencedMessageId)) {
            dialog.setReferencedMessageId(referencedMessageId);
        }
        if (!TextUtils.isEmpty(originMessageIdReferenced)) {
            dialog.setOriginMessageIdReferenced(originMessageIdReferenced);
        }

        if (!TextUtils.isEmpty(forwardedMessageId)) {
            dialog.setForwardedMessageId(forwardedMessageId);
        }
        if (!TextUtils.isEmpty(originMessageIdForwarded)) {
            dialog.setOriginMessageIdForwarded(originMessageIdForwarded);
        }

        if ((atFigureIds != null) && (atFigureIds.size() > 0)) {
            dialog.addAllAtFigureId(atFigureIds);
        }

        // 群聊消息 且 参加了竞聊，拼接字段
        if (!TextUtils.isEmpty(groupId) & !TextUtils.isEmpty(isSpeaker)) {
            // Sent only for group messages; a one-to-one message keeps isSpeaker but never writes
            // it.
            dialog.putExts("isSpeaker", isSpeaker);
        }
        return dialog;
    }
}
