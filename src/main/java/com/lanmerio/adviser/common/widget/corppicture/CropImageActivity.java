/*
 * Crops an image file: it decodes a downsampled bitmap from the "path" extra into a CropImageView,
 * optionally shapes the crop frame to the image's aspect ratio, and on confirm writes the crop as
 * JPEG to the cache directory and returns its path in the "path" extra with RESULT_OK. Cancel or a
 * failed load finishes without setting a result.
 */
package com.lanmerio.adviser.common.widget.corppicture;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.lanmerio.adviser.R;
import com.lanmerio.adviser.common.utils.ExceptionUtil;
import com.lanmerio.adviser.common.utils.ToastUtils;
import com.lanmerio.adviser.imagepicker.view.CropImageView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 裁剪图片：传入 path（原图路径）、maintainAspectRatio（true 时裁剪框取原图的宽高比，否则为正方形）；
 * 确定后返回 RESULT_OK，path 为裁剪后的文件
 */
public class CropImageActivity extends AppCompatActivity {

	private CropImageView cropImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_image);
		cropImageView = (CropImageView) findViewById(R.id.cv_crop_image);

		String path = getIntent().getStringExtra("path");
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the dimensions, so no pixel memory is used yet.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Integer division by 1280 picks the factor: 4000×3000 gives 3, and anything under 2560 on
		// its longer side gives 1.
		options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1280);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		// decodeFile gives null for a missing or undecodable file; a toast explains and the
		// activity closes.
		if (bitmap == null) {
			ToastUtils.show(this, R.string.no_find_image);
			finish();
			return;
		}
		if (getIntent().getBooleanExtra("maintainAspectRatio", false)) {
			// Frame width is 80% of the screen with height at the bitmap's ratio; a 1080 px screen
			// and a 3000×2000 bitmap give 864×576.
			int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8f);
			cropImageView.setFocusSize(width, width * bitmap.getHeight() / bitmap.getWidth());
		}
		cropImageView.setImageBitmap(bitmap);

		findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		try {
			// A timestamped name gives each save its own file in the cache directory.
			File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			// JPEG at quality 90; if anything throws, no result is set and the activity stays
			// open.
			cropImageView.getCropBitmap().compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			setResult(RESULT_OK, new Intent().putExtra("path", file.getAbsolutePath()));
			finish();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
}
