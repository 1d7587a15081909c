/*
 * Reads messages from the current connection on a dedicated thread and dispatches them by
 * MessageType. Each received message pushes the heartbeat timer forward through updateLastTime.
 * Dialog, notice and batch messages go to the listeners and are followed by a heartbeat;
 * new-message notices trigger a heartbeat stamped with the server time. Server acks complete
 * pending sends by taking them out of MessageQueue and calling onSuccess. Parse and listener
 * failures are logged and skipped, while a read failure or an illegal message type closes the
 * connection.
 */
package com.cyvenex.mobile.common.msgclient;

import com.cyvenex.mobile.common.log.Logger2;
import com.cyvenex.mobile.common.msgclient.connection.Connection;
import com.cyvenex.mobile.common.msgclient.connection.ConnectionManager;
import com.cyvenex.mobile.common.msgclient.listener.DialogMessageListener;
import com.cyvenex.mobile.common.msgclient.listener.NoticeMessageListener;
import com.cyvenex.mobile.common.msgclient.model.Message;
import com.cyvenex.mobile.common.msgclient.model.MessageQueue;
import com.cyvenex.hoho.client.common.file.utils.Utils;

import hoho.message.Protocol.DialogMessage;
import hoho.message.Protocol.HeartbeatResponse;
import hoho.message.Protocol.MessageType;
import hoho.message.Protocol.NewMessage;
import hoho.message.Protocol.NoticeMessage;
import hoho.message.Protocol.QueuedMessage;
import hoho.message.Protocol.ServerAck2;
import hoho.message.Protocol.ServerAckItem;

import java.util.List;

class MessageReceiver {

    /**
     * start replaces this; a thread keeps looping only while it is still the value held here.
     */
    private volatile Thread receiveThread;

    /**
     * Set by start just before the thread runs and cleared by stop or a missing connection;
     * isRunning also needs the thread alive.
     */
    private volatile boolean running = false;

    private ConnectionManager connectionManager;

    private DialogMessageListener dialogMessageListener;
    private NoticeMessageListener noticeMessageListener;

    private HeartBeatMessageSender heartBeatMessageSender;

    MessageReceiver(ConnectionManager connectionManager,
                    DialogMessageListener dialogMessageListener,
                    NoticeMessageListener noticeMessageListener,
                    HeartBeatMessageSender heartBeatMessageSender) {

        this.connectionManager = connectionManager;

        this.dialogMessageListener = dialogMessageListener;
        this.noticeMessageListener = noticeMessageListener;

        this.heartBeatMessageSender = heartBeatMessageSender;
    }

    /**
     * Only checks that the body parses; a malformed response is logged and has no other effect.
     */
    private static void processHeartbeatResponse(Message message) {

        try {
            HeartbeatResponse.parseFrom(message
                    .getBody());
        } catch (Exception e) {
            Logger2.errorWithStack("LongLink", "MessageReceiver : processHeartbeatResponse " +
                    "error!", e);
        }
    }

    /**
     * A new thread is made when none is alive or the old one is stopping; an old thread leaves its
     * loop once it is no longer receiveThread, so calling it twice never reads the connection from
     * two threads.
     */
    synchronized void start() {
        if (receiveThread == null || !receiveThread.isAlive() || !running) {
            receiveThread = new Thread() {
                public void run() {
                    while (running && receiveThread == this) {
                        receive();
                    }
                }
            };

            // Set before starting the thread, since a thread that saw running false on its first
            // check would leave its loop at once.
            running = true;
            receiveThread.start();
        }
    }

    void stop() {
        Logger2.debug("LongLink", "MessageReceiver stop");
        running = false;
    }

    boolean isRunning() {
        return running && receiveThread != null && receiveThread.isAlive();
    }

    private void receive() {
        Logger2.debug("LongLink", "MessageReceiver RECEIVING");
        Connection connection = connectionManager.getConnection();

        // No connection: the loop ends instead of spinning, and start must be called again to
        // resume reading.
        if (connection == null) {
            stop();
            return;
        }

        try {
            Message message = connection.receive();

            if (message != null) {
                // Any incoming message counts as traffic, so the next heartbeat is pushed back by
                // a full interval.
                heartBeatMessageSender.updateLastTime();
                processMessage(connection, message);
            }
        } catch (Exception e) {
            Logger2.errorWithStack("LongLink", "MessageReceiver receive error!", e);
            // Closing here covers both read errors and the illegal-type exception thrown by
            // processMessage.
            connection.close();
        }
    }

    private void processMessage(Connection connection, Message message) {

        if (MessageType.HEARTBEAT_RES.equals(message.getMessageType())) {
            processHeartbeatResponse(message);

        } else if (MessageType.SERVER_ACK2.equals(message.getMessageType())) {
            processServerAck(message);
        } else if (MessageType.BATCH_MSG.equals(message.getMessageType())) {
            processBatchMessage(connection, message);
            // One heartbeat follows the whole batch, not each message in it.
            heartBeatMessageSender.sendHeartBeat(null);
        } else if (MessageType.DIALOG_MSG.equals(message.getMessageType())) {
            processDialogMessage(connection, message);
            heartBeatMessageSender.sendHeartBeat(null);
        } else if (MessageType.NOTICE_MSG.equals(message.getMessageType())) {
            processNoticeMessage(connection, message);
            heartBeatMessageSender.sendHeartBeat(null);
        } else if (MessageType.NEW_MSG.equals(message.getMessageType())) {
            // The heartbeat for this type is sent inside processNewMessage and carries the server
            // time.
            processNewMessage(connection, message);
        } else {
            Logger2.error("LongLink", "MessageReceiver: unknown messageType:" + message.getMessageType());

            // Types the client itself sends, or no type at all, are treated as a broken stream:
            // the exception reaches receive, which closes the connection. Other unknown types are
            // only logged.
            if (null == message.getMessageType() ||
                    MessageType.CONNECT_INIT_REQ.equals(message.getMessageType()) ||
                    MessageType.HEARTBEAT_REQ.equals(message.getMessageType()) ||
                    MessageType.CLIENT_ACK.equals(message.getMessageType()) ||
                    MessageType.SERVER_ACK.equals(message.getMessageType())) {
                throw new RuntimeException("illegal messageType:" + message.getMessageType());
            }
        }
    }

