package com.cyvenex.hoho.client.common.file.task;

/**
 * Life of a file task: WAITTING in the queue, RUNNING on a connection, then SUCCESS or FAIL; PAUSE
 * when removed or shut down before it ends.
 */
public enum TaskState {
    /**
     * Code goes by the constant names. Renaming one changes name() and what valueOf accepts.
     */
    WAITTING,
    RUNNING,
    SUCCESS,
    FAIL,
    PAUSE
}
