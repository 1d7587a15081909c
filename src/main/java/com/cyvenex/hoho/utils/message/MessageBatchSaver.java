/*
 * Splits a list of messages by whether they carry a non-empty group id and hands each part to its
 * database handler. Null entries are skipped and the input list is left as it was. A handler is
 * created per call and used only when its part has entries.
 */
package com.cyvenex.hoho.utils.message;

import com.cyvenex.hoho.database.GroupMsgDBHandler;
import com.cyvenex.hoho.database.MessageDBHandler;
import com.cyvenex.hoho.model.MessageObj;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores a batch of messages: group ones through GroupMsgDBHandler, one-to-one ones through
 * MessageDBHandler, each in one transaction.
 */
public class MessageBatchSaver {

    public void saveBatch(List<MessageObj> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        List<MessageObj> group = new ArrayList<>();
        List<MessageObj> dialog = new ArrayList<>();
        for (MessageObj message : messages) {
            if (message == null) {
                continue;
            }
            // A null or empty group id counts as a one-to-one message.
            if (message.getGroupId() != null && !message.getGroupId().isEmpty()) {
                group.add(message);
            } else {
                dialog.add(message);
            }
        }
        // Group messages are written before one-to-one messages.
        if (!group.isEmpty()) {
            new GroupMsgDBHandler().insertMessages(group);
        }
        if (!dialog.isEmpty()) {
            new MessageDBHandler().saveMessages(dialog);
        }
    }
}
