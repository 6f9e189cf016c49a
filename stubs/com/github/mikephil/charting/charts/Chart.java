package com.github.mikephil.charting.charts;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;

/**
 * Stand-in for MPAndroidChart (not served to this build), written from this app's calls only.
 * What both charts share: description, legend, and the build-up animation (phaseX/phaseY grow from 0 to 1).
 */
public abstract class Chart extends View {

    protected final float density;
    protected final float scaledDensity;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    protected float phaseX = 1f;
    protected float phaseY = 1f;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        scaledDensity = getResources().getDisplayMetrics().scaledDensity;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    /**
     * Builds the chart up from the bottom over the duration.
     */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        phaseY = 0f;
        animatePhase(durationMillis, easing, false);
    }

    /**
     * Draws the chart from left to right and from the bottom up at the same time.
     */
    public void animateXY(int durationMillisX, int durationMillisY) {
        phaseX = 0f;
        phaseY = 0f;
        animatePhase(durationMillisX, null, true);
        animatePhase(durationMillisY, null, false);
    }

    private void animatePhase(int duration, TimeInterpolator interpolator, final boolean x) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.addUpdateListener(a -> {
            if (x) {
                phaseX = (Float) a.getAnimatedValue();
            } else {
                phaseY = (Float) a.getAnimatedValue();
            }
            invalidate();
        });
        animator.start();
    }
}
