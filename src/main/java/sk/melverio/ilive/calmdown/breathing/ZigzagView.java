/*
 * Draws a small static gray preview of the breathing pattern, with the same rise, high flat, fall
 * and low flat steps as BreathingView but 25 dp tall and 10 dp wide per slope. It redraws only
 * when setZigzag is given new pauses, and it saves nothing.
 */
package sk.melverio.ilive.calmdown.breathing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import shared.app.common.display.DimenUtils;

public class ZigzagView extends View {

    private Path path = new Path();
    private float strokeWidth;
    private float cornerRadius;

    private int baseY;
    private float stepX;
    private float diagonal;


    private Paint createPaint (int color, float strokeWidth) {
        Paint paint = new Paint();
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(new CornerPathEffect(this.cornerRadius));
        return paint;
    }

    public ZigzagView(Context context) {
        super(context);

        this.initDimensions(context);
    }

    private void initDimensions(Context context){

        this.baseY = DimenUtils.dpToPx(context, 25);
        this.stepX = DimenUtils.dpToPx(context, 10);
        // About 26.9 dp for 25 dp by 10 dp; pause lengths are fractions of it.
        this.diagonal = (float)Math.sqrt(this.baseY*this.baseY+this.stepX*this.stepX);
        this.strokeWidth = DimenUtils.dpToPx(context, 2);
        this.cornerRadius = DimenUtils.dpToPx(context, 3);

    }

    /**
     * Unlike setPattern, pauses and step count are used unclamped. With pauses 0.1 and 0.7, each
     * step is about 20 + 0.8 * 26.9 = 41.5 dp wide, so 10 steps take about 415 dp.
     */
    public void setZigzag(float top, float bottom, int nsteps) {

        Path zigzagPath = new Path();
        float y1 = this.strokeWidth/2;
        float y2 = this.baseY;
        float x = 0;

        zigzagPath.moveTo(x, y2);

        for(int i=0; i<nsteps; i++) {

            x += this.stepX;
            zigzagPath.lineTo(x, y1); //up
            x += top*this.diagonal;
            zigzagPath.lineTo(x, y1); //flat
            x += this.stepX;
            zigzagPath.lineTo(x, y2); //down
            x += bottom*this.diagonal;
            zigzagPath.lineTo(x, y2); //flat
        }

        this.path = new Path(zigzagPath);
        this.invalidate();
    }


    @Override
    public void onDraw(Canvas canvas) {

        super.onDraw (canvas);

        int color = Color.GRAY;
        Paint paint = this.createPaint(color, this.strokeWidth);
        canvas.drawPath(this.path, paint);
    }

}
