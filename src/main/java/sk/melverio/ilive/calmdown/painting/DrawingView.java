/*
 * Lets the user draw finger strokes that fade away over time. Touch events build one Path per
 * stroke, stored with its own Paint in the static deque strokes, which onDraw paints in full on
 * every frame. A Handler loop started by the constructor lowers the alpha of active strokes by
 * alphaStep and removes those that reach zero. On ACTION_UP every stored stroke is marked active,
 * so a stroke starts fading only after its finger is lifted. Alpha step, color and thickness are
 * read from default SharedPreferences on construction and written back by the setters.
 */
package sk.melverio.ilive.calmdown.painting;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import shared.app.common.display.DimenUtils;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;

import sk.melverio.ilive.R;
import sk.melverio.ilive.settings.AppSettings;
import sk.melverio.utils.color.ColorResolver;

public class DrawingView extends View {

    /**
     * Offscreen bitmap and its canvas, rebuilt by onSizeChanged at the view's size; finishStroke
     * draws into it, while onDraw paints only the strokes deque.
     */
    private Bitmap bitmap;
    private Canvas canvas;

    /**
     * Smallest change in grid cells, on either axis, that continueStroke accepts; with SCALE 8, a
     * move must cross at least one 8-pixel cell.
     */
    public static final float TORELANCE = 1;
    /**
     * Grid coordinates (pixels divided by SCALE) of the last accepted point of the stroke in
     * progress.
     */
    private int lastX;
    private int lastY;
    private Paint paint;
    /**
     * Path of the stroke in progress; each ACTION_DOWN replaces it with the same Path object the
     * new Stroke holds, so segments added later show up in that stroke.
     */
    private Path path;
    /**
     * Alpha removed from each active stroke per tick; 0 keeps strokes forever, and setAlphaStep
     * keeps it within 0..25.
     */
    int alphaStep = 5;
    /**
     * Thickness in dp, kept in 1..30 by the setter; strokeWidth is the same value in pixels and is
     * what paints use.
     */
    int strokeThickness = 10;
    float strokeWidth;

    int strokeColor = 0xff3f51b5;

    // touch coordinates are tracked on a grid of this many pixels
    public static final int SCALE = 8;

    /**
     * One drawn line: its path, a paint whose alpha doubles as the fade level, and a flag telling
     * the redraw loop whether fading has started.
     */
    class Stroke {
        private Path path;
        private Paint paint;
        private AtomicBoolean active = new AtomicBoolean(false);

        public boolean isActive() {
            return active.get();
        }

        public Paint getPaint() {
            return paint;
        }

        public Path getPath() {
            return path;
        }

        /**
         * Has no effect; the redraw loop sets the new alpha on the paint itself right after
         * calling it.
         */
        public void fadeBy(int alpha) {

        }

        public void setActive(boolean active) {
            this.active.set(active);
        }

        public void setPaint(Paint paint) {
            this.paint = paint;
        }

        public void setPath(Path path) {
            this.path = path;
        }
    }

    /**
     * Grid points of the stroke in progress, replaced by each startStroke.
     */
    private StrokePath currentStrokePath;

    /**
     * Every stroke gets its own Paint, so fading one stroke's alpha leaves the others unchanged;
     * the width is read now, so a thickness change affects only later strokes.
     */
    private Paint createPaint(int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        return paint;
    }

    /**
     * Reads the keys the setters write, with defaults equal to the field initializers; must run
     * before createPaint so the first paint gets the stored color and width.
     */
    private void loadPreferences() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        alphaStep = sharedPref.getInt("drawingview_alpha_step", 5);
        strokeColor = sharedPref.getInt("drawingview_stroke_color", 0xff3f51b5);

