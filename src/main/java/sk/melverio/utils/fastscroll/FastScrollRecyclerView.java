package sk.melverio.utils.fastscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView with a draggable fast-scroll thumb and a text bubble (see FastScrollDelegate).
 */
public class FastScrollRecyclerView extends RecyclerView {

    private final FastScrollDelegate fastScrollDelegate;

    public FastScrollRecyclerView(Context context) {
        this(context, null);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        fastScrollDelegate = new FastScrollDelegate(this);
    }

    public FastScrollDelegate getFastScrollDelegate() {
        return fastScrollDelegate;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        fastScrollDelegate.draw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return fastScrollDelegate.onTouchEvent(e) || super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return fastScrollDelegate.onTouchEvent(e) || super.onTouchEvent(e);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        fastScrollDelegate.onScrolled();
    }
}
