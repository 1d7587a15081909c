/*
 * Runs queued upload and download tasks on a fixed pool of worker threads, each task using a
 * connection borrowed from a pool to one host and port. submit puts tasks on a deque, and a single
 * dispatcher thread takes one per semaphore permit. The dispatcher drops any task that is no
 * longer WAITTING or whose file path is already being transferred, and hands the rest to the
 * worker pool. taskCount sets the permits, the worker threads and the connection pool config
 * alike, so at most that many tasks run at once. When a task finishes or is dropped, its permit is
 * released and it leaves taskMap and runngingTasks.
 */
package com.cyvenex.hoho.client.common.file.task;

import com.cyvenex.hoho.client.common.file.connection.Connection;
import com.cyvenex.hoho.client.common.file.connection.ConnectionFactory;
import com.cyvenex.hoho.client.common.file.connection.ConnectionPool;
import com.cyvenex.hoho.client.common.file.connection.ConnectionPoolConfig;
import com.cyvenex.hoho.client.common.file.model.TaskOrder;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.Semaphore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 文件任务管理器，可以有很多FileTaskManager实例
 *
 */
public class FileTaskManager {

    private static final Logger logger = LoggerFactory.getLogger(FileTaskManager.class);

    private ConnectionPool connectionPool;

    private ExecutorService threadPool;
    private Semaphore semaphore;
    // 正在执行的任务，key是filePath；这样可以不让读取同一个文件的任务同时执行
    private Map<String, FileTask> runngingTasks = new ConcurrentHashMap<String, FileTask>();

    /**
     * Unbounded deque; submit appends at the tail and taskOrder decides which end the dispatcher
     * takes from.
     */
    private LinkedBlockingDeque<FileTask> taskQueue = new LinkedBlockingDeque<FileTask>();
    // 所有需要执行的任务，包括正在执行的，等待执行的（不包括已经完成的，暂停的）
    private Map<String, FileTask> taskMap = new ConcurrentHashMap<String, FileTask>();

    private volatile boolean running = false;

    private TaskOrder taskOrder = TaskOrder.LIFO;

    /**
     * Dispatcher loop. It must not start before the constructor has set semaphore and threadPool,
     * because this field initializer runs before the constructor body, so the constructor calls
     * start last.
     */
    private Thread thread = new Thread(new Runnable() {

        @Override
        public void run() {
            while (running) {
                try {
                    // Blocks until a worker slot is free; every path below either releases the
                    // permit at once or leaves the release to the finally block in execute.
                    semaphore.acquire();

                    final FileTask task = getTaskFromQueue();
                    if (task == null) {
                        semaphore.release();
                        continue;
                    }

                    // A task removed after it was queued is already PAUSE, so it is dropped here
                    // without running.
                    if (!TaskState.WAITTING.equals(task.getState())) {
                        // 不再等待执行的任务直接移除
                        taskMap.remove(task.getId());
                        semaphore.release();
                        continue;
                    }

                    // Two tasks on the same local path would use the same file, so the later one
                    // is reported through onException and discarded, not re-queued.
                    if (runngingTasks.containsKey(task.getFilePath())) {
                        task.listener
                                .onException(task, new RuntimeException("another task with the same filePath is running!"));
                        taskMap.remove(task.getId());
                        semaphore.release();
                        continue;
                    }

                    threadPool.execute(new Runnable() {

                        @Override
                        public void run() {
                            execute(task);
                        }
                    });
                } catch (Exception e) {
                    // Also reached on shutdown, whose interrupt ends a blocked acquire; the loop
                    // then exits because running is already false.
                    logger.info("semaphore acquire is interrupted!");
                }
            }
        }
    });

    /**
     * taskCount must be at least 1, since Executors.newFixedThreadPool rejects smaller values.
     */
    public FileTaskManager(String host, int port, int taskCount, TaskOrder taskOrder) {
        this.taskOrder = taskOrder;
        this.connectionPool =
                new ConnectionPool(new ConnectionFactory(host, port), new ConnectionPoolConfig(taskCount));
        this.threadPool = Executors.newFixedThreadPool(taskCount);
        this.semaphore = new Semaphore(taskCount);
        this.running = true;

        thread.start();
    }

