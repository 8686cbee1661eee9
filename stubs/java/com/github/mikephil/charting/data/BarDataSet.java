// Stand-in for MPAndroidChart v2 (com.github.mikephil.charting), which is only on JitPack:
// the bar-chart data classes and a BarChart that draws grouped bars on a Canvas.
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * No bar spacing or stacks, unlike MPAndroidChart's BarDataSet.
 */
public class BarDataSet extends DataSet<BarEntry> {
    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }
}
