/*
 * Keeps the visible x window in visibleMin..visibleMax. setData resets it, and drag and pinch move
 * it through setVisibleRange. onDraw maps each entry into the area inside the offsets.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Stand-in for MPAndroidChart (not served to this build), written from this app's calls only.
 * A line chart over x (e.g. time): each series as straight segments, filled below when asked,
 * between the view port offsets; the y range is the left axis' fixed minimum/maximum (else the
 * data's), and the x axis labels (from its formatter) are drawn along the bottom. Horizontal drag
 * and pinch zoom move the visible x range. Y axis labels, highlights and value labels are not drawn.
 */
public class LineChart extends Chart implements LineDataProvider {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final float[] offsets = new float[4];
    private LineData data;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean pinchZoom;
    private boolean drawGridBackground;
    private float maxHighlightDistance = 500f;
    private float visibleMin, visibleMax;
    private float dataMin, dataMax;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path line = new Path();
    private final Path fill = new Path();
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaler;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (dragEnabled) {
                    float shift = dx / contentWidth() * (visibleMax - visibleMin);
                    setVisibleRange(visibleMin + shift, visibleMax + shift);
                }
                return true;
            }
        });
        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (scaleXEnabled) {
                    float span = (visibleMax - visibleMin) / detector.getScaleFactor();
                    float focus = visibleMin + (detector.getFocusX() - offsets[0]) / contentWidth() * (visibleMax - visibleMin);
                    float ratio = (focus - visibleMin) / (visibleMax - visibleMin);
                    setVisibleRange(focus - span * ratio, focus + span * (1 - ratio));
                }
                return true;
            }
        });
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    @Override
    public YAxis getAxisLeft() {
        return axisLeft;
    }

    /**
     * The right axis is never drawn here, though the library draws it by default.
     */
    public YAxis getAxisRight() {
        return axisRight;
    }

    /**
     * Room in pixels kept free around the plot: left, top, right, bottom (x labels go in the bottom one).
     */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        offsets[0] = left;
        offsets[1] = top;
        offsets[2] = right;
        offsets[3] = bottom;
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        this.scaleXEnabled = enabled;
    }

    /**
     * The y range stays fixed in the stand-in.
     */
    public void setScaleYEnabled(boolean enabled) {
        // Stored but never read, so y never scales here; in the library this lets a pinch scale
        // the y axis.
        this.scaleYEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        // Never read: in the library pinch zoom scales both axes together, while here a pinch
        // changes only x, under setScaleXEnabled.
        this.pinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    public void setMaxHighlightDistance(float dp) {
        // Never read, as this stub has no highlighting; the library uses it as the farthest a
        // touch may be, in dp, from a value it highlights.
        this.maxHighlightDistance = dp;
    }

    /**
     * Shows all the data (the whole x range) again.
     */
    public void setData(LineData data) {
        // A null argument throws here, whereas the library's setData accepts null and shows its
        // no-data state.
        this.data = data;
        dataMin = Float.MAX_VALUE;
        dataMax = -Float.MAX_VALUE;
        for (ILineDataSet set : data.getDataSets()) {
            for (Entry e : ((LineDataSet) set).getEntries()) {
                dataMin = Math.min(dataMin, e.getX());
                dataMax = Math.max(dataMax, e.getX());
            }
        }
        if (dataMin > dataMax) {
            dataMin = 0;
            dataMax = 1;
        } else if (dataMin == dataMax) {
            // a single point: show a day (in ms) around it
            dataMin -= 43200000f;
            dataMax += 43200000f;
        }
        visibleMin = dataMin;
        visibleMax = dataMax;
        invalidate();
    }

    private void setVisibleRange(float min, float max) {
        // zoom in at most 100 times
        float span = Math.max((dataMax - dataMin) / 100f, Math.min(max - min, dataMax - dataMin));
        min = Math.max(dataMin, Math.min(min, dataMax - span));
        visibleMin = min;
        visibleMax = min + span;
        invalidate();
    }

    private float contentWidth() {
        return Math.max(1f, getWidth() - offsets[0] - offsets[2]);
    }

    private float yMin() {
        if (axisLeft.hasAxisMinimum()) {
            return axisLeft.getAxisMinimum();
        }
        float min = Float.MAX_VALUE;
        for (ILineDataSet set : data.getDataSets()) {
            for (Entry e : ((LineDataSet) set).getEntries()) {
                min = Math.min(min, e.getY());
            }
        }
        return min == Float.MAX_VALUE ? 0 : min;
    }

    private float yMax() {
        if (axisLeft.hasAxisMaximum()) {
            return axisLeft.getAxisMaximum();
        }
        float max = -Float.MAX_VALUE;
        for (ILineDataSet set : data.getDataSets()) {
            for (Entry e : ((LineDataSet) set).getEntries()) {
                max = Math.max(max, e.getY());
            }
        }
        return max == -Float.MAX_VALUE ? 1 : max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        float left = offsets[0];
        float top = offsets[1];
        float width = contentWidth();
        float height = Math.max(1f, getHeight() - offsets[1] - offsets[3]);
        float bottom = top + height;
        float yMin = yMin();
        float ySpan = Math.max(1e-6f, yMax() - yMin);
        float xSpan = Math.max(1e-6f, visibleMax - visibleMin);

        canvas.save();
        canvas.clipRect(left, top, left + width, bottom);
        for (ILineDataSet s : data.getDataSets()) {
            LineDataSet set = (LineDataSet) s;
            List<Entry> entries = set.getEntries();
            int count = (int) Math.ceil(entries.size() * phaseX);
            if (count == 0) {
                continue;
            }
            float fillY = set.getFillLinePosition(this);
            float baseY = bottom - (fillY - yMin) / ySpan * height;
            line.reset();
            fill.reset();
            float firstX = 0, lastX = 0;
            for (int i = 0; i < count; i++) {
                Entry e = entries.get(i);
                float y = fillY + (e.getY() - fillY) * phaseY;
                float px = left + (e.getX() - visibleMin) / xSpan * width;
                float py = bottom - (y - yMin) / ySpan * height;
                if (i == 0) {
                    line.moveTo(px, py);
                    fill.moveTo(px, baseY);
                    firstX = px;
                } else {
                    line.lineTo(px, py);
                }
                fill.lineTo(px, py);
                lastX = px;
            }
            if (set.isDrawFilledEnabled()) {
                fill.lineTo(lastX, baseY);
                fill.lineTo(firstX, baseY);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                paint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(set.getLineWidth() * density);
            paint.setColor(set.getColor());
            canvas.drawPath(line, paint);
            if (set.isDrawCirclesEnabled()) {
                // Circles are solid discs here, without the hole the library draws in them by
                // default.
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getCircleColor());
                for (int i = 0; i < count; i++) {
                    Entry e = entries.get(i);
                    float y = fillY + (e.getY() - fillY) * phaseY;
                    canvas.drawCircle(left + (e.getX() - visibleMin) / xSpan * width,
                            bottom - (y - yMin) / ySpan * height, set.getCircleRadius() * density, paint);
                }
            }
        }
        canvas.restore();

        if (xAxis.isEnabled()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(xAxis.getTextColor());
            paint.setTextSize(xAxis.getTextSize() * scaledDensity);
            paint.setTextAlign(Paint.Align.CENTER);
            float labelWidth = paint.measureText(xAxis.getFormattedLabel(visibleMin)) * 1.6f;
            int labels = Math.max(1, (int) (width / Math.max(1f, labelWidth)));
            float step = Math.max(xAxis.getGranularity(), xSpan / labels);
            labels = Math.max(1, (int) (xSpan / step));
            float textY = bottom + paint.getFontSpacing();
            String last = null;
            for (int i = 0; i < labels; i++) {
                float x = visibleMin + step * (i + 0.5f);
                float px = left + (x - visibleMin) / xSpan * width;
                String label = xAxis.getFormattedLabel(x);
                if (label.equals(last)) {
                    // steps shorter than what the labels tell apart (e.g. a day) show once
                    continue;
                }
                last = label;
                canvas.drawText(label, px, textY, paint);
                if (xAxis.isDrawGridLinesEnabled()) {
                    canvas.drawLine(px, top, px, bottom, paint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        scaler.onTouchEvent(event);
        if (!scaler.isInProgress()) {
            gestures.onTouchEvent(event);
        }
        return true;
    }
}
