/*
 * Turns an audio message entity into a protobuf DialogMessage for the long link. The constructor
 * hands the entity's routing, timing and reference fields to MessageBundle. toMessage then takes
 * the shared header from getDialogMessage, stamps the AUDIO type, and attaches the Audio payload
 * that stringToByteString builds from the entity.
 */
package com.cyvenex.hoho.hhnet.longlink.bundle;

import android.text.TextUtils;

import com.google.protobuf.ByteString;
import com.cyvenex.hoho.hhnet.longlink.entities.AudioMessageEntity;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.message.Protocol;

import java.util.Date;

/**
 * 录音捆包类
 */

public class MessageAudioBundle extends MessageBundle {
    private Protocol.ContentType messageType = Protocol.ContentType.AUDIO;
    private AudioMessageEntity audioMessageEntity;

    /**
     * The entity's user and figure ids fill the recipient slots, and its local ids fill the sender
     * slots; lifetime is narrowed to int by the cast.
     */
    public MessageAudioBundle(AudioMessageEntity audioMessageEntity) {
        super(audioMessageEntity.getUserId(), audioMessageEntity.getFigureId(), audioMessageEntity.getLocalUserId(),
                audioMessageEntity.getLocalFigureId(), audioMessageEntity.getGroupId(), new Date(audioMessageEntity.getTime()),
                audioMessageEntity.getClientMessageID(), (int) audioMessageEntity.getLifeTime(), audioMessageEntity.getReferencedMessageId(),
                audioMessageEntity.getOriginMessageIdReferenced(), audioMessageEntity.getForwardedMessageId(),
                audioMessageEntity.getOriginMessageIdForwarded(), audioMessageEntity.getAtFigureIds(), audioMessageEntity.getSpeakItemId());
        this.audioMessageEntity = audioMessageEntity;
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
        // Stays null if any builder step throws; the exception is reported under the LONGLINK tag
        // instead of propagating.
        ByteString result = null;
        try {
            Protocol.Audio.Builder audioBuilder = Protocol.Audio.newBuilder();
            if (!TextUtils.isEmpty(audioMessageEntity.name)) {
                audioBuilder.setName(audioMessageEntity.name);
            }
            // url and sampleData are set unchecked, so a null in either makes the protobuf setter
            // throw and null is returned.
            audioBuilder.setUrl(audioMessageEntity.url);
            // A size of zero or below is left unset.
            if (audioMessageEntity.size > 0) {
                audioBuilder.setSize(audioMessageEntity.size);
            }
            audioBuilder.setDuration(audioMessageEntity.duration);
            audioBuilder.putExts("sampleData", audioMessageEntity.sampleData);
            // realSeconds and peak are optional exts entries, omitted when empty.
            if (!TextUtils.isEmpty(audioMessageEntity.realSeconds)) {
                audioBuilder.putExts("realSeconds", audioMessageEntity.realSeconds);
            }
            if (!TextUtils.isEmpty(audioMessageEntity.peak)) {
                audioBuilder.putExts("peak", audioMessageEntity.peak);
            }
            result = audioBuilder.build().toByteString();
        } catch (Exception e) {
            Logger2.reportException("LONGLINK", e);
        }
        return result;
    }
}
