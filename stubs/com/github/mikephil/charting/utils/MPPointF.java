package com.github.mikephil.charting.utils;

/**
 * Stand-in for MPAndroidChart (not served to this build), written from this app's calls only.
 * A point (x, y).
 */
public class MPPointF {

    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
