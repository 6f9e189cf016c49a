package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart (not served to this build), written from this app's calls only.
 * A vertical axis; the stand-in uses its minimum and maximum to scale the chart and draws no labels.
 */
public class YAxis extends AxisBase {
}
