package com.cyvenex.hoho.core.cache;

import android.text.TextUtils;

import com.cyvenex.hoho.model.MessageObj;

import java.util.ArrayList;
import java.util.List;

/**
 * One cached one-to-one conversation: its id (contact figure id + own figure id), its messages
 * oldest first, two times (or counts) the loader records and the unread count.
 */
public class ChatSession {

    private final String sessionId;
    private final List<MessageObj> messages;
    private final long startTime;
    private final long endTime;
    private int unreadCount;

    public ChatSession(String sessionId, List<MessageObj> messages, long startTime, long endTime, int unreadCount) {
        this.sessionId = sessionId;
        // Copies the given list, so later changes to the caller's list do not reach the session. A
        // null list starts the session empty.
        this.messages = messages == null ? new ArrayList<MessageObj>() : new ArrayList<>(messages);
        this.startTime = startTime;
        this.endTime = endTime;
        this.unreadCount = unreadCount;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public synchronized List<MessageObj> getMessages() {
        return messages;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /**
     * A message matches a stored one that is the same object, or has the same non-empty msgId, or
     * has the same non-empty clientMsgId. The first match wins, and two different objects without
     * ids never match.
     */
    private int indexOf(MessageObj message) {
        for (int i = 0; i < messages.size(); i++) {
            MessageObj m = messages.get(i);
            if (m == message
                    || (!TextUtils.isEmpty(message.getMsgId()) && TextUtils.equals(m.getMsgId(), message.getMsgId()))
                    || (!TextUtils.isEmpty(message.getClientMsgId()) && TextUtils.equals(m.getClientMsgId(), message.getClientMsgId()))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * add true appends the message (or replaces the one with its key); add false only replaces
     * the stored copy with the same key.
     */
    public synchronized void putMessage(MessageObj message, boolean add) {
        if (message == null) {
            return;
        }
        // A copy that now has a msgId but the same clientMsgId replaces the stored one in place,
        // so message order is kept.
        int index = indexOf(message);
        if (index >= 0) {
            messages.set(index, message);
        } else if (add) {
            messages.add(message);
        }
    }

    /**
     * Removes only the first message whose msgId or clientMsgId equals msgKey. A null key matches
     * a message whose msgId or clientMsgId is null.
     */
    public synchronized boolean removeMessage(String msgKey) {
        for (int i = 0; i < messages.size(); i++) {
            MessageObj m = messages.get(i);
            if (TextUtils.equals(m.getMsgId(), msgKey) || TextUtils.equals(m.getClientMsgId(), msgKey)) {
                messages.remove(i);
                return true;
            }
        }
        return false;
    }
}
