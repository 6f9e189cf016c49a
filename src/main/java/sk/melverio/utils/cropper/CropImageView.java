/*
 * Fits the bitmap, centred, into imageRect and keeps the crop window cropRect in the same view
 * coordinates. resetCropRect rebuilds both whenever the bitmap, the ratio, the fixed flag or the
 * view size changes, so any window the user has adjusted is lost on those calls. Touch handling
 * picks a mode on ACTION_DOWN, applies it on each ACTION_MOVE and clears it on any other action.
 * getCroppedImage maps cropRect back to bitmap pixels through the fit scale.
 */
package sk.melverio.utils.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted into the view with a crop window over it. Dragging inside the window moves
 * it; dragging one of its corners resizes it (keeping the ratio when fixed).
 */
public class CropImageView extends View {

    /**
     * Converts dp to pixels: 2dp frame stroke, 24dp corner touch zone, 48dp minimum crop side.
     */
    private final float density = getResources().getDisplayMetrics().density;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF imageRect = new RectF();
    private final RectF cropRect = new RectF();
    private final Path path = new Path();

    private Bitmap bitmap;
    private boolean round;
    private boolean fixed;
    /**
     * Width divided by height; used only when fixed is true.
     */
    private float aspect = 1f;

    // 0 = none, 1 = move, 2..5 = corner left-top, right-top, right-bottom, left-bottom
    private int mode;
    /**
     * Previous pointer position; moves are applied as the delta from it.
     */
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(0xAA000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * density);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetCropRect();
    }

    public void setCropShape(boolean round) {
        this.round = round;
        invalidate();
    }

    public void setAspectRatio(int x, int y) {
        // A non-positive part falls back to 1:1, so resize never divides by zero.
        this.aspect = (x > 0 && y > 0) ? (float) x / y : 1f;
        resetCropRect();
    }

    public void setFixedAspectRatio(boolean fixed) {
        this.fixed = fixed;
        resetCropRect();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetCropRect();
    }

    /**
     * Both rectangles stay empty until there is a bitmap and a laid-out size; onDraw and
     * onTouchEvent do nothing while they are empty.
     */
    private void resetCropRect() {
        imageRect.setEmpty();
        cropRect.setEmpty();
        if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
            // Fit scale, e.g. view 1000x800 and bitmap 2000x1000: min(0.5, 0.8) = 0.5, so the
            // image shows as 1000x500 with its top at 150.
            float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
            float w = bitmap.getWidth() * scale;
            float h = bitmap.getHeight() * scale;
            imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
            // The window starts at 80% of the shown image, centred; with a fixed ratio the
            // relatively longer side is shortened, e.g. 800x400 at aspect 1 becomes 400x400.
            float cw = w * 0.8f;
            float ch = h * 0.8f;
            if (fixed) {
                if (cw / ch > aspect) {
                    cw = ch * aspect;
                } else {
                    ch = cw / aspect;
                }
            }
            cropRect.set(imageRect.centerX() - cw / 2, imageRect.centerY() - ch / 2, imageRect.centerX() + cw / 2, imageRect.centerY() + ch / 2);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || imageRect.isEmpty()) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
        path.reset();
        if (round) {
            path.addOval(cropRect, Path.Direction.CW);
        } else {
            path.addRect(cropRect, Path.Direction.CW);
        }
        // INVERSE_WINDING fills everything outside the crop shape, dimming the image around the
        // window; WINDING then lets the stroke paint draw just its outline.
        path.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(path, dimPaint);
        path.setFillType(Path.FillType.WINDING);
        canvas.drawPath(path, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (cropRect.isEmpty()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = hitTest(x, y);
                lastX = x;
                lastY = y;
                // Returning false for a touch outside the window declines the gesture, so no move
                // events follow.
                return mode != 0;
            case MotionEvent.ACTION_MOVE:
                if (mode == 1) {
                    // The delta is clamped between the gaps to the image edges, so the window
                    // stops at the edge instead of leaving the image.
                    float dx = Math.max(imageRect.left - cropRect.left, Math.min(imageRect.right - cropRect.right, x - lastX));
                    float dy = Math.max(imageRect.top - cropRect.top, Math.min(imageRect.bottom - cropRect.bottom, y - lastY));
                    cropRect.offset(dx, dy);
                } else if (mode > 1) {
                    resize(x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            // Up, cancel and any other action end the gesture.
            default:
                mode = 0;
                return true;
        }
    }

    private int hitTest(float x, float y) {
        // Corners are tested before the inside, so a touch within 24dp of a corner resizes rather
        // than moves.
        float touch = 24 * density;
        float[][] corners = {{cropRect.left, cropRect.top}, {cropRect.right, cropRect.top},
                {cropRect.right, cropRect.bottom}, {cropRect.left, cropRect.bottom}};
        for (int i = 0; i < 4; i++) {
            if (Math.abs(x - corners[i][0]) < touch && Math.abs(y - corners[i][1]) < touch) {
                return i + 2;
            }
        }
        return cropRect.contains(x, y) ? 1 : 0;
    }

    /**
     * Moves the dragged corner to (x, y) within the image, the opposite corner staying put.
     */
    private void resize(float x, float y) {
        float min = 48 * density;
        // Modes 2 and 5 are the left corners, 2 and 3 the top ones; the anchor is the diagonally
        // opposite corner.
        boolean left = mode == 2 || mode == 5;
        boolean top = mode == 2 || mode == 3;
        float anchorX = left ? cropRect.right : cropRect.left;
        float anchorY = top ? cropRect.bottom : cropRect.top;
        float maxW = left ? anchorX - imageRect.left : imageRect.right - anchorX;
        float maxH = top ? anchorY - imageRect.top : imageRect.bottom - anchorY;
        // Distance from the anchor, capped by the room to the image edge; the minimum is applied
        // last, so it wins when the room is smaller.
        float w = Math.max(min, Math.min(maxW, Math.abs(x - anchorX)));
        float h = Math.max(min, Math.min(maxH, Math.abs(y - anchorY)));
        // With a fixed ratio the height follows the width; if that is too tall the height is
        // capped and the width recomputed, e.g. aspect 2, w 300 gives h 150, and with maxH 100
        // this becomes h 100, w 200.
        if (fixed) {
            h = w / aspect;
            if (h > maxH) {
                h = maxH;
                w = h * aspect;
            }
        }
        // Because the sizes above use abs, dragging past the anchor does not flip the window; it
        // stays on the dragged corner's side.
        cropRect.set(left ? anchorX - w : anchorX, top ? anchorY - h : anchorY, left ? anchorX : anchorX + w, top ? anchorY : anchorY + h);
    }

    /**
     * The part of the bitmap under the crop window.
     */
    public Bitmap getCroppedImage() {
        // Bitmap pixels per view pixel, e.g. a 2000-wide bitmap shown 1000 wide gives 2, so a
        // window 100 px right of the image's left edge starts at x = 200.
        float scale = bitmap.getWidth() / imageRect.width();
        int x = Math.max(0, Math.round((cropRect.left - imageRect.left) * scale));
        int y = Math.max(0, Math.round((cropRect.top - imageRect.top) * scale));
        // Clamped so rounding cannot reach past the bitmap's right or bottom edge.
        int w = Math.min(bitmap.getWidth() - x, Math.round(cropRect.width() * scale));
        int h = Math.min(bitmap.getHeight() - y, Math.round(cropRect.height() * scale));
        // createBitmap needs positive sizes, hence at least 1x1.
        return Bitmap.createBitmap(bitmap, x, y, Math.max(1, w), Math.max(1, h));
    }

    /**
     * The crop screen's answer: the cropped image's file Uri, or the error.
     */
    public static class CropResult {
        private final Uri uri;
        private final Exception error;

        public CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
