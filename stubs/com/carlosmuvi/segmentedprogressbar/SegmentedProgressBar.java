package com.carlosmuvi.segmentedprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for carlosmuvi's SegmentedProgressBar (not served to this build), written from this
 * app's calls only. A horizontal bar of N equal segments with small gaps: the first k are in the
 * fill colour, the others light grey. 6 dp high unless the layout says otherwise.
 */
public class SegmentedProgressBar extends View {

    private static final int EMPTY_COLOR = 0xFFE0E0E0;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private int segmentCount = 1;
    private int completedSegments;
    private int fillColor = Color.DKGRAY;

    public SegmentedProgressBar(Context context) {
        super(context);
    }

    public SegmentedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSegmentCount(int count) {
        this.segmentCount = Math.max(1, count);
        invalidate();
    }

    public void setCompletedSegments(int completed) {
        this.completedSegments = completed;
        invalidate();
    }

    public void setFillColor(int color) {
        this.fillColor = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(Math.round(6 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float gap = 3 * density;
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        float width = (getWidth() - getPaddingLeft() - getPaddingRight() - gap * (segmentCount - 1)) / segmentCount;
        float radius = Math.min(width, bottom - top) / 2;
        for (int i = 0; i < segmentCount; i++) {
            paint.setColor(i < completedSegments ? fillColor : EMPTY_COLOR);
            float x = left + i * (width + gap);
            canvas.drawRoundRect(x, top, x + width, bottom, radius, radius, paint);
        }
    }
}
