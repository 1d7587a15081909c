/*
 * Runs submitted tasks one at a time, in submission order, on a single daemon thread that carries
 * the given name.
 */
package com.cyvenex.mobile.common.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs tasks one after another on a named background (daemon) thread.
 */
public class TaskExecutor {

    private final ExecutorService executor;

    public TaskExecutor(final String name) {
        executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, name);
                // As a daemon thread it does not keep the process alive at exit.
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
