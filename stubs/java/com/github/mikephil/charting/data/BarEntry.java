// Stand-in for MPAndroidChart v2 (com.github.mikephil.charting), which is only on JitPack:
// the bar-chart data classes and a BarChart that draws grouped bars on a Canvas.
package com.github.mikephil.charting.data;

/**
 * No stacked values, unlike MPAndroidChart's BarEntry.
 */
public class BarEntry {
    private final float val;
    private final int xIndex;

    public BarEntry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }
}
