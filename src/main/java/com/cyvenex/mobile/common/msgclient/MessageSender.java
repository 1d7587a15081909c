/*
 * Sends outgoing dialog messages and resends them until the server acknowledges them or they run
 * out of tries. Pending messages live in the static MessageQueue; send adds one, pushes every
 * queued message to the connection at once, and starts a timer that repeats the push every 5
 * seconds. MessageReceiver removes acknowledged messages from the same queue, and the timer
 * cancels itself once the queue is empty. Each listing of the queue adds one to a message's retry
 * count. A message reaching MAX_RETRY_COUNT, or caught in a failed or impossible send, is reported
 * through onFail and removed.
 */
package com.cyvenex.mobile.common.msgclient;

import com.cyvenex.mobile.common.log.Logger2;
import com.cyvenex.mobile.common.msgclient.connection.Connection;
import com.cyvenex.mobile.common.msgclient.connection.ConnectionManager;
import com.cyvenex.mobile.common.msgclient.listener.DialogMessageListener;
import com.cyvenex.mobile.common.msgclient.model.Message;
import com.cyvenex.mobile.common.msgclient.model.MessageQueue;
import com.cyvenex.mobile.common.msgclient.model.MessageWrapper;

import hoho.message.Protocol.DialogMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

class MessageSender {

    /**
     * With no other sends, an unacked message goes out once at send and on the ticks at 5 to 95 s,
     * reaching a count of 20, and is failed on the tick at 100 s.
     */
    private static final int MAX_RETRY_COUNT = 20;
    private static final int SEND_INTERVAL = 5000;

    private volatile ScheduledFuture<?> scheduledFuture;

    private ScheduledExecutorService scheduledExecutorService;

    private ConnectionManager connectionManager;

    private DialogMessageListener dialogMessageListener;

    private HeartBeatMessageSender heartBeatMessageSender;

    public MessageSender(ConnectionManager connectionManager
            , DialogMessageListener dialogMessageListener
            , HeartBeatMessageSender heartBeatMessageSender
    ) {

        this.connectionManager = connectionManager;
        this.dialogMessageListener = dialogMessageListener;

        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();

        this.heartBeatMessageSender = heartBeatMessageSender;
    }

    /**
     * Does nothing while a timer is live, so repeated sends share one timer.
     */
    synchronized void start() {
        if (!isRunning()) {
            scheduledFuture = scheduledExecutorService.scheduleAtFixedRate(new SendMessageTask(),
                    SEND_INTERVAL, SEND_INTERVAL, TimeUnit.MILLISECONDS);
        }
    }


    /**
     * Fails every queued message: getMessageList fails those at the limit itself and returns the
     * rest, which are failed here.
     */
    synchronized void stop() {
        if (scheduledFuture != null) {
            cancelScheduledFuture();
        }

        List<DialogMessage> messages = getMessageList();

        for (DialogMessage dialogMessage : messages) {
            sendFail(dialogMessage);
        }
    }


    boolean isRunning() {
        return scheduledFuture != null && !scheduledFuture.isCancelled();
    }


    public void send(DialogMessage message) {
        MessageQueue.add(message);

        send();

        start();
    }

    /**
     * Runs on the caller's thread from send and on the timer thread from SendMessageTask.
     */
    private void send() {

        List<DialogMessage> messages = getMessageList();

        if (messages.isEmpty()) {
            cancelScheduledFuture();
            return;
        }

        // All pending messages go out together as one Message.
        Message message = Message.valueOf(messages);

        Connection connection = connectionManager.getConnection();

        if (connection == null) {
            for (DialogMessage dialogMessage : messages) {
                sendFail(dialogMessage);
            }

            // Cancelled because every message was just failed and removed; the next send starts a
            // new timer.
            cancelScheduledFuture();

            return;
        }

        try {
            connection.send(message);
            // A successful send counts as traffic and delays the next heartbeat.
            heartBeatMessageSender.updateLastTime();
        } catch (Exception e) {
            Logger2.errorWithStack("LongLink", "MessageSender: send error!", e);

            for (DialogMessage dialogMessage : messages) {
                sendFail(dialogMessage);
            }
        }
    }

    /**
     * Nulling the field makes isRunning false so start can schedule again; cancel(false) lets a
     * running pass finish, which matters when send cancels from inside the timer.
     */
    private void cancelScheduledFuture() {
        try {
            if (scheduledFuture != null && !scheduledFuture.isCancelled()) {
                scheduledFuture.cancel(false);
            }
        } catch (Exception e) {
            Logger2.errorWithStack("LongLink", "cancelScheduledFuture: cancel future error!", e);
        }
        scheduledFuture = null;
    }

    /**
     * The listener is told before the message leaves the queue.
     */
    private void sendFail(DialogMessage dialogMessage) {
        dialogMessageListener.onFail(dialogMessage);

        MessageQueue.remove(dialogMessage);
    }

    /**
     * Every call adds one to each remaining message's retry count and fails those at the limit, so
     * it must run exactly once per send attempt.
     */
    private List<DialogMessage> getMessageList() {
        List<DialogMessage> messages = new ArrayList<>();

        List<MessageWrapper> messageWrappers = MessageQueue.getAll();

        if (!messageWrappers.isEmpty()) {
            for (MessageWrapper messageWrapper : messageWrappers) {
                // 发送次数超过限制，认为发送失败，从等待队列中删除，调用发送失败的回调
                if (messageWrapper.getRetryCount() >= MAX_RETRY_COUNT) {
                    sendFail(messageWrapper.getDialogMessage());
                } else {
                    messageWrapper.setRetryCount(messageWrapper.getRetryCount() + 1);
                    messages.add(messageWrapper.getDialogMessage());
                }
            }
        }
        return messages;
    }

    private class SendMessageTask implements Runnable {

        @Override
        public void run() {
            send();
        }
    }

}
