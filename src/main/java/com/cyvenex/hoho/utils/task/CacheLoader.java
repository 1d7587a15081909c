package com.cyvenex.hoho.utils.task;

import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.mobile.common.log.Logger2;

/**
 * Background start-up load of the contact cache the conversation list reads from.
 */
public class CacheLoader implements Runnable {

    @Override
    public void run() {
        try {
            // The load is skipped when the cache already reports loaded.
            if (!ContactManager.getInstance().isLoaded()) {
                ContactManager.getInstance().loadContacts();
            }
        } catch (Exception e) {
            // Any failure is only logged and the task ends quietly.
            Logger2.error("CacheLoader", "load failed: " + e);
        }
    }
}
