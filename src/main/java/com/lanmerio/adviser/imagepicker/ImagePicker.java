/*
 * A single shared holder for image-picker settings, read by ImageGridActivity: the ImageLoader
 * that draws thumbnails, Glide by default, and the selection limit, 9 by default. setStyle,
 * setFocusWidth and setFocusHeight accept a value but store nothing.
 */
package com.lanmerio.adviser.imagepicker;

import com.lanmerio.adviser.imagepicker.imageloader.GlideImageLoader;
import com.lanmerio.adviser.imagepicker.loader.ImageLoader;
import com.lanmerio.adviser.imagepicker.view.CropImageView;

/**
 * 图片选择的设置：图片加载器、最多选几张（选图不裁剪，裁剪框的设置不起作用）
 */
public class ImagePicker {

    private static ImagePicker instance;

    private ImageLoader imageLoader = new GlideImageLoader();
    private int selectLimit = 9;

    /**
     * Created lazily on the first call; synchronized so that concurrent first calls still share
     * one instance.
     */
    public static synchronized ImagePicker getInstance() {
        if (instance == null) {
            instance = new ImagePicker();
        }
        return instance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setStyle(CropImageView.Style style) {
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public void setFocusWidth(int focusWidth) {
    }

    public void setFocusHeight(int focusHeight) {
    }
}
