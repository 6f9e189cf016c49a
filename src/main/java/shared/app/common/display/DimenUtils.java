package shared.app.common.display;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Converts dp to pixels and reads the screen size.
 */
public class DimenUtils {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * dp to pixels along the width, from the screen's horizontal dots per inch.
     */
    public static int widthDpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * dp to pixels along the height, from the screen's vertical dots per inch.
     */
    public static int heightDpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().ydpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
