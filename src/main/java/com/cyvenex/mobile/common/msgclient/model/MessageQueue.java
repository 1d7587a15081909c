/*
 * Holds a process-wide store of pending dialog messages keyed by client message id: a list keeps
 * insertion order and a map looks up each message's MessageWrapper. Every method is synchronized
 * on the class, so the two collections change together.
 */
package com.cyvenex.mobile.common.msgclient.model;

import com.cyvenex.mobile.common.log.Logger2;

import hoho.message.Protocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class MessageQueue {

    /**
     * Size at which add logs that the queue is full.
     */
    private static final int MAX_SIZE = 150;

    private static List<String> messageIdList = new ArrayList<>();

    private static Map<String, MessageWrapper> messageMap = new HashMap<>();

    public static synchronized int size() {
        return messageIdList.size();
    }

    public static synchronized void add(Protocol.DialogMessage message) {
        if (size() >= MAX_SIZE) {
            Logger2.error("LongLink", "messageQueue is full!");
        }
        String clientMessageId = message.getQueuedMessage().getClientMessageId();
        Logger2.error("LongLink", "MessageQueue: add message : " + clientMessageId);
        messageIdList.add(clientMessageId);
        messageMap.put(clientMessageId, new MessageWrapper(message));
    }

    /**
     * Removes the first list entry for the id and its map entry; an unknown id returns null.
     */
    public static synchronized Protocol.DialogMessage remove(String clientMessageId) {
        messageIdList.remove(clientMessageId);
        MessageWrapper wrapper = messageMap.remove(clientMessageId);
        if (wrapper == null) {
            return null;
        }
        return wrapper.getDialogMessage();
    }

    public static synchronized Protocol.DialogMessage remove(Protocol.DialogMessage message) {
        return remove(message.getQueuedMessage().getClientMessageId());
    }

    public static synchronized Protocol.DialogMessage remove(MessageWrapper wrapper) {
        return remove(wrapper.getDialogMessage());
    }

    /**
     * Returns a new list in insertion order; the wrappers are shared, so retry counts set on them
     * stay visible through the queue.
     */
    public static synchronized List<MessageWrapper> getAll() {
        List<MessageWrapper> list = new ArrayList<>();
        for (String clientMessageId : messageIdList) {
            list.add(messageMap.get(clientMessageId));
        }
        return list;
    }

    public static synchronized  MessageWrapper getMessageWrapper(String clientMessageId) {
        return messageMap.get(clientMessageId);
    }
}
