/*
 * Sends tagged messages to Logcat only after enable has been called, and only when both tag and
 * message are non-null. Every call to error, logError, reportException and errorWithStack also
 * writes a row to the FileLogger file, whether or not logging is enabled.
 */
package com.cyvenex.mobile.common.log;

import android.util.Log;

public class Logger2 {

	public synchronized static void enable() {
		enabled = true;
	}

	public static void info(String tag, String msg) {
		if (enabled && tag != null && msg != null) {
			Log.i(tag, msg);
		}
	}

	/**
	 * Same as info.
	 */
	public static void log(String tag, String msg) {
		info(tag, msg);
	}

	/**
	 * Same as error.
	 */
	public static void logError(String tag, String msg) {
		error(tag, msg);
	}

	public static void error(String tag, String msg) {
		FileLogger.getInstance().writeEntry("HHException : msg = " + msg);

		if (enabled && tag != null && msg != null) {
			Log.e(tag, msg);
		}
	}

	public static void reportException(String tag, Throwable e) {
		// Writes two file rows: this one with the exception, then the row that error writes with
		// its message.
		FileLogger.getInstance().writeEntry("HHException : e = " + e);

		String errorMsg = e == null ? "" : e.getMessage();
		error(tag, errorMsg);
	}

	public static void errorWithStack(String tag, String msg, Throwable e) {
		String error = "HHException : msg = " + msg + ", e = " + Log.getStackTraceString(e);
		// Unlike error, this file row includes the full stack trace.
		FileLogger.getInstance().writeEntry(error);

		if (enabled && tag != null && msg != null) {
			Log.e(tag, msg, e);
		}
	}

	public static void debug(String tag, String msg) {
		if (enabled && tag != null && msg != null) {
			Log.d(tag, msg);
		}
	}

	public static void verbose(String tag, String msg) {
		if (enabled && tag != null && msg != null) {
			Log.v(tag, msg);
		}
	}

	public static void warn(String tag, String msg) {
		if (enabled && tag != null && msg != null) {
			Log.w(tag, msg);
		}
	}

	public static void warnException(String tag, Throwable e) {
		// Goes to Logcat only; nothing is written to the log file.
		String errorMsg = e == null ? "" : e.getMessage();
		warn(tag, errorMsg);
	}

	private static boolean enabled;
}
