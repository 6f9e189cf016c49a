/*
 * Draws the breathing guide: a line that rises, stays high for topPause, falls and stays low for
 * bottomPause, repeated along a long horizontal path. Flat lengths are fractions of the slope
 * length, so at the speed from calcDashScale a pause of 0.1 lasts a tenth of a phase. onDraw
 * strokes the whole path thin and gray, then overlays a thick dash covering the first progress
 * fraction. setProgress scrolls the view to keep the dash tip in the middle of the track. Phase
 * time and pauses are kept in default shared preferences and loaded in the constructor.
 */
package sk.melverio.ilive.calmdown.breathing;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposePathEffect;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PathMeasure;
import android.preference.PreferenceManager;
import android.view.View;

import shared.app.common.display.DimenUtils;

import sk.melverio.ilive.R;
import sk.melverio.ilive.settings.AppSettings;
import sk.melverio.utils.color.ColorResolver;

public class BreathingView extends View {

    private Path path = new Path();
    /**
     * Null until setPattern runs, and setProgress needs it, so setPattern must be called first.
     */
    private PathMeasure pathMeasure;

    private float strokeWidth;
    private float guideStrokeWidth;
    private float trackWidth;
    private float cornerRadius;

    /**
     * Y of the low flat in pixels; the high flat lies at strokeWidth / 2 so the thick stroke is
     * not cut off at the top.
     */
    private int baseY;
    private float stepX;
    /**
     * Length of one slope, sqrt(baseY² + stepX²); with 100 dp and 40 dp it is about 107.7 dp.
     * Pause lengths are multiples of it.
     */
    private float diagonal;
    private float pathLength;

    private float progress;
    private float millisOfFragment = 3000f;
    private float topPause = 0.1f;
    private float bottomPause = 0.7f;
    private int lineColor = Color.BLUE;
    private Context context;

    private Paint createPaint (int color, float strokeWidth) {
        Paint paint = new Paint();
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(new CornerPathEffect(this.cornerRadius));
        return paint;
    }

    private Paint createDashedPaint (int color, float strokeWidth, float visibleSegmentRatio) {
        Paint paint = new Paint();

        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);

        PathEffect cornerPathEffect = new CornerPathEffect(this.cornerRadius);

