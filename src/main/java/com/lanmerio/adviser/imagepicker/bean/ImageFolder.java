/*
 * Holds one image folder, with its name, path, cover items and image list, and treats two folders
 * as equal when their path and name match, ignoring case.
 */
package com.lanmerio.adviser.imagepicker.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 文件夹数据实体类
 */
public class ImageFolder implements Serializable {
    public String name;                         //当前文件夹的名字
    public String path = "";                    //当前文件夹的路径
    public ImageItem cover;                     //当前文件夹需要要显示的缩略图，默认为最近的一次图片
    public ImageItem coverUrl;                     //当前文件夹需要要显示的缩略图，默认为最近的一次图片
    public ArrayList<ImageItem> images;         //当前文件夹下所有图片的集合

    @Override
    public boolean equals(Object o) {
        try {
            ImageFolder other = (ImageFolder) o;
            // This line reads name and path on both folders, and path starts as an empty string.
            return this.path.equalsIgnoreCase(other.path) && this.name.equalsIgnoreCase(other.name);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        // Reached only after a failed cast, where the object's identity decides, so a non-folder
        // argument gives false.
        return super.equals(o);
    }
}
