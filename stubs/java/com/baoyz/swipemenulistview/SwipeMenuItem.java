// Stand-in for SwipeMenuListView's com.baoyz.swipemenulistview.SwipeMenuItem (the library can't be had here).
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/** One button of a row's swipe menu: title, colours, width. */
public class SwipeMenuItem {

    private final Context context;
    String title;
    int titleColor;
    int titleSize;
    Drawable background;
    int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleColor(int color) {
        this.titleColor = color;
    }

    /** In sp. */
    public void setTitleSize(int size) {
        this.titleSize = size;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    /** A colour resource, as the callers pass it. */
    public void setBackground(int resId) {
        this.background = new ColorDrawable(context.getResources().getColor(resId));
    }

    /** In pixels. */
    public void setWidth(int width) {
        this.width = width;
    }
}
