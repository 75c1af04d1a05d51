/*
 * Logs a caught exception with its stack trace at error level and lets execution continue.
 */
package com.lanmerio.adviser.common.utils;

import android.util.Log;

/**
 * 异常处理：记录日志
 */
public class ExceptionUtil {

	public static void handle(Exception e) {
		Log.e("ExceptionUtil", "handled", e);
	}
}
