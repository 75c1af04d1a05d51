/*
 * Converts dp to px and px to sp using the display metrics, adding 0.5 before truncating to round
 * to nearest. For example, 10dp at density 1.5 gives 15.5, which truncates to 15.
 */
package com.lanmerio.adviser.common.utils;

import android.content.Context;

/**
 * dp、sp 与 px 换算
 */
public class DensityUtil {

	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int px2sp(Context context, float pxValue) {
		return (int) (pxValue / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}
}
