// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.AxisBase (a renderer, kept plain here).
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/** Keeps the enabled flag; the formatter and styling calls are accepted and not drawn. */
public abstract class AxisBase {
    private boolean enabled = true;

    public void setValueFormatter(IAxisValueFormatter formatter) {
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setDrawGridLines(boolean enabled) {
    }

    public void setAxisLineColor(int color) {
    }

    public void setTextColor(int color) {
    }

    public void setTextSize(float size) {
    }

    public void setGridLineWidth(float width) {
    }

    public void setGridColor(int color) {
    }
}
