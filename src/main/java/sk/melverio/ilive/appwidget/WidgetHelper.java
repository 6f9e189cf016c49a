/*
 * Static helpers shared by the 1x1 widget and its settings screen: one strips alpha from a color,
 * the other asks placed widgets to redraw.
 */
package sk.melverio.ilive.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

public class WidgetHelper {

    public static int toOpaqueColor(int argb) {
        // Keeps red, green and blue and forces alpha to 255: 0x80336699 becomes 0xFF336699.
        return Color.rgb(Color.red(argb), Color.green(argb), Color.blue(argb));
    }

    public static void refreshWidgets(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName cn = new ComponentName(context.getPackageName(), AppWidgetProvider1x1.class.getName());
        int[] ids = manager.getAppWidgetIds(cn);
        // The refresh broadcast is sent only when at least one widget is placed;
        // AppWidgetProvider1x1.onReceive handles it.
        if (ids.length > 0) {
            final Intent updateIntent = new Intent(context, AppWidgetProvider1x1.class);
            updateIntent.setAction("android.appwidget.action.REFRESH");
            context.sendBroadcast(updateIntent);
        }
    }
}
