/*
 * Lazily creates and shares two process-wide executors: a cached pool that adds threads on demand
 * and a single-thread executor that runs tasks one at a time in submission order.
 */
package com.cyvenex.hoho.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPools {
    static ExecutorService cachedPool = null;
    static ExecutorService singlePool = null;


    static public ExecutorService getCachedPool() {
        if (cachedPool == null) {
            // The second null check inside the lock keeps two racing callers from each creating a
            // pool.
            synchronized (ThreadPools.class) {
                if (cachedPool == null) {
                    cachedPool = Executors.newCachedThreadPool();
                }
            }
        }
        return cachedPool;
    }

    static public ExecutorService getSinglePool() {
        if (singlePool == null) {
            synchronized (ThreadPools.class) {
                if (singlePool == null) {
                    singlePool = Executors.newSingleThreadExecutor();
                }
            }
        }
        return singlePool;
    }

}
