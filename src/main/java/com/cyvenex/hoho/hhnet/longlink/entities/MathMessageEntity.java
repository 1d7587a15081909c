/*
 * Holds a formula message: its LaTeX text, an image URL, and a serialized payload carried in the
 * content's exts map. Entities come from the Builder (the only way to reach the private builder
 * constructor), from a MessageDTO whose Base64 content is parsed at once, or from a
 * Protocol.DialogMessage whose content is parsed when builder(...) is called. Parse errors are
 * logged through Logger2.
 */
package com.cyvenex.hoho.hhnet.longlink.entities;

import com.cyvenex.hoho.model.DialogMessageObj;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.MessageDTO;
import hoho.message.Protocol;

public class MathMessageEntity extends MessageEntity {
    public String latex;

    public String imgUrl;

    public String serializeData;

    /**
     * Private, so Builder.build() is the only caller; the base fields stay at their defaults.
     */
    private MathMessageEntity(Builder builder) {
        latex = builder.latex;
        imgUrl = builder.imgUrl;
        serializeData = builder.serializeData;
    }

    public MathMessageEntity(Protocol.DialogMessage message) {
        super(message);
    }

    public MathMessageEntity(MessageDTO dto) {
        super(dto);

        try {
            // Decodes the Base64 DTO content and parses it as a Formula; any error is logged and
            // the fields stay null.
            extractContent(Protocol.Formula.parseFrom(getContentByte(dto.getMessageContent())));
        } catch (Exception e) {
            Logger2.reportException("MathMessageEntity", e);
        }
    }

    /**
     * Parses on every call, overwriting all three fields, then attaches this entity to the builder
     * even when parsing failed.
     */
    @Override
    public DialogMessageObj.Builder builder(DialogMessageObj.Builder builder, Protocol.DialogMessage dialogMessage) {
        try {
            extractContent(Protocol.Formula.parseFrom(dialogMessage.getMessageContent()));
        } catch (Exception e) {
            Logger2.reportException("MathMessageEntity", e);
        }

        return builder.mathMessageEntity(this);
    }

    private void extractContent(Protocol.Formula formula) {
        latex = formula.getLatex();

        imgUrl = formula.getImgUrl();

        // The payload is read under the key "serializeData"; a missing key yields null and
        // replaces any earlier value.
        if (formula.getExtsMap() != null) {
            serializeData = formula.getExtsMap().get("serializeData");
        }
    }

    /**
     * The fields are package-private, so code in this package can set them directly as well as
     * through the chained setters.
     */
    public static class Builder {

        String latex;

        String imgUrl;

        String serializeData;

        public Builder latex(String latex) {
            this.latex = latex;
            return this;
        }

        public Builder imgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
            return this;
        }

        public Builder serializeData(String serializeData) {
            this.serializeData = serializeData;
            return this;
        }

        public MathMessageEntity build() {
            return new MathMessageEntity(this);
        }
    }
}
