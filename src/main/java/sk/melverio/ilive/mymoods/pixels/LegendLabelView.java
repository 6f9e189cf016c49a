package sk.melverio.ilive.mymoods.pixels;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

import shared.app.common.display.DimenUtils;

/**
 * Text view showing legend in a year-in-pixels chart
 */
public class LegendLabelView extends AppCompatTextView {

    /**
     * Constructs a new {@link LegendLabelView} for a given context.
     * @param context context
     */
    public LegendLabelView(Context context) {
        super(context);
        configure(context);
    }

    /**
     * Configure GridLayout Text View (legend item)
     * @param context {@link Context}
     */
    private void configure(Context context) {
        int fontSize = 12;
        setTextSize(fontSize);
        // The 6 dp left padding is converted to pixels, because setPadding takes pixel values.
        setPadding(DimenUtils.dpToPx(context, 6), 0, 0, 0);
    }

    /**
     * Set text for text view
     * @param text {@link String} legend text
     */
    public void setLegendText(String text) {
        setText(text);
    }
}
