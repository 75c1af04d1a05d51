// Stand-in for MPAndroidChart's com.github.mikephil.charting.utils.Utils (a renderer, kept plain here).
package com.github.mikephil.charting.utils;

import android.os.Build;

public abstract class Utils {
    public static int getSDKInt() {
        return Build.VERSION.SDK_INT;
    }
}
