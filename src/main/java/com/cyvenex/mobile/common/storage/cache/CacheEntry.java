package com.cyvenex.mobile.common.storage.cache;

/**
 * One cached item and how many bytes it takes.
 */
public class CacheEntry {

    private final String key;
    /**
     * Size in bytes, counted against BaseCache.maxSize through currentSize.
     */
    private final long size;

    public CacheEntry(String key, long size) {
        this.key = key;
        this.size = size;
    }

    public String getKey() {
        return key;
    }

    public long getSize() {
        return size;
    }
}
