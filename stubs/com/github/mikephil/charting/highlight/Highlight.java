package com.github.mikephil.charting.highlight;

/**
 * Stand-in for MPAndroidChart (not served to this build), written from this app's calls only.
 * A selected value; for a pie chart x is the index of the selected entry.
 */
public class Highlight {

    private final float x;

    public Highlight(float x) {
        this.x = x;
    }

    public float getX() {
        return x;
    }
}
