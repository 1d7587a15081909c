/*
 * Singleton LRU disk cache that, on init, points the cache at the JVM temp directory and caps its
 * size at that volume's free space less a 512 KiB reserve. The cap is measured only when init runs
 * and is not tracked afterwards.
 */
package com.cyvenex.mobile.common.cache.disk;

import android.os.StatFs;

/** <p/> 自动维护剩余空间的LRU缓存 */
public class DiskSpaceCache extends LruCacheBase {

    final String tag = DiskSpaceCache.class.getSimpleName();

    private static DiskSpaceCache instance;

    private DiskSpaceCache() {
        super();
    }

    /**
     * Lazily created under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized DiskSpaceCache getInstance() {
        if (instance == null) {
            instance = new DiskSpaceCache();
        }
        return instance;
    }

    @Override
    protected void init() {
        super.init();
        limitToFreeSpace();
    }

    private void limitToFreeSpace() {

        // 获取剩余空间
        String cachePath = System.getProperty("java.io.tmpdir");
        StatFs diskStatFs = new StatFs(cachePath);
        // The cast makes the product long, so large volumes do not overflow int. For example,
        // 4096-byte blocks × 2560 available gives 10485760 bytes, which becomes a cap of 9961472
        // after the reserve.
        long freeSpace = (diskStatFs.getBlockSize() * (long) diskStatFs.getAvailableBlocks());
        setCachePath(cachePath);

        // 减去512K
        freeSpace = freeSpace - 1024 * 512;

        // 如果剩余空间小于等于0, 默认512K
        if (freeSpace <= 0) {
            freeSpace = 1024 * 512;
        }

        setMaxSize(freeSpace);
    }
}
