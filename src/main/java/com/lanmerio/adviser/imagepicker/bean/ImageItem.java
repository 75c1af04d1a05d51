/*
 * Describes one picture, local or remote, with its size, dimensions, type and add time. Two
 * pictures are equal when they share the same location and the same add time.
 */
package com.lanmerio.adviser.imagepicker.bean;

import com.lanmerio.adviser.common.utils.StringUtils;

import java.io.Serializable;

/**
 * 图片实体
 */
public class ImageItem implements Serializable {
    public String name;       //图片的名字
    public String path;       //图片的路径
    public String url;       //图片的网络路径
    public String thumb;       //图片的缩略图
    public long size;         //图片的大小
    public int width;         //图片的宽
    public int height;        //图片的高
    public String mimeType;   //图片的类型
    public long addTime;      //图片的创建时间

    @Override
    public boolean equals(Object o) {
        try {
            ImageItem other = (ImageItem) o;
            // With a local path, equality uses the path, ignoring case, plus the add time. Without
            // one, it uses the network url and the add time. For example, two items with no path,
            // the same url and different add times are not equal.
            if (StringUtils.isNotEmpty(this.path)) {
                return this.path.equalsIgnoreCase(other.path) && this.addTime == other.addTime;
            } else {
                return this.url.equalsIgnoreCase(other.url) && this.addTime == other.addTime;

            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        // Reached only after a failed cast, where the object's identity decides.
        return super.equals(o);
    }
}
