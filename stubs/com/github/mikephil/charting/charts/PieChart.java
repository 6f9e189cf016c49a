/*
 * Draws one PieData set onto the view's canvas and turns taps into slice selection. onDraw lays
 * out the legend first, then the slices, the hole ring and the labels, and stores the centre and
 * radius. sliceAt reads that stored centre and radius, so a tap before the first draw finds no
 * slice.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart (not served to this build), written from this app's calls only.
 * A pie chart: slices proportional to the values, in the data set's colours, starting at the
 * rotation angle and going clockwise, with gaps between them, an optional hole with a translucent
 * ring around it, value labels on the slices (percentages when percent values are on), optional
 * entry labels and a legend on the right. Tapping a slice moves it out and tells the listener;
 * tapping it again or outside the slices clears the selection. Touch rotation is not offered.
 */
public class PieChart extends Chart {

    private PieData data;
    private boolean usePercentValues;
    private final float[] extraOffsets = new float[4];
    private float dragDecelerationFrictionCoef = 0.9f;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private boolean drawCenterText = true;
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private boolean highlightPerTap = true;
    private OnChartValueSelectedListener listener;
    private int entryLabelColor = Color.WHITE;
    private float entryLabelTextSize = 13f;
    private boolean drawEntryLabels = true;
    private int highlighted = -1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF oval = new RectF();
    private final RectF inner = new RectF();
    private final GestureDetector gestures;
    private float centerX, centerY, radius;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setData(PieData data) {
        this.data = data;
        highlighted = -1;
        invalidate();
    }

    public void setUsePercentValues(boolean enabled) {
        this.usePercentValues = enabled;
    }

