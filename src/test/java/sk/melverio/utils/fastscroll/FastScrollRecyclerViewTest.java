/*
 * Puts a FastScrollRecyclerView of 200 fixed-height rows into a 300 by 448 px FrameLayout and
 * drives its delegate with raw touch events. The scroll listener copies each reported fraction
 * into told. After each drag the screen is laid out again before the first visible row is read.
 */
package sk.melverio.utils.fastscroll;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The mood, gratitude and thought lists: dragging the thumb to a fraction of its track shows the
 * item at that fraction of the list and tells the listener the fraction.
 */
@RunWith(RobolectricTestRunner.class)
public class FastScrollRecyclerViewTest {

    /**
     * One-element array so the anonymous listener can store the last fraction; it keeps its value
     * from one drag to the next.
     */
    private final float[] told = new float[1];

    private MotionEvent touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        // x = 295 is 5 px from the right edge of the 300 px list, inside the 20 px thumb width set
        // below.
        return MotionEvent.obtain(now, now, action, 295, y, 0);
    }

    /**
     * Exact specs fix the size at 300 by 448 px whatever the test screen is; calling this again
     * after a drag lets the RecyclerView lay out the position it was asked to scroll to.
     */
    private void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(448, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 448);
    }

    @Test
    public void thumbFractionScrollsToThatPosition() {
        FastScrollRecyclerView list = new FastScrollRecyclerView(RuntimeEnvironment.getApplication());
        LinearLayoutManager layoutManager = new LinearLayoutManager(list.getContext());
        list.setLayoutManager(layoutManager);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                // 200 rows of 20 px make 4000 px of content, far more than the 448 px viewport, so
                // the list can scroll.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20));
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }

            @Override
            public int getItemCount() {
                return 200;
            }
        });
        FastScrollDelegate delegate = list.getFastScrollDelegate();
        delegate.setStyle(new FastScrollDelegate.ScrollStyle.ScrollStyleBuilder(delegate).setThumbWidth(20).build());
        delegate.setAlwaysVisible(true);
        // The track length in the comment below, 448 - 48, assumes no extra padding, which these
        // zeros give.
        delegate.setMinMaxPadding(0, 0);
        delegate.setScrollListener(new FastScrollDelegate.ScrollListener() {
            @Override
            public void onScroll(View view, FastScrollDelegate d, int offset, int range, float fraction) {
                told[0] = fraction;
            }

            @Override
            public void onScrollStart(View view, FastScrollDelegate d) {
            }

            @Override
            public void onScrollEnd(View view, FastScrollDelegate d) {
            }
        });
        FrameLayout screen = new FrameLayout(list.getContext());
        screen.addView(list);
        layout(screen);

        // the 48 px thumb starts at the top; its track is 448 - 48 = 400 px long
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 24));
        // A 200 px move along the 400 px track is 200 / 400 = 0.5, and half of 200 rows puts row
        // 100 first.
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 24 + 200));
        layout(screen);
        assertEquals(0.5f, told[0], 0.001f);
        assertEquals(100, layoutManager.findFirstVisibleItemPosition());

        // Back to 100 px below the start: 100 / 400 = 0.25, which is row 50 of 200; UP then ends
        // the drag.
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 24 + 100));
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 24 + 100));
        layout(screen);
        assertEquals(0.25f, told[0], 0.001f);
        assertEquals(50, layoutManager.findFirstVisibleItemPosition());
    }
}
