/*
 * Keeps string settings in one shared in-memory map reached through getInstance(), so every caller
 * reads and writes the same entries; get and set ignore a null key.
 */
package com.telnenor.tunion.core.web;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The configuration last fetched from the affiliate service (abtest, loginService, jumpService), in memory.
 */
public class ConfigStore {
    private static final ConfigStore INSTANCE = new ConfigStore();

    private final ConcurrentHashMap<String, String> values = new ConcurrentHashMap<String, String>();

    public static ConfigStore getInstance() {
        return INSTANCE;
    }

    public String get(String key) {
        return key == null ? null : values.get(key);
    }

    public void set(String key, String value) {
        if (key == null) {
            return;
        }
        // A null value removes the entry, because ConcurrentHashMap cannot store null values.
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public void clear() {
        values.clear();
    }
}
