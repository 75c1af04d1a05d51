// Stand-in for AutoLayout's com.zhy.autolayout.utils.AutoUtils (the library can't be had here).
package com.zhy.autolayout.utils;

import android.view.View;

import com.zhy.autolayout.config.AutoLayoutConifg;

/** Turns sizes of the 750x1334 design into pixels of this screen (AutoLayoutConifg.init must have run). */
public class AutoUtils {

    public static int getPercentWidthSize(int val) {
        AutoLayoutConifg c = AutoLayoutConifg.getInstance();
        return (int) ((long) val * c.getScreenWidth() / c.getDesignWidth());
    }

    public static int getPercentHeightSize(int val) {
        AutoLayoutConifg c = AutoLayoutConifg.getInstance();
        return (int) ((long) val * c.getScreenHeight() / c.getDesignHeight());
    }

    /**
     * The library rescales the "px" design sizes of an inflated row. The row layouts here are in dp,
     * already scaled by Android, so there is nothing left to rescale.
     */
    public static void autoSize(View view) {
    }
}
