package com.cyvenex.mobile.common.storage.cache;

import java.io.File;
import java.util.Map;

/**
 * A size-bounded cache of files under cachePath. Subclasses build cacheMap (whose policy evicts
 * entries) and lookupMap (key to file path) in init().
 */
public abstract class BaseCache {

    protected Map<String, CacheEntry> cacheMap;

    protected Map<String, String> lookupMap;

    protected long currentSize;

    protected long maxSize;

    protected String cachePath;

    /**
     * init() runs before subclass field initializers, so it must not depend on fields a subclass
     * sets in its declarations.
     */
    protected BaseCache() {
        init();
    }

    protected abstract void init();

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    public void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * Drops the key's file. cacheMap and currentSize are left to the caller, which may be the
     * map's own eviction.
     */
    protected void deleteEntry(String key) {
        String path = lookupMap.remove(key);
        if (path != null) {
            // The result of delete() is ignored; an already missing file counts as dropped.
            new File(path).delete();
        }
    }
}
