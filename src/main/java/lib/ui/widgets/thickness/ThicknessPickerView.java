package lib.ui.widgets.thickness;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Picks a stroke thickness of 1..30 dp with a slider, beside a line drawn at that thickness.
 */
public class ThicknessPickerView extends LinearLayout {

    private static final int MIN = 1;
    private static final int MAX = 30;

    public interface Listener {
        void setStrokeThickness(int thickness);
    }

    private final SeekBar seekBar;
    private final View preview;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Listener listener;
    private int value = MIN;

    public ThicknessPickerView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        final float density = context.getResources().getDisplayMetrics().density;
        paint.setColor(Color.DKGRAY);
        paint.setStrokeCap(Paint.Cap.ROUND);
        preview = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                paint.setStrokeWidth(value * density);
                float y = getHeight() / 2f;
                float inset = MAX * density / 2;
                canvas.drawLine(inset, y, getWidth() - inset, y, paint);
            }
        };
        addView(preview, new LayoutParams(Math.round(96 * density), Math.round((MAX + 8) * density)));
        seekBar = new SeekBar(context);
        seekBar.setMax(MAX - MIN);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                value = progress + MIN;
                preview.invalidate();
                if (fromUser && listener != null) {
                    listener.setStrokeThickness(value);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        lp.gravity = android.view.Gravity.CENTER_VERTICAL;
        addView(seekBar, lp);
    }

    public void setValue(int thickness) {
        value = Math.max(MIN, Math.min(MAX, thickness));
        seekBar.setProgress(value - MIN);
        preview.invalidate();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
