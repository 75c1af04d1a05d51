package com.lanmerio.adviser.imagepicker;

import com.lanmerio.adviser.imagepicker.imageloader.GlideImageLoader;
import com.lanmerio.adviser.imagepicker.loader.ImageLoader;
import com.lanmerio.adviser.imagepicker.view.CropImageView;

/**
 * 图片选择的设置：图片加载器、最多选几张、裁剪框样式和大小
 */
public class ImagePicker {

    private static ImagePicker instance;

    private ImageLoader imageLoader = new GlideImageLoader();
    private CropImageView.Style style = CropImageView.Style.RECTANGLE;
    private int selectLimit = 9;
    private int focusWidth;
    private int focusHeight;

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
        this.style = style;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public void setFocusWidth(int focusWidth) {
        this.focusWidth = focusWidth;
    }

    public void setFocusHeight(int focusHeight) {
        this.focusHeight = focusHeight;
    }
}
