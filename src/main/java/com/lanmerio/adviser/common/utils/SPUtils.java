/*
 * Stores and reads string values in one private SharedPreferences file, which is looked up by its
 * fixed name on each call.
 */
package com.lanmerio.adviser.common.utils;

import android.content.Context;

/**
 * SharedPreferences 读写（文字）
 */
public class SPUtils {

	private static final String FILE_NAME = "share_data";

	public static void put(Context context, String key, String value) {
		// apply() writes to disk asynchronously, but the in-memory value updates at once, so a get
		// straight after put already sees it.
		context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

	public static String get(Context context, String key, String defaultValue) {
		// Returns defaultValue when the key was never put.
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
	}
}
