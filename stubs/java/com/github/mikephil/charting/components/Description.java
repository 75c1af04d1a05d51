// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Description (a renderer, kept plain here).
package com.github.mikephil.charting.components;

public class Description {
    private String text = "";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
