package lib.android.common.colorpicker;

import android.content.Context;

/**
 * The colour palette for a setting that may have no colour: the initial colour may be -1 (none),
 * while getSelectedColor() always gives a palette colour or the one chosen.
 */
public class ColorPickerView extends ColorPicker {

    public ColorPickerView(Context context) {
        super(context);
    }

    /**
     * Starts from the colour, or from no ringed swatch when it is -1.
     */
    public void setInitialColor(int color) {
        if (color == -1) {
            selectedColor = PALETTE[0];
            markColor(color);
        } else {
            setColor(color);
        }
    }

    public int getSelectedColor() {
        return selectedColor;
    }
}