    /**
     * Extra room in dp around the chart: left, top, right, bottom.
     */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
    }

    /**
     * Kept for touch rotation, which the stand-in does not offer.
     */
    public void setDragDecelerationFrictionCoef(float coef) {
        this.dragDecelerationFrictionCoef = coef;
    }

    public void setRotationEnabled(boolean enabled) {
        this.rotationEnabled = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        this.drawHole = enabled;
    }

    public void setHoleColor(int color) {
        this.holeColor = color;
    }

    public void setTransparentCircleColor(int color) {
        this.transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        this.transparentCircleAlpha = alpha;
    }

    /**
     * Hole radius in percent of the pie radius.
     */
    public void setHoleRadius(float percent) {
        this.holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        this.transparentCircleRadius = percent;
    }

    /**
     * The stand-in has no centre text.
     */
    public void setDrawCenterText(boolean enabled) {
        this.drawCenterText = enabled;
    }

    /**
     * Where the first slice starts, in degrees clockwise from 3 o'clock (270 = top).
     */
    public void setRotationAngle(float angle) {
        this.rotationAngle = angle;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        this.highlightPerTap = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public void setEntryLabelColor(int color) {
        this.entryLabelColor = color;
    }

    public void setEntryLabelTextSize(float sp) {
        this.entryLabelTextSize = sp;
    }

    public void setDrawEntryLabels(boolean enabled) {
        this.drawEntryLabels = enabled;
    }

    /**
     * Selects the slices of the highlights (the first one counts); null clears the selection.
     * The listener is not told.
     */
    public void highlightValues(Highlight[] highlights) {
        highlighted = (highlights == null || highlights.length == 0) ? -1 : (int) highlights[0].getX();
        invalidate();
    }

    private float total() {
        float sum = 0;
        PieDataSet set = data.getDataSet();
        for (int i = 0; i < set.getEntryCount(); i++) {
            sum += Math.abs(set.getEntryForIndex(i).getValue());
        }
        return sum;
    }

    private List<String[]> legendLines(float maxWidth) {
        List<String[]> lines = new ArrayList<>();
        PieDataSet set = data.getDataSet();
        for (int i = 0; i <= set.getEntryCount(); i++) {
            String label = i < set.getEntryCount() ? set.getEntryForIndex(i).getLabel() : set.getLabel();
            if (label == null) {
                continue;
            }
            String square = i < set.getEntryCount() ? String.valueOf(i) : null;
            if (!getLegend().isWordWrapEnabled() || textPaint.measureText(label) <= maxWidth) {
                lines.add(new String[]{square, label});
                continue;
            }
            StringBuilder line = new StringBuilder();
            for (String word : label.split(" ")) {
                if (line.length() > 0 && textPaint.measureText(line + " " + word) > maxWidth) {
                    lines.add(new String[]{square, line.toString()});
                    square = null;
                    line.setLength(0);
                }
                line.append(line.length() > 0 ? " " : "").append(word);
            }
            lines.add(new String[]{square, line.toString()});
        }
        return lines;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSet() == null) {
            return;
        }
        PieDataSet set = data.getDataSet();
        float left = extraOffsets[0] * density;
        float top = extraOffsets[1] * density;
        float right = getWidth() - extraOffsets[2] * density;
        float bottom = getHeight() - extraOffsets[3] * density;

        Legend legend = getLegend();
        // The legend is always laid out as a column at the top right, whatever alignment or
        // orientation the Legend is given, whereas the library places it according to those
        // settings.
        if (legend.isEnabled()) {
            textPaint.setTextSize(legend.getTextSize() * scaledDensity);
            textPaint.setColor(legend.getTextColor());
            textPaint.setTextAlign(Paint.Align.LEFT);
            float square = legend.getTextSize() * scaledDensity * 0.8f;
            float gap = legend.getXEntrySpace() * density;
            List<String[]> lines = legendLines(getWidth() * 0.45f - square - gap);
            float textWidth = 0;
            for (String[] line : lines) {
                textWidth = Math.max(textWidth, textPaint.measureText(line[1]));
            }
            float x = right - legend.getXOffset() * density - textWidth - gap - square;
            float lineHeight = textPaint.getFontSpacing() + legend.getYEntrySpace() * density;
            float y = top + legend.getYOffset() * density;
            for (String[] line : lines) {
                if (line[0] != null) {
                    paint.setColor(set.getColor(Integer.parseInt(line[0])));
                    canvas.drawRect(x, y + (lineHeight - square) / 2, x + square, y + (lineHeight + square) / 2, paint);
                }
                canvas.drawText(line[1], x + square + gap, y + lineHeight / 2 - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
                y += lineHeight;
            }
            if (!legend.isDrawInsideEnabled()) {
                right = x - gap;
            }
            textPaint.setTextAlign(Paint.Align.CENTER);
        }

        float shift = set.getSelectionShift() * density;
        centerX = (left + right) / 2;
        centerY = (top + bottom) / 2;
        radius = Math.max(0, Math.min(right - left, bottom - top) / 2 - shift);
        float sum = total();
        if (sum <= 0 || radius <= 0) {
            return;
        }
        float holeR = drawHole ? radius * holeRadius / 100f : 0f;
        float angle = rotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = Math.abs(set.getEntryForIndex(i).getValue()) / sum * 360f * phaseY;
            float gapDeg = set.getEntryCount() > 1 ? (float) Math.toDegrees(set.getSliceSpace() * density / radius) : 0f;
            float mid = (float) Math.toRadians(angle + sweep / 2);
            float dx = i == highlighted ? (float) Math.cos(mid) * shift : 0f;
            float dy = i == highlighted ? (float) Math.sin(mid) * shift : 0f;
            oval.set(centerX - radius + dx, centerY - radius + dy, centerX + radius + dx, centerY + radius + dy);
            inner.set(centerX - holeR + dx, centerY - holeR + dy, centerX + holeR + dx, centerY + holeR + dy);
            float start = angle + Math.min(gapDeg, sweep) / 2;
            float draw = Math.max(0f, sweep - gapDeg);
            path.reset();
            // in two halves: arcTo takes the sweep modulo 360, so a whole 360° slice would draw nothing
            path.arcTo(oval, start, draw / 2);
            path.arcTo(oval, start + draw / 2, draw / 2);
            if (holeR > 0) {
                path.arcTo(inner, start + draw, -draw / 2);
                path.arcTo(inner, start + draw / 2, -draw / 2);
            } else {
                path.lineTo(centerX + dx, centerY + dy);
            }
            path.close();
            paint.setColor(set.getColor(i));
            canvas.drawPath(path, paint);
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(transparentCircleColor);
            paint.setAlpha(transparentCircleAlpha);
            float ringR = radius * transparentCircleRadius / 100f;
            path.reset();
            path.addCircle(centerX, centerY, ringR, Path.Direction.CW);
            path.addCircle(centerX, centerY, holeR, Path.Direction.CCW);
            canvas.drawPath(path, paint);
            paint.setColor(holeColor);
            canvas.drawCircle(centerX, centerY, holeR, paint);
        }
        angle = rotationAngle;
        // With no hole, labels sit at half the radius here; the library puts them further out, at
        // about two thirds of the radius.
        float labelR = (radius + holeR) / 2;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float value = Math.abs(set.getEntryForIndex(i).getValue());
            float sweep = value / sum * 360f * phaseY;
            double mid = Math.toRadians(angle + sweep / 2);
            float x = centerX + (float) Math.cos(mid) * labelR;
            float y = centerY + (float) Math.sin(mid) * labelR;
            textPaint.setTextSize(data.getValueTextSize() * scaledDensity);
            textPaint.setColor(data.getValueTextColor());
            canvas.drawText(data.formatValue(usePercentValues ? value / sum * 100f : value), x, y, textPaint);
            if (drawEntryLabels && set.getEntryForIndex(i).getLabel() != null) {
                textPaint.setTextSize(entryLabelTextSize * scaledDensity);
                textPaint.setColor(entryLabelColor);
                canvas.drawText(set.getEntryForIndex(i).getLabel(), x, y + textPaint.getFontSpacing(), textPaint);
            }
            angle += sweep;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private void onTap(float x, float y) {
        if (!highlightPerTap || data == null || data.getDataSet() == null) {
            return;
        }
        int index = sliceAt(x, y);
        if (index < 0 || index == highlighted) {
            highlighted = -1;
            if (listener != null) {
                listener.onNothingSelected();
            }
        } else {
            highlighted = index;
            if (listener != null) {
                // The Highlight passed on carries only the slice index, whereas the library's
                // Highlight also carries the y value and the data set index.
                listener.onValueSelected(data.getDataSet().getEntryForIndex(index), new Highlight(index));
            }
        }
        invalidate();
    }

    private int sliceAt(float x, float y) {
        float dist = (float) Math.hypot(x - centerX, y - centerY);
        float sum = total();
        if (sum <= 0 || dist > radius || (drawHole && dist < radius * holeRadius / 100f)) {
            return -1;
        }
        float angle = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
        float fromStart = ((angle - rotationAngle) % 360f + 360f) % 360f;
        PieDataSet set = data.getDataSet();
        float end = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            end += Math.abs(set.getEntryForIndex(i).getValue()) / sum * 360f;
            if (fromStart < end) {
                return i;
            }
        }
        return -1;
    }
}
