// Stand-in for MPAndroidChart v2 (com.github.mikephil.charting), which is only on JitPack:
// the bar-chart data classes and a BarChart that draws grouped bars on a Canvas.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

/**
 * This stub has no touch handling, so it never zooms, drags or highlights a bar, unlike
 * MPAndroidChart's BarChart, which does all three by default.
 */
public class BarChart extends View {
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp = getResources().getDisplayMetrics().density;
    private BarData mData;
    private String mDescription = "Description";
    private float mPhaseX = 1f;
    private float mPhaseY = 1f;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(BarData data) {
        mData = data;
        invalidate();
    }

    public void setDescription(String desc) {
        mDescription = desc == null ? "" : desc;
        invalidate();
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        ValueAnimator animatorX = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillisX);
        animatorX.addUpdateListener(a -> {
            mPhaseX = (float) a.getAnimatedValue();
            invalidate();
        });
        ValueAnimator animatorY = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillisY);
        animatorY.addUpdateListener(a -> {
            mPhaseY = (float) a.getAnimatedValue();
            invalidate();
        });
        animatorX.start();
        animatorY.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(10 * dp);
        if (mData == null || mData.getDataSets().isEmpty()) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        List<String> xVals = mData.getXVals();
        List<BarDataSet> sets = mData.getDataSets();
        float left = getPaddingLeft() + 32 * dp;
        float top = getPaddingTop() + 24 * dp;
        float right = getWidth() - getPaddingRight() - 8 * dp;
        float bottom = getHeight() - getPaddingBottom() - 32 * dp;
        float yMax = mData.getYMax() > 0 ? mData.getYMax() * 1.1f : 1f;

        // y axis: five grid lines with their values
        gridPaint.setColor(Color.LTGRAY);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        // Only a left value axis is drawn here, while MPAndroidChart also draws a right axis by
        // default.
        for (int i = 0; i <= 4; i++) {
            float y = bottom - (bottom - top) * i / 4f;
            canvas.drawLine(left, y, right, y, gridPaint);
            canvas.drawText(String.valueOf(Math.round(yMax * i / 4f)), left - 4 * dp, y + 3 * dp, textPaint);
        }

        // the bars: one group per x index, one bar per data set
        int groups = xVals.size();
        for (BarDataSet set : sets) {
            for (BarEntry e : set.getYVals()) {
                groups = Math.max(groups, e.getXIndex() + 1);
            }
        }
        float groupWidth = (right - left) / Math.max(groups, 1);
        float barWidth = groupWidth * 0.8f / sets.size();
        for (int s = 0; s < sets.size(); s++) {
            barPaint.setColor(sets.get(s).getColor());
            List<BarEntry> entries = sets.get(s).getYVals();
            int shown = (int) Math.ceil(entries.size() * mPhaseX);
            for (int i = 0; i < shown; i++) {
                BarEntry e = entries.get(i);
                float x = left + e.getXIndex() * groupWidth + groupWidth * 0.1f + s * barWidth;
                // Negative values get zero height here, unlike MPAndroidChart, which draws them as
                // bars below the zero line.
                float h = Math.max(e.getVal(), 0f) / yMax * (bottom - top) * mPhaseY;
                canvas.drawRect(x, bottom - h, x + barWidth * 0.9f, bottom, barPaint);
            }
        }

        // x labels under each group
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < xVals.size(); i++) {
            canvas.drawText(xVals.get(i), left + (i + 0.5f) * groupWidth, bottom + 12 * dp, textPaint);
        }

        // legend above the chart: a colour square and the label of each data set
        textPaint.setTextAlign(Paint.Align.LEFT);
        // The legend goes above the chart here, while MPAndroidChart places it below the chart at
        // the left by default.
        float x = left;
        for (BarDataSet set : sets) {
            barPaint.setColor(set.getColor());
            canvas.drawRect(x, top - 16 * dp, x + 8 * dp, top - 8 * dp, barPaint);
            String label = set.getLabel() == null ? "" : set.getLabel();
            canvas.drawText(label, x + 12 * dp, top - 8 * dp, textPaint);
            x += 20 * dp + textPaint.measureText(label);
        }

        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(mDescription, right, getHeight() - getPaddingBottom() - 4 * dp, textPaint);
    }
}
