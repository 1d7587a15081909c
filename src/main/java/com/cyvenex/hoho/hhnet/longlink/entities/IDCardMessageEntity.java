/*
 * Holds a name-card message's content: title, summary, image URL, group id, user id, figure id and
 * token. An entity is made in one of three ways. The Builder is for locally composed messages. A
 * MessageDTO has its Base64 content decoded and parsed during construction. A
 * Protocol.DialogMessage has its content parsed only when builder(...) is called. A failed parse
 * is reported through Logger2 and leaves the card fields as they were.
 */
package com.cyvenex.hoho.hhnet.longlink.entities;

import com.cyvenex.hoho.model.DialogMessageObj;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.MessageDTO;
import hoho.message.Protocol;

public class IDCardMessageEntity extends MessageEntity {

    public String title;

    public String summary;

    public String imgUrl;

    public String cardGroupId;

    public String userId;

    public String cardFigureId;

    public String token;

    public static class Builder {
        private String title;

        private String summary;

        private String imgUrl;

        private String cardGroupId;

        private String userId;

        private String cardFigureId;

        private String token;

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder summary(String summary) {
            this.summary = summary;
            return this;
        }

        public Builder imgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
            return this;
        }

        public Builder cardGroupId(String cardGroupId) {
            this.cardGroupId = cardGroupId;
            return this;
        }

        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder cardFigureId(String cardFigureId) {
            this.cardFigureId = cardFigureId;
            return this;
        }

        public Builder token(String token) {
            this.token = token;
            return this;
        }

        public IDCardMessageEntity build() {
            return new IDCardMessageEntity(this);
        }

    }


    /**
     * Goes through the base no-argument constructor, so shared fields such as ids and time stay
     * unset unless the setters are called later.
     */
    public IDCardMessageEntity(Builder builder) {
        title = builder.title;
        summary = builder.summary;
        imgUrl = builder.imgUrl;
        cardGroupId = builder.cardGroupId;
        userId = builder.userId;
        cardFigureId = builder.cardFigureId;
        token = builder.token;
    }

    /**
     * Sets only the shared message fields; the card fields stay null until builder(...) runs.
     */
    public IDCardMessageEntity(Protocol.DialogMessage message) {
        super(message);
    }

    public IDCardMessageEntity(MessageDTO dto) {
        super(dto);

        try {
            // The content is Base64 text, decoded by getContentByte and then parsed as a NameCard;
            // any failure is logged and the card fields stay null.
            extractContent(Protocol.NameCard.parseFrom(getContentByte(dto.getMessageContent())));
        } catch (Exception e) {
            Logger2.reportException("IDCardMessageEntity", e);
        }

    }

    /**
     * Parses the card from dialogMessage on each call and overwrites the fields. It then registers
     * this entity on the builder, even when parsing failed.
     */
    @Override
    public DialogMessageObj.Builder builder(DialogMessageObj.Builder builder, Protocol.DialogMessage dialogMessage) {
        try {
            extractContent(Protocol.NameCard.parseFrom(dialogMessage.getMessageContent()));
        } catch (Exception e) {
            Logger2.reportException("IDCardMessageEntity", e);
        }

        return builder.idCardMessageEntity(this);
    }

    private void extractContent(Protocol.NameCard idCard) {
        title = idCard.getTitle();

        summary = idCard.getSummary();
        imgUrl = idCard.getImgUrl();
        // Kept apart from the base class's groupId, which is the conversation id that getMsgStatus
        // and the speaker lookup use; a card's group is stored here instead.
        cardGroupId = idCard.getGroupId();
        userId = idCard.getUserId();
        cardFigureId = idCard.getFigureId();
        token = idCard.getToken();
    }
}
