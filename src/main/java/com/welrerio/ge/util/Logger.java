/*
 * Static wrappers over the Android log; error logs the throwable's message, or "null", with its
 * stack trace.
 */
package com.welrerio.ge.util;

import android.util.Log;

/** 日志输出 */
public class Logger {

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void error(String tag, Throwable error) {
		Log.e(tag, String.valueOf(error.getMessage()), error);
	}
}
