package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart (not served to this build), written from this app's calls only.
 * One value of a chart: x and y.
 */
public class Entry {

    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
