/*
 * Wraps a video message for the long link. The constructor copies the entity's envelope data into
 * the base bundle and keeps the entity. toMessage tags the dialog message VIDEO and sets its
 * content from stringToByteString. That method serializes a Video with the URL and duration, plus
 * the name, size, width, height and cover image when they hold usable values.
 */
package com.cyvenex.hoho.hhnet.longlink.bundle;

import android.text.TextUtils;

import com.google.protobuf.ByteString;
import com.cyvenex.hoho.hhnet.longlink.entities.VideoMessageEntity;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.message.Protocol;

import java.util.Date;

/**
 * 视频消息
 */

public class MessageVideoBundle extends MessageBundle {

    private VideoMessageEntity videoMessageEntity;
    private Protocol.ContentType messageType = Protocol.ContentType.VIDEO;

    public MessageVideoBundle(VideoMessageEntity videoMessageEntity) {
        // The time becomes a Date from epoch milliseconds, and the lifetime is cast to int.
        super(videoMessageEntity.getUserId(), videoMessageEntity.getFigureId(), videoMessageEntity.getLocalUserId(), videoMessageEntity.getLocalFigureId(),
                videoMessageEntity.getGroupId(), new Date(videoMessageEntity.getTime()), videoMessageEntity.getClientMessageID(),
                (int) videoMessageEntity.getLifeTime(), videoMessageEntity.getReferencedMessageId(), videoMessageEntity.getOriginMessageIdReferenced(),
                videoMessageEntity.getForwardedMessageId(), videoMessageEntity.getOriginMessageIdForwarded(), videoMessageEntity.getAtFigureIds(), videoMessageEntity.getSpeakItemId());
        this.videoMessageEntity = videoMessageEntity;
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
            Protocol.Video.Builder video = Protocol.Video.newBuilder();
            // The name is optional and skipped when null or "".
            if (!TextUtils.isEmpty(videoMessageEntity.name)) {
                video.setName(videoMessageEntity.name);
            }
            // The URL is set without a check, so a null URL makes the setter throw and lands in
            // the catch block.
            video.setUrl(videoMessageEntity.url);
            // Size, width and height are written only when positive. A width of 0 or below is left
            // unset, so the payload then carries the protobuf default for that field.
            if (videoMessageEntity.size > 0) {
                video.setSize(videoMessageEntity.size);
            }
            if (videoMessageEntity.width > 0) {
                video.setWidth(videoMessageEntity.width);
            }
            if (videoMessageEntity.height > 0) {
                video.setHeight(videoMessageEntity.height);
            }
            // Duration is written as is, with no range check.
            video.setDuration(videoMessageEntity.duration);
            // The cover image URL is added only when non-empty.
            if (!TextUtils.isEmpty(videoMessageEntity.imgUrl)) {
                video.setImgUrl(videoMessageEntity.imgUrl);
            }
            byteString = video.build().toByteString();
        } catch (Exception e) {
            Logger2.reportException("LONGLINK", e);
        }
        return byteString;
    }
}
