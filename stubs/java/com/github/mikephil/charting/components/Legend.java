// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Legend (a renderer, kept plain here).
package com.github.mikephil.charting.components;

public class Legend {
    public void setEnabled(boolean enabled) {
    }
}
