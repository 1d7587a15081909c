package com.cyvenex.hoho.hhnet.longlink;

import android.content.Context;

import com.cyvenex.hoho.core.interaction.MessageBuilder;
import com.cyvenex.hoho.hhnet.longlink.config.LongLinkConfig;
import com.cyvenex.hoho.hhnet.longlink.config.RepeatSendMessageTimeConfig;
import com.cyvenex.hoho.model.RepeatMessageObj;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.message.Protocol.DialogMessage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 消息重发队列: holds the outgoing messages that cannot go out on the long link yet (no network,
 * media still uploading, link service not bound) and tries them again every
 * RepeatSendMessageTimeConfig.repeatInterval. Once a message's DialogMessage is built it is handed
 * to the long link, whose MessageClient resends it until the server acks it. A message that stays
 * unsent for maxRepeatCount passes is reported as failed.
 */
public class RepeatSendMessageHandler {
    private static final String TAG = "RepeatSendMessageHandler";

    private final Context context;

    private final SendMessageHandler sendMessageHandler;

    /**
     * Queued messages by client message id, oldest first.
     */
    private final Map<String, RepeatMessageObj> messages = new LinkedHashMap<String, RepeatMessageObj>();

    /**
     * One thread runs every send attempt, so trySend calls never overlap. As a daemon thread it
     * does not keep the process alive.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, TAG);
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * settingConfig has to run before schedulePass, which reads repeatInterval. The first pass
     * runs one interval after construction.
     */
    public RepeatSendMessageHandler(Context context) {
        this.context = context;
        this.sendMessageHandler = new SendMessageHandler(this);
        RepeatSendMessageTimeConfig.settingConfig(context);
        schedulePass();
    }

    /**
     * Queues the message and tries to send it at once.
     */
    public void addMessage(final RepeatMessageObj message) {
        if (message == null || message.getMessageObj() == null) {
            return;
        }
        String clientId = message.getMessageObj().getClientMsgId();
        synchronized (messages) {
            // A message whose id is already queued may replace its entry even when the queue is
            // full. A new one beyond MAX_MESSAGE_COUNT is reported failed at once.
            if (!messages.containsKey(clientId) && messages.size() >= LongLinkConfig.MAX_MESSAGE_COUNT) {
                Logger2.error(TAG, "resend queue full, message failed: " + clientId);
                reportFailed(message);
                return;
            }
            // Putting an existing key back keeps its place in the LinkedHashMap. The replaced
            // object's pending attempts then stop at the identity check in trySend.
            messages.put(clientId, message);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                trySend(message, false);
            }
        });
    }

    /**
     * The queued message with this client message id, or null.
     */
    public RepeatMessageObj getMessage(String clientMessageId) {
        synchronized (messages) {
            return messages.get(clientMessageId);
        }
    }

    /**
     * Stores the changed state of a queued message (e.g. a failed upload); the next pass acts on
     * it.
     */
    public void updateMessage(RepeatMessageObj message) {
        if (message == null || message.getMessageObj() == null) {
            return;
        }
        synchronized (messages) {
            messages.put(message.getMessageObj().getClientMsgId(), message);
        }
    }

    private void schedulePass() {
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    List<RepeatMessageObj> pending;
                    synchronized (messages) {
                        // Works on a copy, so trySend can remove entries without a
                        // ConcurrentModificationException and without holding the lock while it
                        // sends.
                        pending = new ArrayList<RepeatMessageObj>(messages.values());
                    }
                    for (RepeatMessageObj message : pending) {
                        trySend(message, true);
                    }
                } catch (Exception e) {
                    Logger2.errorWithStack(TAG, "resend pass fail", e);
                } finally {
                    // Rescheduling in finally keeps passes going after a failure. Each interval is
                    // counted from the end of the previous pass.
                    schedulePass();
                }
            }
        }, RepeatSendMessageTimeConfig.repeatInterval, TimeUnit.MILLISECONDS);
    }

    private void trySend(RepeatMessageObj message, boolean isRetry) {
        String clientId = message.getMessageObj().getClientMsgId();
        synchronized (messages) {
            // Skips a message that was removed, or replaced by addMessage or updateMessage, after
            // it was picked.
            if (messages.get(clientId) != message) {
                return;
            }
        }
        // an upload in progress reports back through addMessage/updateMessage
        if (isRetry && message.getFileSendState() == RepeatMessageObj.HANDLING) {
            return;
        }
        DialogMessage dialogMessage = null;
        try {
            dialogMessage = sendMessageHandler.getMessage(context, message);
        } catch (Exception e) {
            Logger2.errorWithStack(TAG, "build message fail: " + clientId, e);
        }
        LongLinkService service = LongLinkServiceManager.getInstance().getLongLinkService();
        if (dialogMessage != null && service != null) {
            synchronized (messages) {
                // Removed before it is handed over so that no later pass sends it again; from here
                // the long link does the resending.
                messages.remove(clientId);
            }
            service.getLongLinkMessageHandler().sendMessage(dialogMessage);
            return;
        }
        // The first attempt from addMessage does not count toward the limit, and neither do passes
        // skipped while an upload is HANDLING. With maxRepeatCount 3, the third failed pass
        // reports the message.
        if (isRetry) {
            message.setMessageCount(message.getMessageCount() + 1);
            if (message.getMessageCount() >= RepeatSendMessageTimeConfig.maxRepeatCount) {
                synchronized (messages) {
                    messages.remove(clientId);
                }
                Logger2.error(TAG, "message not sent after " + message.getMessageCount() + " tries: " + clientId);
                reportFailed(message);
            }
        }
    }

    private void reportFailed(RepeatMessageObj message) {
        // Errors are logged rather than thrown, so one failure report cannot stop a pass.
        try {
            MessageBuilder.getInstance().cacheMessageStatus(message.getMessageObj().getClientMsgId(),
                    message.getMessageObj().getMsgId());
        } catch (Exception e) {
            Logger2.errorWithStack(TAG, "report failed message fail", e);
        }
    }
}
