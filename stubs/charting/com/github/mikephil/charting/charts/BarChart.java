/*
 * Stand-in for the charting library that ChartUtils calls (no registry here serves it): it keeps what
 * it is given so that a chart's data can be read back, and draws nothing.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;

import com.github.mikephil.charting.data.BarData;

public class BarChart extends Chart<BarData> {
    public BarChart(Context context) {
        super(context);
    }
}
