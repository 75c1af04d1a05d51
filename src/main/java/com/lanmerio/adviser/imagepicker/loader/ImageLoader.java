/*
 * Lets any image-loading library draw a picture into an ImageView at a requested width and height,
 * and drop its memory cache.
 */
package com.lanmerio.adviser.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * 图片加载接口,具体使用哪家图片加载库由实现类决定
 */
public interface ImageLoader extends Serializable {

    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
