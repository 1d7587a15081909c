/*
 * Turns a continuity message entity into a protobuf DialogMessage with a Continuity payload. The
 * constructor hands routing, timing and reference data to MessageBundle. toMessage fills the
 * shared header via getDialogMessage, sets the CONTINUITY type, and attaches the bytes from
 * stringToByteString, which reads only the entity.
 */
package com.cyvenex.hoho.hhnet.longlink.bundle;

import android.text.TextUtils;

import com.google.protobuf.ByteString;
import com.cyvenex.hoho.hhnet.longlink.entities.ContinuityMessageEntity;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.message.Protocol;

import java.util.Date;

/**
 * 多人接力
 */

public class MessageContinuityBundle extends MessageBundle {
    private Protocol.ContentType messageType = Protocol.ContentType.CONTINUITY;
    private ContinuityMessageEntity continuityMessageEntity;

    /**
     * Recipient slots take the entity's user and figure ids, and sender slots take its local ids;
     * lifetime is narrowed to int by the cast.
     */
    public MessageContinuityBundle(ContinuityMessageEntity continuityMessageEntity) {
        super(continuityMessageEntity.getUserId(), continuityMessageEntity.getFigureId(), continuityMessageEntity.getLocalUserId(),
                continuityMessageEntity.getLocalFigureId(), continuityMessageEntity.getGroupId(), new Date(continuityMessageEntity.getTime()),
                continuityMessageEntity.getClientMessageID(), (int) continuityMessageEntity.getLifeTime(), continuityMessageEntity.getReferencedMessageId(),
                continuityMessageEntity.getOriginMessageIdReferenced(), continuityMessageEntity.getForwardedMessageId(),
                continuityMessageEntity.getOriginMessageIdForwarded(), continuityMessageEntity.getAtFigureIds(), continuityMessageEntity.getSpeakItemId());
        this.continuityMessageEntity = continuityMessageEntity;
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
        // Any exception while building is reported under the LONGLINK tag and yields null.
        ByteString result = null;
        try {
            Protocol.Continuity.Builder builder = Protocol.Continuity.newBuilder();
            // url, imgUrl and authorFigureId are optional and skipped when empty, while title and
            // continuityId are set unconditionally.
            if (!TextUtils.isEmpty(continuityMessageEntity.url)) {
                builder.setUrl(continuityMessageEntity.url);
            }
            builder.setTitle(continuityMessageEntity.title);
            builder.setContinuityId(continuityMessageEntity.continuityId);
            if (!TextUtils.isEmpty(continuityMessageEntity.imgUrl)) {
                builder.setImgUrl(continuityMessageEntity.imgUrl);
            }
            if (!TextUtils.isEmpty(continuityMessageEntity.authorFigureId)) {
                builder.setAuthorFigureId(continuityMessageEntity.authorFigureId);
            }
            // The speakers value is stored in exts under the key "auths", not "speakers", so the
            // receiver must read that key.
            if (!TextUtils.isEmpty(continuityMessageEntity.speakers)) {
                builder.putExts("auths", continuityMessageEntity.speakers);
            }

            // allowForward is sent as a string entry only when non-empty.
            if (!TextUtils.isEmpty(continuityMessageEntity.allowForward)) {
                builder.putExts("allowForward", continuityMessageEntity.allowForward);
            }
            // expectTime and duration are always sent, turned into text by string concatenation,
            // so a value of 30 becomes "30".
            builder.putExts("expectTime", continuityMessageEntity.expectTime + "");
            builder.putExts("duration", continuityMessageEntity.duration + "");

            result = builder.build().toByteString();
        } catch (Exception e) {
            Logger2.reportException("LONGLINK", e);
        }
        return result;
    }
}
