// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.YAxis (a renderer, kept plain here).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
