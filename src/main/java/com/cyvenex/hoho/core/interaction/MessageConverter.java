/*
 * Provides one converter, created when the class loads, whose convert passes the DTO and figure id
 * unchanged to MessageContentHelper's shared instance and returns its MessageObj as is.
 */
package com.cyvenex.hoho.core.interaction;

import com.cyvenex.hoho.model.MessageObj;

import hoho.appserv.common.service.facade.model.MessageDTO;

/**
 * Turns a server MessageDTO into a MessageObj; the work is MessageContentHelper.prepareMessageObj.
 */
public class MessageConverter {

    private static final MessageConverter INSTANCE = new MessageConverter();

    private MessageConverter() {
    }

    public static MessageConverter getInstance() {
        return INSTANCE;
    }

    public MessageObj convert(MessageDTO dto, String figureId) {
        return MessageContentHelper.getInstance().prepareMessageObj(dto, figureId);
    }
}
