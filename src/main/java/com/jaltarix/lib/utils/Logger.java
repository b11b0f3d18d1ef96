/*
 * Writes info-level log lines; String.valueOf turns a null tag into the text "null".
 */
package com.jaltarix.lib.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class Logger {
	public static void i(String tag, String msg) {
		Log.i(String.valueOf(tag), msg);
	}
}
