/*
 * Stand-in for the charting library that ChartUtils calls (no registry here serves it): it keeps what
 * it is given so that a chart's data can be read back, and draws nothing.
 */
package com.github.mikephil.charting.components;

public class XAxis {
    public enum XAxisPosition { TOP, BOTTOM }

    private XAxisPosition position = XAxisPosition.TOP;
    private int labelsToSkip;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public void setLabelsToSkip(int count) {
        labelsToSkip = count;
    }
}
