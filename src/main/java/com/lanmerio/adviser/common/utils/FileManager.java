/*
 * Builds a new JPEG path in the app's external pictures directory, or in internal file storage
 * when that is unavailable. The file is named by the current milliseconds.
 */
package com.lanmerio.adviser.common.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 图片文件路径
 */
public class FileManager {

	/** 新建一张图片（拍照输出）的文件路径 */
	public static String getImagePath(Context context) {
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		dir.mkdirs();
		return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
	}
}
