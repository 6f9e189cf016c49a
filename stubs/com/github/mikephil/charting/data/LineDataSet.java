/*
 * Holds one line series' points and styling, and hands the drawing settings back through getters.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart (not served to this build), written from this app's calls only.
 * A line series: points joined by straight segments, optionally filled below down to the fill
 * formatter's level, optionally with a dot per point. Highlight settings are kept; the stand-in
 * draws no highlight.
 */
public class LineDataSet implements ILineDataSet {

    /**
     * Only LINEAR exists here; the library also offers stepped and Bézier modes.
     */
    public enum Mode { LINEAR }

    private final List<Entry> entries;
    private final String label;
    private Mode mode = Mode.LINEAR;
    private float cubicIntensity = 0.2f;
    private boolean drawFilled;
    private boolean drawCircles = true;
    private float lineWidth = 1f;
    private float circleRadius = 4f;
    private int circleColor = Color.rgb(140, 234, 255);
    private int highLightColor = Color.rgb(255, 187, 115);
    private int color = Color.rgb(140, 234, 255);
    private int fillColor = Color.rgb(140, 234, 255);
    private int fillAlpha = 85;
    private boolean drawHorizontalHighlightIndicator = true;
    private boolean drawVerticalHighlightIndicator = true;
    private IFillFormatter fillFormatter;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries == null ? new ArrayList<Entry>() : entries;
        this.label = label;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setCubicIntensity(float intensity) {
        this.cubicIntensity = intensity;
    }

    public void setDrawFilled(boolean filled) {
        this.drawFilled = filled;
    }

    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    public void setDrawCircles(boolean draw) {
        this.drawCircles = draw;
    }

    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    /**
     * Line width in dp.
     */
    public void setLineWidth(float dp) {
        this.lineWidth = dp;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setCircleRadius(float dp) {
        this.circleRadius = dp;
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    public void setCircleColor(int color) {
        this.circleColor = color;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public void setHighLightColor(int color) {
        this.highLightColor = color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setFillColor(int color) {
        this.fillColor = color;
    }

    public int getFillColor() {
        return fillColor;
    }

    /**
     * Fill opacity, 0..255.
     */
    public void setFillAlpha(int alpha) {
        this.fillAlpha = alpha;
    }

    public int getFillAlpha() {
        return fillAlpha;
    }

    public void setDrawHorizontalHighlightIndicator(boolean draw) {
        this.drawHorizontalHighlightIndicator = draw;
    }

    public void setDrawVerticalHighlightIndicator(boolean draw) {
        this.drawVerticalHighlightIndicator = draw;
    }

    public void setFillFormatter(IFillFormatter formatter) {
        this.fillFormatter = formatter;
    }

    /**
     * The y value the fill reaches down to: the formatter's, else the left axis minimum.
     */
    public float getFillLinePosition(LineDataProvider provider) {
        // Without a formatter the left axis minimum is used here. The library's LineDataSet
        // instead falls back to its default fill formatter, which picks the level from the data
        // and the axis range.
        return fillFormatter != null ? fillFormatter.getFillLinePosition(this, provider) : provider.getAxisLeft().getAxisMinimum();
    }
}
