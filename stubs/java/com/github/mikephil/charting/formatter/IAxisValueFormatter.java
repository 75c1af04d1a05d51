// Stand-in for MPAndroidChart's com.github.mikephil.charting.formatter.IAxisValueFormatter (a renderer, kept plain here).
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {
    String getFormattedValue(float value, AxisBase axis);

    int getDecimalDigits();
}