    private void processNewMessage(Connection connection, Message message) {
        NewMessage newMessage;
        try {
            newMessage = NewMessage.parseFrom(message.getBody());

        } catch (Exception e) {
            Logger2.errorWithStack("LongLink", "MessageReceiver : processNewMessage error!", e);
            return;
        }
        // The server time is used only if LastMessageCallBack has no last message.
        heartBeatMessageSender.sendHeartBeat(newMessage.getTime());
    }

    /**
     * The body is a run of records, each a 4-byte length, a 1-byte type and length - 5 body bytes,
     * so the length counts its own header. For example, length 12 means a type byte plus 7 body
     * bytes, and startIndex moves 12 forward.
     */
    private void processBatchMessage(Connection connection
            , Message message) {
        byte[] bytes = message.getBody();
        try {
            int startIndex = 0;
            // The loop stops when fewer than two bytes remain, so a single trailing byte is
            // ignored.
            while (startIndex < bytes.length - 1) {
                Message msg = new Message();

                // 读取消息长度
                int length = Utils.getInt(bytes, startIndex);
                startIndex += 4;

                // 读取messageType
                msg.setMessageType(MessageType.valueOf(bytes[startIndex]));
                startIndex += 1;

                // 读取messageBody
                if (length < 5 || length - 5 > bytes.length - startIndex) {
                    Logger2.error("LongLink", "MessageReceiver:processBatchMessage invalid length=" + length);
                    break;
                }
                byte[] body = new byte[length - 5];
                System.arraycopy(bytes, startIndex, body, 0, body.length);
                msg.setBody(body);
                startIndex += body.length;

                // Only dialog and notice records are dispatched; other types inside a batch are
                // logged and skipped.
                if (MessageType.DIALOG_MSG.equals(msg.getMessageType())) {
                    processDialogMessage(connection, msg);
                } else if (MessageType.NOTICE_MSG.equals(msg.getMessageType())) {
                    processNoticeMessage(connection, msg);
                } else {
                    Logger2.error("LongLink", "MessageReceiver:processBatchMessage unknown messageType=" + msg.getMessageType());
                }
            }
        } catch (Exception e) {
            Logger2.errorWithStack("LongLink", "MessageReceiver : processBatchMessage error!", e);
        }
    }

    /**
     * Matches each ack item to a pending send by client message id. A message found in the queue
     * gets the server's message id and time written into its queued message before onSuccess. Ids
     * no longer queued, such as ones MessageSender already failed, are ignored. A parse failure
     * drops the whole ack.
     */
    private void processServerAck(Message message) {
        final ServerAck2 serverAck2;
        try {
            serverAck2 = ServerAck2.parseFrom(message.getBody());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        List<ServerAckItem> items = serverAck2.getItemList();

        for (ServerAckItem nackItem : items) {
            // Each item has its own try, so one bad item does not stop the rest.
            try {
                DialogMessage dialogMessage = MessageQueue.remove(nackItem.getClientMessageId
                        ());

                if (dialogMessage != null) {
                    QueuedMessage queuedMessage = QueuedMessage.newBuilder(dialogMessage
                            .getQueuedMessage())
                            .setMessageId(nackItem.getMessageId())
                            .setTime(nackItem.getTime())
                            .build();

                    dialogMessage = DialogMessage.newBuilder(dialogMessage)
                            .setQueuedMessage(queuedMessage)
                            .build();

                    dialogMessageListener.onSuccess(dialogMessage);
                }
            } catch (Exception e) {
                Logger2.errorWithStack("LongLink", "MessageReceiver : processServerAck error!", e);
            }
        }
    }

    private void processDialogMessage(Connection connection, Message message) {
        final DialogMessage dialogMessage;
        try {
            dialogMessage = DialogMessage.parseFrom(message.getBody());
        } catch (Exception e) {
            Logger2.errorWithStack("LongLink", "MessageReceiver : processDialogMessage " +
                    "error!", e);
            return;
        }

        // Listener errors are caught so they cannot reach receive and close the connection.
        try {
            dialogMessageListener.onMessage(dialogMessage);
        } catch (Exception e) {
            Logger2.errorWithStack("LongLink", "MessageReceiver : processDialogMessage " +
                    "sendClientAck error!", e);
        }
    }

    private void processNoticeMessage(Connection connection, Message message) {
        NoticeMessage noticeMessage;
        try {
            noticeMessage = NoticeMessage.parseFrom(message.getBody());
        } catch (Exception e) {
            Logger2.errorWithStack("LongLink", "MessageReceiver : processNoticeMessage " +
                    "parseFrom message error !", e);
            return;
        }

        // As with dialog messages, a throwing listener is only logged.
        try {
            noticeMessageListener.onMessage(noticeMessage);
        } catch (Exception e) {
            Logger2.errorWithStack("LongLink", "MessageReceiver : processNoticeMessage error!",
                    e);
        }
    }
}