        strokeThickness = sharedPref.getInt("drawingview_stroke_thickness", 10);
        strokeWidth = DimenUtils.dpToPx(context, strokeThickness);
    }

    public Context context;

    /**
     * Preferences are loaded before the paint is built, so the paint uses stored values rather
     * than the initializers.
     */
    public DrawingView(Context context) {
        super(context);
        this.context = context;

        loadPreferences();
        startRedrawLoop();

        path = new Path();
        setBackgroundColor(ColorResolver.resolveColor(getContext(), R.attr.myWindowBackgroundExtra));

        paint = createPaint(strokeColor);

        Paint mBitmapPaint = new Paint(Paint.DITHER_FLAG);
    }

    /**
     * Static, so every DrawingView shares the same strokes; the linked blocking deque's iterators
     * tolerate removal during iteration, which the fade loop and undo rely on.
     */
    public static BlockingDeque<Stroke> strokes = new LinkedBlockingDeque<>();
    /**
     * Checked on each tick; release sets it false so the loop stops posting itself.
     */
    boolean running = true;

    // every 100 ms lowers the alpha of finished strokes by alphaStep and drops the fully faded ones
    private void startRedrawLoop() {
        running = true;
        // Handler bound to the looper of the thread running the constructor, so ticks run on that
        // thread.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (running) {
                    handler.postDelayed(this, 100);
                    for (Stroke stroke : strokes) {
                        // Example: alpha 255 with step 25 is 5 after ten ticks and -20 on the
                        // eleventh, when the stroke is removed; with step 5 it lasts 51 ticks,
                        // about 5.1 s.
                        if (stroke.isActive()) {
                            int alfa = stroke.getPaint().getAlpha();
                            alfa -= alphaStep;
                            stroke.fadeBy(alfa);
                            stroke.getPaint().setAlpha(alfa);
                            if (alfa <= 0) {
                                strokes.remove(stroke);
                            }
                        }
                    }
                }
            }
        });
    }

    public void clearStrokes() {
        strokes.clear();
    }

    public void release() {
        strokes.clear();
        running = false;
    }

    public int getAlphaStep() {
        return alphaStep;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getStrokeThicknes() {
        return strokeThickness;
    }

    /**
     * Removes the most recently added stroke; the size check is needed because getLast throws on
     * an empty deque.
     */
    public void undoLastStroke() {
        if (strokes.size() > 0) {
            strokes.remove(strokes.getLast());
        }
    }

    /**
     * Strokes are drawn in insertion order, so newer ones cover older ones; invalidate at the end
     * requests another frame, which is how fading alpha becomes visible.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        for (Stroke stroke : strokes) {
            canvas.drawPath(stroke.getPath(), stroke.getPaint());
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Resizing discards all strokes, including those of any other instance, since the deque is
        // static.
        strokes.clear();

        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
    }

    /**
     * Ends the path at the last grid point scaled back to pixels and draws it into the offscreen
     * canvas.
     */
    private void finishStroke() {
        path.lineTo(lastX * SCALE, lastY * SCALE);

        canvas.drawPath(path, paint);
    }

    /**
     * Example: lastX 10 and startX 100.7 give currentX (int)100.7 / 8 = 12, so dx 2 passes; quadTo
     * uses (80, …) as control and ends at the midpoint (12+10)*8/2 = 88, which smooths corners
     * between grid points.
     */
    private void continueStroke(float startX, float startY) {
        int currentX = (int) startX / SCALE;
        int currentY = (int) startY / SCALE;

        float dx = Math.abs(currentX - lastX);
        float dy = Math.abs(currentY - lastY);
        if (dx >= TORELANCE || dy >= TORELANCE) {
            path.quadTo(lastX * SCALE, lastY * SCALE, (currentX + lastX) * SCALE / 2, (currentY + lastY) * SCALE / 2);
            lastX = currentX;
            lastY = currentY;

            currentStrokePath.addPoint(currentX, currentY);
        }
    }

    /**
     * The path starts at the exact touch position, while lastX/lastY hold its grid cell; (int)
     * applies before the division, so 100.7 becomes 100 / 8 = 12.
     */
    private void startStroke(float startX, float startY) {
        path.reset();
        path.moveTo(startX, startY);
        lastX = (int) startX / SCALE;
        lastY = (int) startY / SCALE;

        currentStrokePath = new StrokePath(strokeColor);
        currentStrokePath.addPoint(lastX, lastY);
    }

    /**
     * Always returns true so the view keeps receiving the MOVE and UP events of the gesture it
     * started.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Stroke newStroke = new Stroke();
                path = new Path();
                newStroke.setPath(path);
                newStroke.setPaint(createPaint(strokeColor));
                startStroke(x, y);
                strokes.add(newStroke);
                startStroke(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                continueStroke(x, y);
                break;
            case MotionEvent.ACTION_UP:
                finishStroke();

                // Marks every stored stroke, including ones already fading, so the stroke just
                // finished begins to fade too.
                for (Stroke stroke : strokes) {
                    stroke.setActive(true);
                }

                break;
        }
        return true;
    }

    /**
     * Clamps to 0..25, the range of the fragment's step table, before saving, so the preference
     * never holds an out-of-range step.
     */
    public void setAlphaStep(int as) {
        if (as < 0) {
            alphaStep = 0;
        } else if (as > 25) {
            alphaStep = 25;
        } else {
            alphaStep = as;
        }
        AppSettings.saveIntPreference(context, "drawingview_alpha_step", alphaStep);
    }

    /**
     * Later strokes take their paint from createPaint(strokeColor), so existing strokes keep their
     * color.
     */
    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        paint.setColor(strokeColor);
        AppSettings.saveIntPreference(context, "drawingview_stroke_color", this.strokeColor);
    }

    /**
     * Clamps to 1..30, saves, then recomputes the pixel width that createPaint reads for later
     * strokes.
     */
    public void setStrokeThicknes(int strokeThicknes) {
        if (strokeThicknes < 1) {
            this.strokeThickness = 1;
        } else if (strokeThicknes > 30) {
            this.strokeThickness = 30;
        } else {
            this.strokeThickness = strokeThicknes;
        }
        AppSettings.saveIntPreference(context, "drawingview_stroke_thickness", this.strokeThickness);
        this.strokeWidth = DimenUtils.dpToPx(context, this.strokeThickness);
    }
}