    /**
     * A task whose id is already present, queued or running, is left as it is.
     */
    public void submit(FileTask task) {
        if (taskMap.containsKey(task.getId())) {
            return;
        }
        // Resets a task that remove or shutdown had paused, so the dispatcher will run it again.
        task.setState(TaskState.WAITTING);

        try {
            taskQueue.putLast(task);
        } catch (Exception e) {
            logger.error("submit task error!", e);
            return;
        }
        taskMap.put(task.getId(), task);
    }

    public void shutdown() {
        try {
            // Clearing running before the interrupt lets the dispatcher leave its loop once the
            // blocked take or acquire is interrupted.
            running = false;
            thread.interrupt();
            threadPool.shutdownNow();
            connectionPool.close();
            // Setting PAUSE makes any transfer loop still in progress stop at its next state
            // check.
            for (FileTask task : runngingTasks.values()) {
                task.setState(TaskState.PAUSE);
            }
            runngingTasks.clear();
            for (FileTask task : taskQueue) {
                task.setState(TaskState.PAUSE);
            }
            taskQueue.clear();
            taskMap.clear();
        } catch (Exception e) {
            logger.error("shutdown error!", e);
        }
    }

    /**
     * A running task stays in runngingTasks until its execute finishes; setting PAUSE stops its
     * loop, and a waiting task is also taken off the queue.
     */
    public void remove(String key) {
        FileTask task = taskMap.remove(key);
        if (task != null) {
            TaskState previousState = task.getState();
            task.setState(TaskState.PAUSE);
            if (TaskState.WAITTING.equals(previousState)) {
                taskQueue.remove(task);
            }
        }
    }

    public void remove(Set<String> keys) {
        for (String key : keys) {
            remove(key);
        }
    }

    public FileTask getFileTask(String key) {
        return taskMap.get(key);
    }

    /**
     * Keys with no task map to null in the result.
     */
    public Map<String, FileTask> getFileTask(Set<String> keys) {
        Map<String, FileTask> result = new HashMap<String, FileTask>();
        for (String key : keys) {
            result.put(key, taskMap.get(key));
        }
        return result;
    }

    /**
     * Returns a copy of the map, so later submits and removals do not show in it.
     */
    public Map<String, FileTask> getRunningAndWaittingTasks() {
        Map<String, FileTask> result = new HashMap<String, FileTask>();
        result.putAll(taskMap);
        return result;
    }

    private void execute(FileTask task) {
        // Registered under the file path before the transfer starts, which is what the
        // dispatcher's same-path check looks up.
        runngingTasks.put(task.getFilePath(), task);

        Connection connection = null;
        try {
            connection = connectionPool.borrowObject();
            task.execute(connection);
            // Only an exception from borrowing or executing invalidates the connection; any other
            // outcome, success or failure, returns it to the pool.
            connectionPool.returnObject(connection);
        } catch (Exception e) {
            logger.info("execute error = " + e);
            if (connection != null) {
                try {
                    connectionPool.invalidateObject(connection);
                } catch (Exception ex) {
                    logger.error("invalidate connection error!", e);
                }
            }
        } finally {
            // Runs for every outcome, so the permit taken by the dispatcher is released once and
            // the task leaves both maps.
            runngingTasks.remove(task.getFilePath());
            taskMap.remove(task.getId());
            semaphore.release();
        }
    }

    /**
     * Blocks until a task is queued; LIFO takes the newest and FIFO the oldest. Returns null when
     * interrupted or when taskOrder is neither value, and the dispatcher then gives the permit
     * back.
     */
    private FileTask getTaskFromQueue() {
        try {
            if (TaskOrder.LIFO.equals(taskOrder)) {
                return taskQueue.takeLast();
            } else if (TaskOrder.FIFO.equals(taskOrder)) {
                return taskQueue.takeFirst();
            }
        } catch (Exception e) {
            logger.error("getTaskFromQueue error!", e);
        }
        return null;
    }
}
