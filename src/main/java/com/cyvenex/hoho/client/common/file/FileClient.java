/*
 * Gives callers one entry point for file transfer tasks by passing every call to a single
 * FileTaskManager, which owns submission, lookup, removal and shutdown. The constructor builds
 * that manager from the host, port, worker count and task order, and keeps no other state. The
 * shorter constructors fill in Constants.DEFAULT_MAX_WORKER_COUNT and TaskOrder.LIFO, so newer
 * tasks are taken before older ones unless FIFO is passed.
 */
package com.cyvenex.hoho.client.common.file;

import com.cyvenex.hoho.client.common.file.model.TaskOrder;
import com.cyvenex.hoho.client.common.file.task.FileTask;
import com.cyvenex.hoho.client.common.file.task.FileTaskManager;
import com.cyvenex.hoho.client.common.file.utils.Constants;

import java.util.Map;
import java.util.Set;

public class FileClient {

	private FileTaskManager fileTaskManager;

	public FileClient(String host, int port) {
		this(host, port, Constants.DEFAULT_MAX_WORKER_COUNT, TaskOrder.LIFO);
	}

	public FileClient(String host, int port, int threadCount) {
		this(host, port, threadCount, TaskOrder.LIFO);
	}

	public FileClient(String host, int port, int threadCount, TaskOrder order) {
		this.fileTaskManager = new FileTaskManager(host, port, threadCount, order);
	}

	public void submit(FileTask task) {
		this.fileTaskManager.submit(task);
	}

	public FileTask getFileTask(String id) {
		return this.fileTaskManager.getFileTask(id);
	}

	public Map<String, FileTask> getFileTask(Set<String> ids) {
		return this.fileTaskManager.getFileTask(ids);
	}

	public Map<String, FileTask> getRunningAndWaittingTasks() {
		return this.fileTaskManager.getRunningAndWaittingTasks();
	}

	public void remove(String id) {
		this.fileTaskManager.remove(id);
	}

	/**
	 * Removes a set of tasks in one call, matching the batch lookup above.
	 */
	public void remove(Set<String> ids) {
		this.fileTaskManager.remove(ids);
	}

	public void shutdown() {
		this.fileTaskManager.shutdown();
	}

}
