/*
 * Stand-in for the charting library that ChartUtils calls (no registry here serves it): it keeps what
 * it is given so that a chart's data can be read back, and draws nothing.
 */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }
}
