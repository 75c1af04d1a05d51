/*
 * Turns an image into Base64 text for upload.
 */
package com.lanmerio.adviser.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片转 Base64（上传用）
 */
public class ReadImgToBinary2 {

	/** bitmap 为空时从 path 读取；JPEG 压缩后 Base64 编码 */
	public static String imgToBase64(String path, Bitmap bitmap) {
		// A passed bitmap wins over the path. If neither gives a bitmap, an empty string is
		// returned.
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeFile(path);
		}
		if (bitmap == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG at quality 80 keeps the upload smaller. NO_WRAP leaves out line breaks, so the
		// result is one unbroken string.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
