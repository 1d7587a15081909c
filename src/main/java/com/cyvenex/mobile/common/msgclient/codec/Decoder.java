/*
 * Turns a frame without its length prefix into a Message: the first byte selects the protocol
 * message type and all remaining bytes become the body.
 */
package com.cyvenex.mobile.common.msgclient.codec;

import com.cyvenex.mobile.common.msgclient.model.Message;

import hoho.message.Protocol;

public class Decoder {
    public static Message decode(byte[] source) {
        Message message = new Message();
        message.setMessageType(Protocol.MessageType.valueOf(source[0]));
        byte[] body = new byte[source.length - 1];
        message.setBody(body);
        System.arraycopy(source, 1, body, 0, body.length);
        return message;
    }
}
