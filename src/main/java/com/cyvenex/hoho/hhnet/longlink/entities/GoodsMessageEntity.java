/*
 * Holds a goods message's content: link, title, summary, image URL, original and current price as
 * text, and optional raw image bytes. An entity is made in one of three ways. The Builder is for
 * locally composed messages. A MessageDTO has its Base64 content decoded and parsed during
 * construction. A Protocol.DialogMessage has its content parsed only when builder(...) is called.
 * If parsing fails, the error is reported through Logger2 and the goods fields keep whatever
 * values they already had.
 */
package com.cyvenex.hoho.hhnet.longlink.entities;

import com.cyvenex.hoho.model.DialogMessageObj;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.MessageDTO;
import hoho.message.Protocol;

public class GoodsMessageEntity extends MessageEntity {

    public String url;

    public String title;

    public String summary;

    public String imgUrl;

    public String originPrice;

    public String price;

    /**
     * Only the Builder sets this; extractContent never touches it.
     */
    public byte[] imgData;


    public static class Builder {
        private String url;

        private String title;

        private String summary;

        private String imgUrl;

        private String originPrice;

        private String price;

        private byte[] imgData;

        public Builder summary(String summary) {
            this.summary = summary;
            return this;
        }


        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }


        public Builder imgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
            return this;
        }

        public Builder originPrice(String originPrice) {
            this.originPrice = originPrice;
            return this;
        }

        public Builder price(String price) {
            this.price = price;
            return this;
        }

        public Builder imgData(byte[] imgData) {
            this.imgData = imgData;
            return this;
        }

        public GoodsMessageEntity build() {
            return new GoodsMessageEntity(this);
        }
    }

    /**
     * This runs the base no-argument constructor, so ids, time and direction stay at their
     * defaults until the MessageEntity setters are called.
     */
    public GoodsMessageEntity(Builder builder) {
        url = builder.url;

        title = builder.title;

        summary = builder.summary;

        imgUrl = builder.imgUrl;

        originPrice = builder.originPrice;

        price = builder.price;

        imgData = builder.imgData;
    }

    /**
     * Fills only the shared message fields; the goods fields stay null until builder(...) parses
     * the content.
     */
    public GoodsMessageEntity(Protocol.DialogMessage message) {
        super(message);
    }

    public GoodsMessageEntity(MessageDTO dto) {
        super(dto);

        try {
            // The DTO carries content as Base64 text, which getContentByte decodes before parsing;
            // a decode or parse error is caught below.
            extractContent(Protocol.Goods.parseFrom(getContentByte(dto.getMessageContent())));
        } catch (Exception e) {
            Logger2.reportException("GoodsMessageEntity", e);
        }

    }

    /**
     * Parses dialogMessage's content on every call and overwrites the goods fields, then attaches
     * this entity to the builder. On a parse error the entity is still attached with its previous
     * field values.
     */
    @Override
    public DialogMessageObj.Builder builder(DialogMessageObj.Builder builder, Protocol.DialogMessage dialogMessage) {

        try {
            extractContent(Protocol.Goods.parseFrom(dialogMessage.getMessageContent()));
        } catch (Exception e) {
            Logger2.reportException("GoodsMessageEntity", e);
        }

        return builder.goodsMessageEntity(this);
    }

    private void extractContent(Protocol.Goods goods) {
        url = goods.getUrl();

        title = goods.getTitle();

        summary = goods.getSummary();

        imgUrl = goods.getImgUrl();

        // Appending "" gives the value's string form, e.g. 1999 becomes "1999"; price below is
        // converted the same way.
        originPrice = goods.getOriginPrice() + "";

        price = goods.getPrice() + "";
    }
}
