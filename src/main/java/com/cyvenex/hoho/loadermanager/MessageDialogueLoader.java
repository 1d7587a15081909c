package com.cyvenex.hoho.loadermanager;

import android.content.Context;

import com.cyvenex.hoho.core.cache.ChatCache;
import com.cyvenex.hoho.database.MessageDBHandler;
import com.cyvenex.hoho.model.MessageObj;

import java.util.List;

/**
 * Reloads the stored dialogue with one contact into the chat cache, newest page first.
 */
public class MessageDialogueLoader {

    private final MessageDBHandler messageStore;
    private final String contactId;
    private final long pageSize;

    /**
     * pageSize is the number of stored messages put back per reload; 0 or less means all.
     */
    public MessageDialogueLoader(Context context, String contactId, long pageSize) {
        this.messageStore = new MessageDBHandler(context);
        this.contactId = contactId;
        this.pageSize = pageSize;
    }

    /**
     * Adds to the chat cache without clearing it, so messages already there stay.
     */
    public void reload() {
        List<MessageObj> messages = messageStore.loadMessagesByContact(contactId);
        // When nothing is stored, the cache is left untouched.
        if (messages == null) {
            return;
        }
        // Stored newest first.
        int count = pageSize > 0 ? (int) Math.min(pageSize, messages.size()) : messages.size();
        // With pageSize 20 and 50 stored messages, the first 20 (the newest) are added. With
        // pageSize 0, all 50 are added.
        for (int i = 0; i < count; i++) {
            ChatCache.getInstance().addMessage(messages.get(i));
        }
    }
}
