/*
 * Wraps a web page or news message for the long link. The constructor moves the entity's envelope
 * data into the base bundle and keeps the entity. toMessage takes the builder from
 * getDialogMessage, marks it WEB_PAGE and sets its content to a serialized WebPage.
 * stringToByteString fills that WebPage from the entity's URL, image URL, title, summary and video
 * flag.
 */
package com.cyvenex.hoho.hhnet.longlink.bundle;

import com.google.protobuf.ByteString;
import com.cyvenex.hoho.hhnet.longlink.entities.NewsMessageEntity;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.message.Protocol;

import java.util.Date;

/**
 * 新闻消息
 */

public class MessageNewsBundle extends MessageBundle {

    private NewsMessageEntity newsMessageEntity;
    private Protocol.ContentType messageType = Protocol.ContentType.WEB_PAGE;

    public MessageNewsBundle(NewsMessageEntity newsMessageEntity) {
        // The entity's time is read as epoch milliseconds via new Date(long), and its lifetime is
        // cast to int.
        super(newsMessageEntity.getUserId(), newsMessageEntity.getFigureId(), newsMessageEntity.getLocalUserId(), newsMessageEntity.getLocalFigureId(),
                newsMessageEntity.getGroupId(), new Date(newsMessageEntity.getTime()), newsMessageEntity.getClientMessageID(),
                (int) newsMessageEntity.getLifeTime(), newsMessageEntity.getReferencedMessageId(), newsMessageEntity.getOriginMessageIdReferenced(),
                newsMessageEntity.getForwardedMessageId(), newsMessageEntity.getOriginMessageIdForwarded(), newsMessageEntity.getAtFigureIds(),
                newsMessageEntity.getSpeakItemId());
        // The payload is read from this entity when toMessage is called, so later changes to the
        // entity show up in the sent message.
        this.newsMessageEntity = newsMessageEntity;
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
            Protocol.WebPage.Builder newsMessage = Protocol.WebPage.newBuilder();
            // Every field is set unconditionally, so a null URL, image URL, title or summary makes
            // the protobuf setter throw and sends control to the catch block.
            newsMessage.setUrl(newsMessageEntity.url);
            newsMessage.setImgUrl(newsMessageEntity.imgUrl);
            newsMessage.setTitle(newsMessageEntity.title);
            newsMessage.setSummary(newsMessageEntity.summary);
            newsMessage.setContainsVideo(newsMessageEntity.containsVideo);
            byteString = newsMessage.build().toByteString();
        } catch (Exception e) {
            Logger2.reportException("LONGLINK", e);
        }
        return byteString;
    }
}
