/*
 * Wraps one Connection and its initializer so callers get a connected, handshaken link:
 * connect(sessionId) stores the session, then opens and initializes the socket, and getConnection
 * reconnects on demand. When reconnecting fails it stops the MessageClient, notifies the
 * ConnectionListener and returns null, so callers must handle null.
 */
package com.cyvenex.mobile.common.msgclient.connection;

import android.text.TextUtils;

import com.cyvenex.mobile.common.log.Logger2;
import com.cyvenex.mobile.common.msgclient.LastMessageCallBack;
import com.cyvenex.mobile.common.msgclient.MessageClient;
import com.cyvenex.mobile.common.msgclient.listener.ConnectionListener;

public class ConnectionManager {

    private Connection connection;

    private ConnectionInitializer connectionInitializer;

    private ConnectionListener connectionListener;

    private MessageClient messageClient;

    private LastMessageCallBack lastMessageCallBack;


    public ConnectionManager(String host, int port, String uid, String deviceId, ConnectionListener connectionListener,
                             MessageClient messageClient, LastMessageCallBack lastMessageCallBack) {
        connection = new Connection(host, port);
        connectionInitializer = new ConnectionInitializer(uid, deviceId);
        this.connectionListener = connectionListener;
        this.messageClient = messageClient;
        this.lastMessageCallBack = lastMessageCallBack;
    }

    public boolean connect(String sessionId) {
        // An empty or null session id is rejected before any socket is opened.
        if (TextUtils.isEmpty(sessionId)) {
            return false;
        }
        connectionInitializer.setSessionId(sessionId);
        return connect();
    }

    private boolean connect() {
        //连接失败时重试，最多再重试3次
        for (int i = 0; !connection.connect() && i < 3; i++) ;
        if (!connection.isConnected()) {
            Logger2.error("LongLink", "ConnectionManager: connect 尝试连接3次仍未连接成功");
            connection.close();
        } else {
            // A socket that connects but fails the handshake is closed, so the next getConnection
            // call starts again from scratch.
            if (!connectionInitializer.initConnection(connection)) {
                Logger2.error("LongLink", "ConnectionManager: connect 连接初始化失败");
                connection.close();
            } else {
                return true;
            }
        }
        return false;
    }

    public Connection getConnection() {
        if (!connection.isConnected()) {
            //重连
            if (connect()) {
                Logger2.error("LongLink", "ConnectionManager: reconnect success");
                return connection;
            } else {
                Logger2.error("LongLink", "ConnectionManager: reconnect fail");
                messageClient.stop();
                connectionListener.onConnectionBreak();
                return null;
            }
        }
        return connection;

    }

    public void close() {
        this.connection.close();
    }


    public String getUserId() {
        return connectionInitializer.getUserId();
    }

    public String getDeviceId() {
        return connectionInitializer.getDeviceId();
    }
}
