package sk.melverio.utils.color;

import android.content.Context;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

/**
 * Resolves colour attributes (R.attr.*) of a context's theme.
 */
public class ColorResolver {

    /**
     * The ARGB colour the theme of the context gives the attribute, or 0 when the theme lacks it.
     */
    public static int resolveColor(Context context, int attr) {
        TypedValue tv = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, tv, true)) {
            return 0;
        }
        if (tv.type >= TypedValue.TYPE_FIRST_COLOR_INT && tv.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return tv.data;
        }
        return ContextCompat.getColor(context, tv.resourceId);
    }
}
