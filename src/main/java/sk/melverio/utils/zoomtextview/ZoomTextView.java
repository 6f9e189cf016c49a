package sk.melverio.utils.zoomtextview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view whose text size follows a two-finger pinch, between half and three times the size
 * set in the layout.
 */
public class ZoomTextView extends AppCompatTextView {

    private ScaleGestureDetector scaleDetector;
    private float baseSize;

    public ZoomTextView(Context context) {
        super(context);
        init(context);
    }

    public ZoomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        baseSize = getTextSize();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float size = getTextSize() * detector.getScaleFactor();
                size = Math.max(baseSize * 0.5f, Math.min(baseSize * 3f, size));
                setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (event.getPointerCount() > 1) {
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
