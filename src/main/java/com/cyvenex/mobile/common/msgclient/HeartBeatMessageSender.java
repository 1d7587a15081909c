/*
 * Keeps the long link alive by sending a heartbeat request whenever no traffic has passed for 170
 * seconds. A single self-rescheduling HeartbeatTask runs on a one-thread scheduler and compares
 * the clock with lastTime. MessageReceiver and MessageSender push lastTime forward through
 * updateLastTime on each received message or successful send. sendHeartBeat builds the request
 * from the last message id and time that LastMessageCallBack supplies. MessageClient and
 * MessageReceiver also call it directly, outside the timer.
 */
package com.cyvenex.mobile.common.msgclient;

import com.cyvenex.mobile.common.log.Logger2;
import com.cyvenex.mobile.common.msgclient.connection.Connection;
import com.cyvenex.mobile.common.msgclient.connection.ConnectionManager;
import com.cyvenex.mobile.common.msgclient.model.Message;

import hoho.message.Protocol;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

class HeartBeatMessageSender {

    /**
     * 170000 ms: the longest idle gap allowed before a heartbeat goes out, and the period between
     * heartbeats while the link stays idle.
     */
    private static final long INTERVAL = 1000 * 170;

    /**
     * HeartbeatTask replaces this each time it reschedules itself, so it points at the most
     * recently scheduled run; volatile because the timer thread writes it and other threads read
     * it in isRunning.
     */
    private volatile ScheduledFuture<?> scheduledFuture;

    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Time in ms of the last traffic; read on the timer thread, written from the receiver and
     * sender threads.
     */
    private volatile long lastTime;

    private ConnectionManager connectionManager;

    private LastMessageCallBack lastMessageCallBack;

    HeartBeatMessageSender(ConnectionManager connectionManager,
                           LastMessageCallBack lastMessageCallBack) {
        this.connectionManager = connectionManager;
        this.lastMessageCallBack = lastMessageCallBack;

        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
    }

    synchronized void start() {
        if (isRunning()) {
            return;
        }

        // Resetting lastTime here puts the first check a full INTERVAL after start instead of at
        // once.
        lastTime = System.currentTimeMillis();

        scheduledFuture = scheduledExecutorService.schedule(new HeartbeatTask
                (connectionManager), INTERVAL, TimeUnit.MILLISECONDS);
    }


    /**
     * cancel(false) lets a run already in progress finish; afterwards isRunning is false, so start
     * may schedule a fresh task.
     */
    synchronized void stop() {
        if (scheduledFuture != null) {
            scheduledFuture.cancel(false);
        }
    }

    boolean isRunning() {
        return scheduledFuture != null && !scheduledFuture.isCancelled();
    }


    void updateLastTime() {
        lastTime = System.currentTimeMillis();
    }


    /**
     * time is used only when the callback has no last message: with time 5000 the request carries
     * an empty message id and time 4999. If both are null, nothing is sent. Failures are logged
     * and swallowed, so callers on the receive thread carry on.
     */
    public void sendHeartBeat(Long time) {
        Connection connection = connectionManager.getConnection();

        if (connection == null) {
            Logger2.error("LongLink", "HeartbeatTask: connection == null ");
            return;
        }

        try {
            LastMessageCallBack.MessageIdAndTime messageIdAndTime = lastMessageCallBack.getLastMessageIdAndTime();

            if (messageIdAndTime == null) {
                Logger2.error("LongLink", "HeartbeatTask: messageIdAndTime == null");
                if (time == null) {
                    return;
                }
                messageIdAndTime = new LastMessageCallBack.MessageIdAndTime("", time - 1);
            }

            Message message = Message.valueOf(Protocol.HeartbeatRequest.newBuilder()
                    .setId(String.valueOf(System.currentTimeMillis()))
                    .setMessageId(messageIdAndTime.getMessageId())
                    .setTime(messageIdAndTime.getTime())
                    .build());

            connection.send(message);
            Logger2.error("LongLink", "HeartbeatTask: send heartbeat ");

        } catch (Exception e) {
            Logger2.error("LongLink", "HeartBeatMessageSender: sendHeartBeat");
        }
    }

    private class HeartbeatTask implements Runnable {

        private ConnectionManager connectionManager;

        HeartbeatTask(ConnectionManager connectionManager) {
            this.connectionManager = connectionManager;
        }

        @Override
        public void run() {
            try {
                Connection connection = connectionManager.getConnection();
                if (connection == null) {
                    Logger2.error("LongLink", "HeartbeatTask run, connection == null!");
                    // With no connection yet, the task keeps polling every INTERVAL rather than
                    // ending the chain.
                    scheduledFuture = scheduledExecutorService.schedule(this, INTERVAL,
                            TimeUnit.MILLISECONDS);
                    return;
                }

                // Remaining idle budget: if lastTime was 60000 ms ago this is 110000, so the task
                // re-arms for 110 s; at 0 or below the link has been idle for a full INTERVAL.
                long durationText = INTERVAL - (System.currentTimeMillis() - lastTime);

                if (durationText <= 0) {
                    // The next run is queued before sending, so a failing send still leaves the
                    // chain alive; sendHeartBeat does not touch lastTime, so without traffic the
                    // next run sends again after INTERVAL.
                    scheduledFuture = scheduledExecutorService.schedule(this, INTERVAL,
                            TimeUnit.MILLISECONDS);

                    sendHeartBeat(null);
                } else {
                    scheduledFuture = scheduledExecutorService.schedule(this, durationText,
                            TimeUnit.MILLISECONDS);
                }
            } catch (Exception e) {
                Logger2.errorWithStack("LongLink", "HeartbeatTask send heartbeat " +
                        "error!", e);
            }

        }
    }
}
