package com.cyvenex.hoho.utils.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs background tasks one at a time, in the order they were added.
 */
public final class TaskQueue {

    private static final TaskQueue INSTANCE = new TaskQueue();

    /**
     * One worker thread, so tasks never overlap and a long task delays all the later ones.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private TaskQueue() {
    }

    public static TaskQueue getInstance() {
        return INSTANCE;
    }

    public void add(Runnable task) {
        // A null task is dropped without error.
        if (task != null) {
            executor.execute(task);
        }
    }
}
