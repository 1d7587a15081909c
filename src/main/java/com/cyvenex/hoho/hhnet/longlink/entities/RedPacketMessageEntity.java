/*
 * Declares a red-packet message type with id, text, count and amount fields, with count defaulting
 * to 2 and totalAmount to 3.0. Its builder override returns null instead of a DialogMessageObj
 * builder.
 */
package com.cyvenex.hoho.hhnet.longlink.entities;

import com.cyvenex.hoho.model.DialogMessageObj;

import hoho.message.Protocol;

public class RedPacketMessageEntity extends MessageEntity {

    String redPacketId;
    String message;
    int count = 2;
    double totalAmount = 3.0;


    @Override
    public DialogMessageObj.Builder builder(DialogMessageObj.Builder builder, Protocol.DialogMessage message) {
        return null;
    }
}
