/*
 * Appends timestamped rows in comma-separated form to one log file under the app's data directory,
 * through a lazily created singleton. open creates the writer, writes a header row for a new file,
 * and sets the row format. writeEntry fills that format with the time, the max heap size and the
 * message, and BaseLogger handles flushing.
 */
package com.cyvenex.mobile.common.log;

import android.app.Application;
import android.util.Log;

import com.cyvenex.mobile.framework.HoHoApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;

public class FileLogger extends BaseLogger {

	private static FileLogger instance;

	public static FileLogger getInstance() {
		FileLogger inst = instance;
		if (inst == null) {
			synchronized (FileLogger.class) {
				inst = instance;
				if (inst == null) {
					instance = inst = new FileLogger();
				}
			}
		}
		return inst;
	}

	private FileLogger() {
		open();
	}

	@Override
	protected void open() {
		String path = logFilePath();
		File file = new File(path);
		boolean logFileExist = file.exists();
		try {
			FileWriter fw = new FileWriter(file, true);
			writer = new PrintWriter(fw);
		} catch (IOException e) {
			Log.e("ExceptionLog", "" + e);
			return;
		}

		// The header is written only for a new file, so appending across runs keeps a single
		// header.
		if (!logFileExist) {
			writer.format("%s,%s,%s", "time", "mem", "tag");
			writer.println();
		}

		format = "%s,%d,%s";
	}

	private String logFilePath() {
		Application app = HoHoApplication.getInstance();
		String appPath = app.getFilesDir().getParent();
		String logsDirPath = appPath + "/logs";

		String path;
		File logsDir = new File(logsDirPath);
		// If the directory can't be created, the same path is still returned, so FileWriter fails
		// and writer stays null. A non-directory at that path instead throws out of getInstance.
		if (!logsDir.exists() && !logsDir.mkdirs()) {
			Log.e("ExceptionLog", "fail to create log dir:"
					+ logsDirPath);
			path = logsDirPath + File.separatorChar + "hhException.log";
		} else if (!logsDir.isDirectory()) {
			Log.e("ExceptionLog", "log dir exist,but not directory:"
					+ logsDirPath);
			throw new RuntimeException("log dir exist,but not directory:"
					+ logsDirPath);
		} else {
			path = logsDirPath + File.separatorChar + "hhException.log";
		}

		return path;
	}

	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss.SSS");

	public void writeEntry(String message) {
		if (writer != null) {
			String time = dateFormat.format(System.currentTimeMillis());
			// Locking the writer keeps this row from interleaving with other writers and with the
			// background flush.
			synchronized (writer) {
				log(time, Runtime.getRuntime().maxMemory(), message);
			}
		}
	}
}
