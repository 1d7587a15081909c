/*
 * Public entry point of the message client. It wires one ConnectionManager to a
 * HeartBeatMessageSender, a MessageReceiver and a MessageSender, which all share that manager; the
 * receiver and sender also push the heartbeat timer forward. Callers build it through Builder,
 * call connect to open the link and start the three workers, send dialog messages, and finally
 * call stop or shutdown. The client counts as running only while both the heartbeat timer and the
 * receive thread are live. Otherwise send and checkLongLinkState report a break to the
 * ConnectionListener.
 */
package com.cyvenex.mobile.common.msgclient;

import com.cyvenex.mobile.common.msgclient.connection.Connection;
import com.cyvenex.mobile.common.msgclient.connection.ConnectionManager;
import com.cyvenex.mobile.common.msgclient.listener.ConnectionListener;
import com.cyvenex.mobile.common.msgclient.listener.DialogMessageListener;
import com.cyvenex.mobile.common.msgclient.listener.NoticeMessageListener;

import hoho.message.Protocol;

public class MessageClient {

    private ConnectionManager connectionManager;

    private MessageReceiver messageReceiver;
    private MessageSender messageSender;
    private HeartBeatMessageSender heartBeatMessageSender;

    private DialogMessageListener dialogMessageListener;
    private ConnectionListener connectionListener;

    /**
     * The heartbeat sender must exist before the receiver and sender, which both take it; the
     * manager also gets this client and the same last-message callback.
     */
    private MessageClient(Builder builder) {
        connectionListener = builder.connectionListener;
        dialogMessageListener = builder.dialogMessageListener;

        connectionManager = new ConnectionManager(
                builder.host,
                builder.port,
                builder.userId,
                builder.deviceId,
                builder.connectionListener,
                this,
                builder.lastMessageCallBack
        );

        heartBeatMessageSender = new HeartBeatMessageSender(connectionManager,
                builder.lastMessageCallBack);

        messageReceiver = new MessageReceiver(connectionManager, builder.dialogMessageListener,
                builder.noticeMessageListener, heartBeatMessageSender);

        messageSender = new MessageSender(connectionManager, builder.dialogMessageListener,
                heartBeatMessageSender);
    }

    public ConnectionManager getConnectionManager() {
        return connectionManager;
    }

    /**
     * Returns false and starts nothing when the manager cannot connect. On success a heartbeat
     * goes out at once, ahead of the periodic timer's first 170 s wait.
     */
    public boolean connect(String IP) {
        if (!connectionManager.connect(IP)) {
            return false;
        }

        heartBeatMessageSender.sendHeartBeat(null);

        messageReceiver.start();
        heartBeatMessageSender.start();
        messageSender.start();

        return true;
    }


    /**
     * When not running, the message never enters the send queue: the dialog listener gets onFail
     * and the connection listener a break notice instead.
     */
    public void send(Protocol.DialogMessage dialogMessage) {
        if (!isRunning()) {
            dialogMessageListener.onFail(dialogMessage);
            connectionListener.onConnectionBreak();
            return;
        }
        messageSender.send(dialogMessage);
    }

    public void checkLongLinkState() {
        if (!isRunning()) {
            connectionListener.onConnectionBreak();
        }
    }

    /**
     * Stops the sender, then runs the full stop below.
     */
    public void shutdown() {
        messageSender.stop();

        stop();
    }

    /**
     * Order: the sender fails all queued messages, the receiver's loop is told to end, the
     * heartbeat timer is cancelled, and only then is the connection closed.
     */
    public void stop() {
        messageSender.stop();
        messageReceiver.stop();
        heartBeatMessageSender.stop();

        connectionManager.close();
    }

    /**
     * Looks at the workers, not the socket; isConnected checks the connection itself.
     */
    public boolean isRunning() {
        return heartBeatMessageSender.isRunning() && messageReceiver.isRunning();
    }

    public boolean isConnected() {
        Connection connection = connectionManager.getConnection();
        return connection != null && connection.isConnected();
    }

    /**
     * Fields left unset stay null and port stays 0; build passes them on unchecked.
     */
    public static class Builder {

        private String host;
        private int port;
        private String userId;

        private String deviceId;

        private DialogMessageListener dialogMessageListener;
        private NoticeMessageListener noticeMessageListener;
        private LastMessageCallBack lastMessageCallBack;
        private ConnectionListener connectionListener;

        public Builder host(String host) {
            this.host = host;
            return this;
        }

        public Builder port(int port) {
            this.port = port;
            return this;
        }

        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder deviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder dialogMessageListener(DialogMessageListener
                                                     dialogMessageListener) {
            this.dialogMessageListener = dialogMessageListener;
            return this;
        }

        public Builder noticeMessageListener(NoticeMessageListener
                                                     noticeMessageListener) {
            this.noticeMessageListener = noticeMessageListener;
            return this;
        }

        /**
         * Sets the ConnectionListener that send and checkLongLinkState notify on a break.
         */
        public Builder connectionBreakListener(ConnectionListener connectionBreakListener) {
            this.connectionListener = connectionBreakListener;
            return this;
        }

        /**
         * The same callback feeds both the ConnectionManager and the heartbeat sender.
         */
        public Builder lastMessageTimeCallBack(LastMessageCallBack
                                                       lastMessageCallBack) {
            this.lastMessageCallBack = lastMessageCallBack;
            return this;
        }

        public MessageClient build() {
            return new MessageClient(this);
        }
    }
}
