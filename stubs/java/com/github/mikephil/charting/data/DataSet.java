// Stand-in for MPAndroidChart v2 (com.github.mikephil.charting), which is only on JitPack:
// the bar-chart data classes and a BarChart that draws grouped bars on a Canvas.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public abstract class DataSet<T> {
    protected List<T> mYVals;
    private final String label;
    private int color = Color.rgb(140, 234, 255);

    public DataSet(List<T> yVals, String label) {
        // A null list stays null; MPAndroidChart's DataSet puts an empty list in its place.
        mYVals = yVals;
        this.label = label;
    }

    public List<T> getYVals() {
        return mYVals;
    }

    public String getLabel() {
        return label;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
