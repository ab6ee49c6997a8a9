/*
 * Builds MPAndroidChart line and bar charts from parallel arrays as views that fill a
 * LinearLayout. Both methods turn index i into one entry with y[i] at x-index i and a label taken
 * from x[i]. They wrap the entries in a single primary-colored data set, then configure the axis,
 * zoom and animation before returning the new view. y must be at least as long as x, since the
 * loop runs over x.length.
 */
package com.galdarix.utils;

import android.content.Context;
import android.os.Build;
import android.widget.LinearLayout;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.galdarix.R;

import java.util.ArrayList;
import java.util.List;

public class ChartUtils {
    public static LineChart getLineChart(Context context, float[] x, float[] y) {
        LineChart mLineChart = new LineChart(context);
        mLineChart.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
            mLineChart.setHardwareAccelerationEnabled(false);
        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        List<Entry> le = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        for (int i = 0; i < x.length; i++) {
            // Each value is divided by 1000 and each label is x/6 truncated to an int, e.g. x=95
            // and y=2500 give the label "15" and the plotted value 2.5.
            Entry e = new Entry(y[i] / 1000, i);
            xVals.add(String.valueOf((int) (x[i] / 6)));
            le.add(e);
        }
        LineDataSet lds = new LineDataSet(le, context.getString(R.string.label_chart_power_curve));
        lds.setDrawValues(false);
        lds.setDrawFilled(true);
        lds.setDrawCircles(false);
        lds.setColor(context.getResources().getColor(R.color.colorPrimary));
        lds.setFillColor(context.getResources().getColor(R.color.colorPrimary));
        dataSets.add(lds);
        LineData data = new LineData(xVals, dataSets);
        mLineChart.setData(data);
        mLineChart.setNoDataTextDescription("You need to provide data for the chart.");
        mLineChart.setScaleEnabled(true);
        mLineChart.setDescription("");
        mLineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        // Skipping 5 labels draws every sixth one. The view opens with between 36 and 108
        // x-indices visible, scrolled to index 18.
        mLineChart.getXAxis().setLabelsToSkip(5);
        mLineChart.setVisibleXRange(36, 108);
        mLineChart.moveViewToX(18);
        mLineChart.animateX(2000);
        mLineChart.invalidate();
        return mLineChart;
    }

    public static BarChart getBarChart(Context context, int[] x, float[] y, String label) {
        BarChart mBarChart = new BarChart(context);
        mBarChart.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        List<BarEntry> le = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        for (int i = 0; i < x.length; i++) {
            // Bar values are plotted as given, and each int in x becomes its decimal label
            // unchanged.
            BarEntry e = new BarEntry(y[i], i);
            xVals.add(String.valueOf(x[i]));
            le.add(e);
        }
        BarDataSet lds = new BarDataSet(le, label);
        lds.setDrawValues(false);
        lds.setColor(context.getResources().getColor(R.color.colorPrimary));
        dataSets.add(lds);
        BarData data = new BarData(xVals, dataSets);
        mBarChart.setData(data);
        mBarChart.setNoDataTextDescription("You need to provide data for the chart.");
        mBarChart.setDescription("");
        mBarChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        // With twelve or fewer bars every label is drawn. Longer series keep the chart's automatic
        // label spacing.
        if (x.length <= 12)
            mBarChart.getXAxis().setLabelsToSkip(0);
        mBarChart.animateX(2000);
        mBarChart.animateY(2000);
        mBarChart.invalidate();
        return mBarChart;
    }
}
