package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart (not served to this build), written from this app's calls only.
 * One slice of a pie chart: its value and label.
 */
public class PieEntry extends Entry {

    private final String label;

    public PieEntry(float value, String label, Object data) {
        super(0f, value);
        this.label = label;
    }

    public float getValue() {
        return getY();
    }

    public String getLabel() {
        return label;
    }
}
