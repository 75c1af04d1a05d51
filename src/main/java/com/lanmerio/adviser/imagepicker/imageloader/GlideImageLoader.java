/*
 * Implements ImageLoader with Glide: the path or address is loaded, resized to the given width and
 * height, and center-cropped into the view; clearMemoryCache does nothing.
 */
package com.lanmerio.adviser.imagepicker.imageloader;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanmerio.adviser.imagepicker.loader.ImageLoader;

/**
 * 用 Glide 显示图片（本地路径或网址）
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        Glide.with(activity).load(path).override(width, height).centerCrop().into(imageView);
    }

    @Override
    public void clearMemoryCache() {
    }
}
