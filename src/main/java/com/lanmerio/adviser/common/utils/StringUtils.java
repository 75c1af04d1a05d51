/*
 * Null-tolerant checks on text and lenient conversion of any object to a number, where unparsable
 * input gives 0 instead of throwing.
 */
package com.lanmerio.adviser.common.utils;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * Eleven digits with 1 as the first; callers' input is trimmed before matching.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public static boolean isEmpty(CharSequence s) {
		// Whitespace-only text counts as empty, so "  " gives true.
		return s == null || s.toString().trim().length() == 0;
	}

	public static boolean isNotEmpty(CharSequence s) {
		return !isEmpty(s);
	}

	public static boolean isMobile(String s) {
		return s != null && MOBILE.matcher(s.trim()).matches();
	}

	public static boolean isEmail(String s) {
		return s != null && EMAIL.matcher(s.trim()).matches();
	}

	/** "" for null, else the value's text. */
	public static String toString(Object o) {
		return o == null ? "" : o.toString();
	}

	public static int toInt(Object o) {
		return (int) toDouble(o);
	}

	public static long toLong(Object o) {
		return (long) toDouble(o);
	}

	public static float toFloat(Object o) {
		return (float) toDouble(o);
	}

	/**
	 * Numbers convert directly and anything else goes through its text, so "12.7" gives 12.7
	 * (toInt then truncates it to 12), while null, "" or "abc" give 0.
	 */
	private static double toDouble(Object o) {
		if (o instanceof Number) {
			return ((Number) o).doubleValue();
		}
		try {
			return Double.parseDouble(toString(o).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
