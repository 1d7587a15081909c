/*
 * Writes formatted lines to a writer that the subclass supplies and flushes it from a background
 * executor, so a burst of calls shares one flush. open must set both writer and format.
 */
package com.cyvenex.mobile.common.log;

import com.cyvenex.mobile.common.thread.TaskExecutor;

import java.io.PrintWriter;
import java.util.concurrent.atomic.AtomicBoolean;

abstract class BaseLogger {

	PrintWriter writer;
	String format;

	private AtomicBoolean flushing = new AtomicBoolean();
	private TaskExecutor executor = new TaskExecutor("BaseLogger");

	BaseLogger() {
		flushing.set(false);
	}

	/**
	 * Lines are dropped while writer is null, for example when open failed.
	 */
	void log(Object... args) {
		if (writer != null) {
			writer.format(format, args);
			writer.println();
			scheduleFlush();
		}
	}

	private void scheduleFlush() {
		// The flag allows only one pending flush task at a time. It is cleared after flushing, so
		// the next line schedules a new one.
		if (!flushing.get()) {
			flushing.set(true);
			executor.execute(new Runnable() {

				@Override
				public void run() {
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
						Logger2.error("BaseLogger", "" + e);
					}

					synchronized (writer) {
						writer.flush();
					}

					flushing.set(false);
				}
			});
		}
	}

	protected abstract void open();
}
