/*
 * LRU base cache whose init installs an access-ordered LinkedHashMap and an empty lookup map. The
 * map's eviction hook drops the least recently used entry whenever the tracked currentSize has
 * reached maxSize.
 */
package com.cyvenex.mobile.common.cache.disk;

import com.cyvenex.mobile.common.storage.cache.BaseCache;
import com.cyvenex.mobile.common.storage.cache.CacheEntry;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** <p/> 自动维护容量大小的LRU缓存 */
public abstract class LruCacheBase extends BaseCache {

    @Override
    protected void init() {

        // The third argument true orders entries by access, so reading a key moves it to the end
        // and the eldest entry is the least recently used.
        cacheMap = new LinkedHashMap<String, CacheEntry>(10, 0.75f, true) {

            @Override
            protected boolean removeEldestEntry(Map.Entry<String, CacheEntry> eldest) {

                // LinkedHashMap calls this after each put, so at most one entry is evicted per
                // insertion, even if size is still over maxSize afterwards.
                boolean result = false;

                // 当容量已满时，删除最久没使用的记录
                if (currentSize >= maxSize) {
                    currentSize -= eldest.getValue().getSize();
                    removeEntry(eldest.getKey());
                    result = true;
                }

                return result;
            }

        };

        lookupMap = new HashMap<>();
    }

    /** 删除指定的条目 @param key */
    private void removeEntry(String key) {
        deleteEntry(key);
    }

}
