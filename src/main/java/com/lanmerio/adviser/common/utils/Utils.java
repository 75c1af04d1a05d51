/*
 * Static helpers for logging a request URL built from xUtils params, checking for an installed
 * package, masking phone numbers, formatting Calendars and second-count strings as dotted dates,
 * and loading images with Glide. Each date method builds its own SimpleDateFormat per call.
 */
package com.lanmerio.adviser.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanmerio.adviser.common.constant.RequestConstant;

import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 杂项工具：请求地址、屏幕、号码、日期
 */
public class Utils {

	/** 请求的完整地址（只用于日志） */
	public static String getRequestUrl(RequestParams params, String url) {
		StringBuilder sb = new StringBuilder(url);
		// The first parameter joins with '?' unless the url already has a query, and every later
		// one with '&'; "a/b" with x=1, y=2 gives "a/b?x=1&y=2". Values are appended unencoded.
		char sep = url.contains("?") ? '&' : '?';
		for (KeyValue kv : params.getStringParams()) {
			sb.append(sep).append(kv.key).append('=').append(kv.getValueStr());
			sep = '&';
		}
		return sb.toString();
	}

	/** 是否安装了微信 */
	public static boolean isWeixinAvilible(Context context) {
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, which gives
			// the false branch.
			context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static int getScreentWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 手机号中间四位显示为 * */
	public static String getSpefificPhone(String phone) {
		// Null or shorter input comes back unchanged; "13812345678" gives "138****5678", keeping
		// characters 0–2 and 7 onward.
		if (phone == null || phone.length() < 11) {
			return phone;
		}
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}

	public static String canlendar2YMD(Calendar calendar) {
		return new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(calendar.getTime());
	}

	public static String canlendar2MD(Calendar calendar) {
		return new SimpleDateFormat("MM.dd", Locale.CHINA).format(calendar.getTime());
	}

	/** 两个日期相差的天数 */
	public static long getTimePeriod(Calendar start, Calendar end) {
		// Integer division truncates, so 36 hours gives 1, and a start after end gives zero or a
		// negative count.
		return (end.getTimeInMillis() - start.getTimeInMillis()) / (24L * 60 * 60 * 1000);
	}

	/** 毫秒时间戳转 10 位（秒）时间戳 */
	public static String getTenStamp(String millis) {
		// Non-numeric input becomes 0 through StringUtils.toLong; "12345678" gives "12345".
		return String.valueOf(StringUtils.toLong(millis) / 1000);
	}

	/** 当前日期，如 12月17日 */
	public static String getCurrentAboutDate() {
		return new SimpleDateFormat("M月d日", Locale.CHINA).format(new Date());
	}

	/** 起止时间（秒）显示为 yyyy.MM.dd-yyyy.MM.dd */
	public static String getDeadlineStr(String start, String end) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
		// Both inputs are seconds, scaled to milliseconds; an unparsable value becomes 0 and so
		// shows as the epoch day in the device time zone.
		return f.format(new Date(StringUtils.toLong(start) * 1000)) + "-" + f.format(new Date(StringUtils.toLong(end) * 1000));
	}

	/** 图片地址：相对路径前加图片服务器 */
	public static String imageUrl(String path) {
		// Throws on a null path; anything starting with "http", https included, is used as given.
		return path.startsWith("http") ? path : RequestConstant.BASE_IMAGE_URL + path;
	}

	public static void setImage(Context context, String url, int width, int height, ImageView imageView) {
		// override makes Glide resize the image to width × height pixels before it is put into the
		// ImageView.
		Glide.with(context).load(url).override(width, height).into(imageView);
	}
}
