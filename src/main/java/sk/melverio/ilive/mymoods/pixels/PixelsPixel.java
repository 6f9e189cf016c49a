package sk.melverio.ilive.mymoods.pixels;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import sk.melverio.ilive.R;

/**
 * One pixel (square) in a year-in-pixels chart
 */
public class PixelsPixel extends FrameLayout {

    /**
     * Root-view of {@link PixelsPixel}
     */
    View rootView;

    /**
     * Image View for {@link PixelsPixel}
     */
    ImageView pixelView;

    /**
     * Image View for {@link PixelsPixel} to define pixel background
     */
    ImageView backgroundView;

    /**
     * Constructs a new {@link PixelsPixel} of a given context
     * @param context context
     */
    public PixelsPixel(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Constructs a new {@link PixelsPixel} of a given context and attributes.
     * @param context context
     * @param attrs {@link AttributeSet}
     */
    public PixelsPixel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Init pixel view elements for a given context.
     * @param context context in which the UI is rendered
     */
    private void initViews(Context context) {
        // The layout is inflated with this as parent, so its children become children of this
        // FrameLayout.
        rootView = FrameLayout.inflate(context, R.layout.pixels_pixel, this);
        pixelView = rootView.findViewById(R.id.ivPixelsPixel);
        backgroundView = rootView.findViewById(R.id.ivPixelsPixelBackground);
    }

    /**
     * Hide pixel for this {@link PixelsPixel}
     */
    public void hidePixel() {
        // Alpha 0 keeps the view in the layout, so the grid cell stays occupied and the cells
        // after it keep their positions.
        pixelView.setAlpha(0);
        backgroundView.setAlpha(0);
    }

    /**
     * Sets a color for pixel of this {@link PixelsPixel}
     * @param color color
     */
    public void setPixelColor(int color) {
        // The color is applied as a color filter on the image rather than as a background.
        pixelView.setColorFilter(color);
    }
}
