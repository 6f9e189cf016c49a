package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.components.YAxis;

/**
 * Stand-in for MPAndroidChart (not served to this build), written from this app's calls only.
 * The line chart as seen by a fill formatter.
 */
public interface LineDataProvider {

    YAxis getAxisLeft();
}
