package com.github.mikephil.charting.interfaces.datasets;

/**
 * Stand-in for MPAndroidChart (not served to this build), written from this app's calls only.
 * A line series (LineDataSet is the only kind).
 */
public interface ILineDataSet {
}
