/*
 * Pairs a protocol message type with the serialized protobuf body that Encoder frames and Decoder
 * rebuilds. The valueOf factories wrap each outgoing request kind; clientMessageId and retryCount
 * are left for callers to set.
 */
package com.cyvenex.mobile.common.msgclient.model;

import com.cyvenex.mobile.common.msgclient.codec.Encoder;
import com.cyvenex.hoho.client.common.file.utils.Utils;

import hoho.message.Protocol;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class Message {

    private String clientMessageId;

    private Protocol.MessageType messageType;

    private byte[] body;

    /**
     * Kept per message for callers tracking resends; no factory here changes it from 0.
     */
    private int retryCount = 0;

    public static Message valueOf(Protocol.DialogMessage dialogMessage) {
        Message message = new Message();
        message.setMessageType(Protocol.MessageType.DIALOG_MSG);
        message.setBody(dialogMessage.toByteArray());
        return message;
    }

    /**
     * Batches several dialog messages into one BATCH_MSG whose body is the concatenation of
     * complete frames, each with its own length prefix and DIALOG_MSG type byte; two messages of
     * 10 and 20 bytes give frames of 15 and 25 bytes and a 40-byte body.
     */
    public static Message valueOf(List<Protocol.DialogMessage> dialogMessages) {
        // A single message is sent as a plain DIALOG_MSG frame, skipping the batch wrapper; an
        // empty list falls through and yields a BATCH_MSG with an empty body.
        if (dialogMessages.size() == 1) {
            return Message.valueOf(dialogMessages.get(0));
        }
        Message message = new Message();
        message.setMessageType(Protocol.MessageType.BATCH_MSG);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            for (int i = 0; i < dialogMessages.size(); i++) {
                Message each = new Message();
                each.setMessageType(Protocol.MessageType.DIALOG_MSG);
                each.setBody(dialogMessages.get(i).toByteArray());
                baos.write(Encoder.encode(each));
            }
            message.setBody(baos.toByteArray());
        } catch (Exception ex) {
            // OutputStream.write(byte[]) declares IOException, so any failure here is rethrown
            // unchecked.
            throw new RuntimeException(ex);
        } finally {
            Utils.closeQuietly(baos);
        }
        return message;
    }

    public static Message valueOf(Protocol.ClientAck clientAck) {
        Message message = new Message();
        message.setMessageType(Protocol.MessageType.CLIENT_ACK);
        message.setBody(clientAck.toByteArray());
        return message;
    }

    public static Message valueOf(Protocol.ConnectInitRequest initRequest) {
        Message message = new Message();
        message.setMessageType(Protocol.MessageType.CONNECT_INIT_REQ);
        message.setBody(initRequest.toByteArray());
        return message;
    }

    public static Message valueOf(Protocol.HeartbeatRequest heartbeatRequest) {
        Message message = new Message();
        message.setMessageType(Protocol.MessageType.HEARTBEAT_REQ);
        message.setBody(heartbeatRequest.toByteArray());
        return message;
    }

    public String getClientMessageId() {
        return clientMessageId;
    }

    public void setClientMessageId(String clientMessageId) {
        this.clientMessageId = clientMessageId;
    }

    public Protocol.MessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(Protocol.MessageType messageType) {
        this.messageType = messageType;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