        // One dash of length pathLength * ratio starting at offset 0, then a gap for the rest, so
        // only the first ratio of the path is drawn. ComposePathEffect applies the dash first and
        // then rounds the corners.
        float[] intervals = new float[]{this.pathLength*visibleSegmentRatio, this.pathLength*(1-visibleSegmentRatio)};
        PathEffect dashPathEffect = new DashPathEffect(intervals, 0);
        dashPathEffect = new ComposePathEffect(cornerPathEffect, dashPathEffect);
        paint.setPathEffect(dashPathEffect);
        return paint;
    }

    private void loadSettings(Context context){

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final float defaultMillis = 3000f;
        final float defaultTopPause = 0.1f;
        final float defaultBottomPause = 0.7f;

        this.millisOfFragment = prefs.getFloat("breathingview_millis_of_fragment", defaultMillis);
        this.topPause = prefs.getFloat("breathingview_toppause", defaultTopPause);
        this.bottomPause = prefs.getFloat("breathingview_bottompause", defaultBottomPause);

        // Screen width minus 16 dp on each side; setProgress keeps the dash tip at half of it.
        this.trackWidth = DimenUtils.getScreenWidth(context) - DimenUtils.dpToPx(context, 16)*2;
        this.baseY = DimenUtils.dpToPx(context, 100);
        this.stepX = DimenUtils.dpToPx(context, 40);
        this.diagonal = (float)Math.sqrt(this.baseY*this.baseY+this.stepX*this.stepX);
        this.strokeWidth = DimenUtils.dpToPx(context, 6);
        this.guideStrokeWidth = DimenUtils.dpToPx(context, 2);
        this.cornerRadius = DimenUtils.dpToPx(context, 12);
        this.lineColor = ColorResolver.resolveColor(context, R.attr.colorPrimary);

    }

    public BreathingView(Context context) {
        super(context);

        this.context = context;
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.loadSettings(context);
    }

    /**
     * Rebuilds the path from the given pauses and saves them. Pauses are clamped to 0.1 to 1 and
     * steps to 1 to 50 first.
     */
    public void setPattern(float top, float bottom, int nsteps) {

        top = top < 0.1f ? 0.1f : (top > 1f ? 1f : top);
        bottom = bottom < 0.1f ? 0.1f : (bottom > 1f ? 1f : bottom);
        nsteps = nsteps < 1 ? 1 : (nsteps > 50 ? 50 : nsteps);

        this.topPause = top;
        this.bottomPause = bottom;

        AppSettings.saveFloat(this.context, "breathingview_toppause", top);
        AppSettings.saveFloat(this.context, "breathingview_bottompause", this.bottomPause);

        // Each step adds 2 * stepX + (top + bottom) * diagonal in x. With 40 dp slopes and pauses
        // 0.1 and 0.7 that is about 80 + 86.2 = 166.2 dp, so 50 steps span about 8300 dp.
        Path breathingPath = new Path();
        float y1 = this.strokeWidth/2;
        float y2 = this.baseY;
        float x = 0;

        breathingPath.moveTo(x, y2);

        for(int i=0; i<nsteps; i++) {

            x += this.stepX;
            breathingPath.lineTo(x, y1); //up
            x += top*this.diagonal;
            breathingPath.lineTo(x, y1); //flat
            x += this.stepX;
            breathingPath.lineTo(x, y2); //down
            x += bottom*this.diagonal;
            breathingPath.lineTo(x, y2); //flat
        }

        this.path = new Path(breathingPath);
        this.pathMeasure = new PathMeasure(this.path, false);
        // pathLength feeds the dash intervals, calcDashScale and setProgress, so it must be
        // updated together with the path.
        this.pathLength = this.pathMeasure.getLength();

        this.invalidate();
    }

    /**
     * Returns diagonal / pathLength * numberOfFragments / millisOfFragment. When numberOfFragments
     * equals the tick length in ms, the dash covers one slope length every millisOfFragment ms.
     */
    public float calcDashScale(float millisOfFragment, float numberOfFragments) {
        float segmentRatio = this.diagonal/this.pathLength;
        float fragmentRatio = millisOfFragment/numberOfFragments;
        return segmentRatio/fragmentRatio;
    }

    public float getBottomPause() {
        return bottomPause;
    }

    public float getMillisOfFragment() {
        return millisOfFragment;
    }

    public float getTopPause() {
        return topPause;
    }

    /**
     * New paints are made on each draw because the dash intervals depend on the current progress
     * and path length.
     */
    @Override
    public void onDraw(Canvas canvas) {

        super.onDraw (canvas);

        int color = Color.GRAY;

        Paint paint = this.createPaint(color, this.guideStrokeWidth);
        canvas.drawPath(this.path, paint);

        paint = this.createDashedPaint(this.lineColor, this.strokeWidth, this.progress);
        canvas.drawPath(this.path, paint);
    }

    public void setMillisOfFragment(float millisOfFragment) {
        this.millisOfFragment = millisOfFragment;
        AppSettings.saveFloat(this.context, "breathingview_millis_of_fragment", millisOfFragment);
    }

    /**
     * Values at or below 0 become 0 and reset the scroll; values above 1 keep their fractional
     * part, so 1.25 becomes 0.25.
     */
    public void setProgress(float progress) {

        if (progress <= 0) {
            this.scrollTo (0, 0);
            progress = 0;
        }
        else if (progress > 1) {
            progress %= 1f;
            this.scrollTo (0, 0);
        }

        this.progress = progress;

        // scroll so that the current position stays within the visible track
        float pos[] = {0f, 0f};
        boolean posExists = this.pathMeasure.getPosTan(this.pathLength*progress, pos, new float[]{0f, 0f});
        // Once the point passes half the track width, the view scrolls to hold it there: with a
        // 360 px track, a point at x 500 scrolls by 320.
        if(posExists && pos[0] > ((int)this.trackWidth)/2) {
            this.scrollTo (Math.round(pos[0]-((int)this.trackWidth)/2), 0);
        }

        this.invalidate();
    }
}
