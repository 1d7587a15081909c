/*
 * Performs the handshake that follows opening a socket: it sends a connect-init request carrying
 * the user, device and session ids and waits for the reply on the same connection. The session id
 * must be set before initConnection, as ConnectionManager.connect does.
 */
package com.cyvenex.mobile.common.msgclient.connection;

import com.cyvenex.mobile.common.log.Logger2;
import com.cyvenex.mobile.common.msgclient.model.Message;

import hoho.message.Protocol;

class ConnectionInitializer {

    private String userId;

    private String deviceId;

    private String sessionId;

    ConnectionInitializer(String uid, String deviceId) {
        this.userId = uid;
        this.deviceId = deviceId;
    }

    void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Returns true only when the reply is a CONNECT_INIT_RES whose code is SUCCESS; any other
     * reply type, a send or receive failure, or a parse error yields false.
     */
    boolean initConnection(Connection connection) {
        Protocol.ConnectInitRequest request = Protocol.ConnectInitRequest.newBuilder().setDeviceId(deviceId)
                .setUserId(userId).setSessionId(sessionId).setHeartbeatInterval(170)
                .setProtocolVersion("3").build();
        try {
            connection.send(Message.valueOf(request));
            Message message = connection.receive();
            if (message != null && message.getMessageType() != null && message.getMessageType().equals(Protocol.MessageType.CONNECT_INIT_RES)) {
                Protocol.ConnectInitResponse response = Protocol.ConnectInitResponse.parseFrom(message.getBody());
                return response.getCode().equals(Protocol.ConnectInitResultCode.SUCCESS);
            }
        } catch (Exception e) {
            Logger2.error("LongLink", "ConnectionInitializer: initConnection error!" + e);
        }
        return false;
    }

    public String getUserId() {
        return userId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
