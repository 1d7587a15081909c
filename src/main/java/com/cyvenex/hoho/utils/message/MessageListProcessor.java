/*
 * Changes the given list in place. One iterator pass drops null entries and later repeats of an
 * id, then MessageSorter orders what is left by server time.
 */
package com.cyvenex.hoho.utils.message;

import android.text.TextUtils;

import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.utils.sort.MessageSorter;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Readies a chat's message list for display in place: one row per message id, oldest first.
 */
public class MessageListProcessor {

    public void process(List<MessageObj> messages) {
        if (messages == null) {
            return;
        }
        Set<String> seen = new HashSet<>();
        // Iterator.remove lets entries be deleted during the pass; the list must support removal.
        for (Iterator<MessageObj> it = messages.iterator(); it.hasNext(); ) {
            MessageObj message = it.next();
            if (message == null) {
                it.remove();
                continue;
            }
            String id = message.getMsgId();
            // The first message with an id is kept. Messages with a null or empty id are never
            // treated as repeats, so every one of them stays.
            if (!TextUtils.isEmpty(id) && !seen.add(id)) {
                it.remove();
            }
        }
        new MessageSorter().sort(messages);
    }
}
