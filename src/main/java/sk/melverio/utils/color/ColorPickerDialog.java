/*
 * Builds the content of an AlertDialog in code: a swatch on top, then four labelled sliders in A,
 * R, G, B order. Each slider runs from 0 to 255 and starts at the matching channel of the initial
 * colour. Every slider change recolours the swatch from getSelectedColor, which reads all four
 * sliders. The alpha row starts hidden; while it is hidden, its slider keeps its value but is
 * ignored, and the colour is opaque.
 */
package sk.melverio.utils.color;

import android.content.Context;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * A dialog to choose an ARGB colour: a preview swatch and one slider per channel (alpha only
 * when enabled). getSelectedColor() returns the colour the sliders show.
 */
public class ColorPickerDialog extends AlertDialog.Builder {

    /**
     * Same order as bars and as the values array in the constructor; index 0 is alpha.
     */
    private static final String[] CHANNELS = {"A", "R", "G", "B"};

    private final View preview;
    private final SeekBar[] bars = new SeekBar[4];
    private final LinearLayout alphaRow;
    private boolean alphaEnabled;

    /**
     * themeResId is the app's theme: the dialog takes its colours and dialog style from it.
     */
    public ColorPickerDialog(Context context, int themeResId, int initialColor) {
        super(new ContextThemeWrapper(context, themeResId));
        Context c = getContext();
        // 16 dp in pixels; for example, density 2.0 gives 32 px. The swatch is three pads tall and
        // each label two pads wide.
        int pad = Math.round(16 * c.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, 0);
        preview = new View(c);
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pad * 3));
        int[] values = {Color.alpha(initialColor), Color.red(initialColor), Color.green(initialColor), Color.blue(initialColor)};
        LinearLayout alpha = null;
        for (int i = 0; i < 4; i++) {
            LinearLayout row = new LinearLayout(c);
            row.setOrientation(LinearLayout.HORIZONTAL);
            TextView label = new TextView(c);
            label.setText(CHANNELS[i]);
            row.addView(label, new LinearLayout.LayoutParams(pad * 2, LinearLayout.LayoutParams.WRAP_CONTENT));
            bars[i] = new SeekBar(c);
            bars[i].setMax(255);
            bars[i].setProgress(values[i]);
            bars[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    preview.setBackgroundColor(getSelectedColor());
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            row.addView(bars[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            root.addView(row);
            // The first row is alpha; it is kept so setAlphaEnabled can hide or show it.
            if (i == 0) {
                alpha = row;
            }
        }
        alphaRow = alpha;
        // Called only after all bars exist, because it reads them through getSelectedColor.
        setAlphaEnabled(false);
        setView(root);
    }

    /**
     * Without alpha the chosen colour is opaque.
     */
    public void setAlphaEnabled(boolean enabled) {
        alphaEnabled = enabled;
        alphaRow.setVisibility(enabled ? View.VISIBLE : View.GONE);
        preview.setBackgroundColor(getSelectedColor());
    }

    public int getSelectedColor() {
        // Example: with initial colour 0x80FF0000 and alpha disabled, this returns 0xFFFF0000.
        return Color.argb(alphaEnabled ? bars[0].getProgress() : 255, bars[1].getProgress(), bars[2].getProgress(), bars[3].getProgress());
    }
}
