package sk.melverio.ilive.mymoods.pixels;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view showing day number in a year-in-pixels chart
 */
public class DayLabelView extends AppCompatTextView {

    /**
     * Constructs a new {@link DayLabelView} for a given context.
     * @param context context
     */
    public DayLabelView(Context context) {
        super(context);
        configure(context);
    }

    /**
     * Configure GridLayout Text View (legend item)
     * @param context {@link Context}
     */
    private void configure(Context context) {
        int fontSize = 12;
        // The int is widened to float, so the size is in scaled pixels (sp).
        setTextSize(fontSize);
        // Day numbers are aligned to the end so they sit next to the first pixel column. The 2
        // below is raw pixels, not dp.
        setTextAlignment(TEXT_ALIGNMENT_VIEW_END);

        int padding = 2;
        setPadding(0, 0, padding, 0);
    }

    /**
     * Set text for text view
     * @param text {@link String} legend text
     */
    public void setLegendText(String text) {
        setText(text);
    }
}
