package sk.melverio.utils.spinner;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * A spinner whose OnItemSelectedListener hears only real changes: choosing the item that is
 * already selected calls nothing.
 */
public class OnlyNewSelectionSpinner extends AppCompatSpinner {

    public OnlyNewSelectionSpinner(Context context) {
        super(context);
    }

    public OnlyNewSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OnlyNewSelectionSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setSelection(int position) {
        if (position == getSelectedItemPosition()) {
            return;
        }
        super.setSelection(position);
    }

    @Override
    public void setSelection(int position, boolean animate) {
        if (position == getSelectedItemPosition()) {
            return;
        }
        super.setSelection(position, animate);
    }
}
