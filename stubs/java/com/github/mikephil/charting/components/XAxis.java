// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.XAxis (a renderer, kept plain here).
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition { BOTTOM }

    public void setPosition(XAxisPosition position) {
    }
}
