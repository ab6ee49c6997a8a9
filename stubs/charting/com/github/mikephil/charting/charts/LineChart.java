/*
 * Stand-in for the charting library that ChartUtils calls (no registry here serves it): it keeps what
 * it is given so that a chart's data can be read back, and draws nothing.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;

import com.github.mikephil.charting.data.LineData;

public class LineChart extends Chart<LineData> {
    private boolean scaleEnabled;
    private float minVisibleXRange, maxVisibleXRange, viewX;

    public LineChart(Context context) {
        super(context);
    }

    public void setHardwareAccelerationEnabled(boolean enabled) {
        setLayerType(enabled ? LAYER_TYPE_HARDWARE : LAYER_TYPE_SOFTWARE, null);
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setVisibleXRange(float min, float max) {
        minVisibleXRange = min;
        maxVisibleXRange = max;
    }

    public void moveViewToX(float x) {
        viewX = x;
    }
}
