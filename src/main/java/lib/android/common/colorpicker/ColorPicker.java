package lib.android.common.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A palette of colour swatches in two rows. The current colour is ringed; tapping a swatch makes
 * it current and tells the listener its ARGB colour.
 */
public class ColorPicker extends LinearLayout {

    protected static final int[] PALETTE = {
            0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF673AB7, 0xFF3F51B5, 0xFF2196F3, 0xFF03A9F4, 0xFF00BCD4,
            0xFF009688, 0xFF4CAF50, 0xFF8BC34A, 0xFFCDDC39, 0xFFFFC107, 0xFFFF9800, 0xFF795548, 0xFF607D8B};

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    private final View[] swatches = new View[PALETTE.length];
    private OnColorSelectedListener listener;
    protected int selectedColor = PALETTE[0];

    public ColorPicker(Context context) {
        super(context);
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        int size = Math.round(32 * density);
        int margin = Math.round(4 * density);
        int perRow = PALETTE.length / 2;
        for (int r = 0; r < 2; r++) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            row.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
            for (int i = r * perRow; i < (r + 1) * perRow; i++) {
                final int color = PALETTE[i];
                View swatch = new View(context);
                swatch.setOnClickListener(v -> onSwatchClick(color));
                LayoutParams lp = new LayoutParams(size, size);
                lp.setMargins(margin, margin, margin, margin);
                row.addView(swatch, lp);
                swatches[i] = swatch;
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        markColor(selectedColor);
    }

    private void onSwatchClick(int color) {
        setColor(color);
        if (listener != null) {
            listener.onColorSelected(color);
        }
    }

    /**
     * Makes the colour current; a colour outside the palette is kept but no swatch is ringed.
     */
    public void setColor(int color) {
        selectedColor = color;
        markColor(color);
    }

    protected void markColor(int color) {
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < swatches.length; i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(PALETTE[i]);
            if (PALETTE[i] == color) {
                circle.setStroke(Math.round(3 * density), Color.DKGRAY);
            }
            swatches[i].setBackground(circle);
        }
    }

    public void setListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }
}
