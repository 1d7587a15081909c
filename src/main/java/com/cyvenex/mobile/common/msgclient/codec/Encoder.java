/*
 * Builds one wire frame: a 4-byte length that counts the whole frame, then one type byte, then the
 * body, so a 10-byte body gives length 15.
 */
package com.cyvenex.mobile.common.msgclient.codec;

import com.cyvenex.mobile.common.msgclient.model.Message;
import com.cyvenex.hoho.client.common.file.utils.Utils;

public class Encoder {
    public static byte[] encode(Message message) {
        byte[] data = new byte[4 + 1 + message.getBody().length];
        Utils.setInt(data, 0, data.length);
        data[4] = (byte)message.getMessageType().getNumber();
        System.arraycopy(message.getBody(), 0, data, 5, message.getBody().length);
        return data;
    }
}
