package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart (not served to this build), written from this app's calls only.
 * The horizontal axis; its labels are drawn under the chart.
 */
public class XAxis extends AxisBase {

    public enum XAxisPosition { BOTTOM }

    private XAxisPosition position = XAxisPosition.BOTTOM;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
