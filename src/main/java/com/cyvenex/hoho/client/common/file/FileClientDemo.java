/*
 * Runs one download through FileClient: it builds a task with a listener that logs every callback,
 * submits it, removes it by id and submits the same task object again. The task gets a random UUID
 * as its id, and that UUID also names the local target file.
 */
package com.cyvenex.hoho.client.common.file;

import com.cyvenex.hoho.client.common.file.task.FileDownloadTask;
import com.cyvenex.hoho.client.common.file.task.FileTask;
import com.cyvenex.hoho.client.common.file.task.FileTaskListener;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileClientDemo {

	private static final String	dir		= "d:/temp/";
	private static final Logger		logger	= LoggerFactory.getLogger(FileClientDemo.class);

	/**
	 * Host and port are fixed here, so the demo only reaches a server on that address.
	 */
	public static void main(String[] args) {

		String host = "203.0.113.10";
		int port = 9002;

		FileClient fileClient = new FileClient(host, port);

		String fileId = "g1/M00/00/3D/rBBkPFjY17yEUGhzAAAAAFoF3xs18.webp";

		FileDownloadTask task = getDownloadTask(fileId);

		// Submit, remove and a second submit of the same object run back to back, with no wait for
		// the listener callbacks in between.
		fileClient.submit(task);
		fileClient.remove(task.getId());
		fileClient.submit(task);

	}

	private static FileDownloadTask getDownloadTask(String fileId) {

		String taskId = UUID.randomUUID().toString();
		// The extension is cut from the last '.' of the file id, so an id ending in ".webp" gives
		// the fixed directory, the UUID, then ".webp"; an id with no '.' makes lastIndexOf return
		// -1, and substring(-1) throws.
		String filePath = dir + taskId + fileId.substring(fileId.lastIndexOf("."));

		FileTask.Builder builder = new FileTask.Builder();
		builder.id(taskId).fileId(fileId).filePath(filePath);
		// Each override logs the event and then calls super, so whatever the base FileTaskListener
		// does on that event still runs.
		builder.listener(new FileTaskListener() {

			@Override
			public void onUpdate(FileTask task) {

				logger.info("onUpdate,task:{}", task);
				super.onUpdate(task);
			}

			@Override
			public void onStart(FileTask task) {

				logger.info("onStart,task:{}", task);
				super.onStart(task);
			}

			@Override
			public void onSuccess(FileTask task) {

				logger.info("onSuccess,task:{}", task);
				super.onSuccess(task);
			}

			@Override
			public void onProgress(FileTask task) {

				logger.info("onProgress,task:{}", task);
				super.onProgress(task);
			}

			@Override
			public void onFail(FileTask task) {

				logger.info("onFail,task:{}", task);
				super.onFail(task);
			}

			@Override
			public void onException(FileTask task, Throwable e) {

				// The task is joined into the message text, so the Throwable is the only extra
				// argument and SLF4J logs it with its stack trace.
				logger.error("onException,task:" + task, e);
				super.onException(task, e);
			}

		});

		return builder.buildDownloadTask();
	}
}
