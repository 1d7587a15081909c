/*
 * Sorts messages in place by server time, earliest first, and is itself the comparator it sorts
 * with; a null list is left alone.
 */
package com.cyvenex.hoho.utils.sort;

import com.cyvenex.hoho.model.MessageObj;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Orders messages oldest first by their server time.
 */
public class MessageSorter implements Comparator<MessageObj> {

    public void sort(List<MessageObj> messages) {
        if (messages != null) {
            Collections.sort(messages, this);
        }
    }

    @Override
    public int compare(MessageObj a, MessageObj b) {
        // Entries must be non-null; equal times keep their relative order because Collections.sort
        // is stable.
        return Long.compare(a.getServeTime(), b.getServeTime());
    }
}
