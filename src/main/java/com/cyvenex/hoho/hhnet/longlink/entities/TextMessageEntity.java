/*
 * Carries a plain-text message body in contentValue. It is set by a Builder, decoded from
 * MessageDTO content bytes, or read from a Protocol.DialogMessage when builder runs. Decode errors
 * are reported through Logger2 and leave contentValue unchanged.
 */
package com.cyvenex.hoho.hhnet.longlink.entities;

import com.google.protobuf.ByteString;
import com.cyvenex.hoho.model.DialogMessageObj;
import com.cyvenex.hoho.utils.SmileUtils;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.MessageDTO;
import hoho.message.Protocol;

public class TextMessageEntity extends MessageEntity {

    public static class Builder {
        private String contentValue;

        public Builder contentValue(String contentValue) {
            this.contentValue = contentValue;
            return this;
        }

        public TextMessageEntity build() {
            return new TextMessageEntity(this);
        }
    }

    public String contentValue;

    public TextMessageEntity(Builder builder) {
        this.contentValue = builder.contentValue;
    }

    public TextMessageEntity(Protocol.DialogMessage message) {
        super(message);
    }

    public TextMessageEntity(MessageDTO messageDTO){
        super(messageDTO);
        try {
            byte[] content = this.getContentByte(messageDTO.getMessageContent());
            // new String(byte[]) decodes with the platform default charset. builder, by contrast,
            // decodes as UTF-8 and then passes the text through SmileUtils.formatText.
            this.contentValue = new String(content);
        } catch (Exception e){
            Logger2.reportException("TextMessageEntity", e);
        }
    }

    /**
     * Overwrites contentValue from the dialog message and registers this entity even when decoding
     * or formatting throws.
     */
    @Override
    public DialogMessageObj.Builder builder(DialogMessageObj.Builder builder, Protocol.DialogMessage message) {
        try {
            ByteString content = message.getMessageContent();
            this.contentValue = SmileUtils.getInstance().formatText(content.toStringUtf8());
        } catch (Exception e){
            Logger2.reportException("TextMessageEntity", e);
        }
        return builder.textMessageEntity(this);
    }

}
