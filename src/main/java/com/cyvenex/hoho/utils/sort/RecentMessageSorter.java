/*
 * Sorts recent chats in place by create date, largest first, using itself as the comparator; a
 * null list is ignored.
 */
package com.cyvenex.hoho.utils.sort;

import com.cyvenex.hoho.model.RecentMessage;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Orders the recent-chat list newest first.
 */
public class RecentMessageSorter implements Comparator<RecentMessage> {

    public void sort(List<RecentMessage> messages) {
        if (messages != null) {
            Collections.sort(messages, this);
        }
    }

    @Override
    public int compare(RecentMessage a, RecentMessage b) {
        // Comparing b to a gives descending order; ties keep their earlier order because
        // Collections.sort is stable.
        return Long.compare(b.getCreateDate(), a.getCreateDate());
    }
}
