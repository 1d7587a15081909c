/*
 * Carries only a text field. The Builder sets it to any value, while the MessageDTO constructor
 * and builder both set it to an empty string without reading any message content. builder then
 * registers this entity through unknownMessageEntity.
 */
package com.cyvenex.hoho.hhnet.longlink.entities;

import com.cyvenex.hoho.model.DialogMessageObj;

import hoho.appserv.common.service.facade.model.MessageDTO;
import hoho.message.Protocol;

public class UnknownMessageEntity extends MessageEntity {

    public static class Builder {
        private String text;
        public Builder text(String unknown) {
            this.text = unknown;
            return this;
        }

        public UnknownMessageEntity build() {
            return new UnknownMessageEntity(this);
        }
    }


    public String text;

    public UnknownMessageEntity(Builder builder) {
        this.text = builder.text;
    }

    /**
     * Leaves text null until builder runs.
     */
    public UnknownMessageEntity(Protocol.DialogMessage message) {
        super(message);
    }

    public UnknownMessageEntity(MessageDTO messageDTO){
        super(messageDTO);
        text = "";
    }

    @Override
    public DialogMessageObj.Builder builder(DialogMessageObj.Builder builder, Protocol.DialogMessage message) {
        text = "";
        return builder.unknownMessageEntity(this);
    }

}
