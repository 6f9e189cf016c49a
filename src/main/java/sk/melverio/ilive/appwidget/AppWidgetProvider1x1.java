/*
 * Draws the 1x1 home-screen widget: an emoticon for the last stored mood on a tinted background,
 * plus open-app and settings buttons tinted with the configured color. onUpdate and the two custom
 * refresh actions in onReceive both reapply settings and locale, build one RemoteViews and push it
 * to each widget id through updateWidgetViews. Each tint is split into an opaque color filter and
 * a separate alpha value, and each of the three drawing steps catches and logs its own exceptions,
 * so one failure leaves the other parts drawn.
 */
package sk.melverio.ilive.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.widget.RemoteViews;

import app.locale.LocaleHelper;
import sk.melverio.ilive.MainActivity;
import sk.melverio.ilive.R;
import sk.melverio.ilive.emoticon.EmoticonResources;
import sk.melverio.ilive.database.DatabaseHelper;
import sk.melverio.ilive.notif.NWIntentService;
import sk.melverio.ilive.settings.AppSettings;
import sk.melverio.utils.log.AppLog;

public class AppWidgetProvider1x1 extends AppWidgetProvider {
    /**
     * Hold the id and loop index of the widget most recently drawn.
     */
    public int widgetId;
    public int widgetIndex;
    /**
     * Rebuilt at the start of each refresh pass and shared by every widget in that pass.
     */
    public RemoteViews views;



    private void updateWidgetViews(Context context, RemoteViews views, int widgetId, int widgetIndex) {

        Intent intent = new Intent(context, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        views.setOnClickPendingIntent(R.id.ivAppWidget1x1ButtonOpenApp, pendingIntent);

        // The settings button opens the configuration screen with this widget's id under the
        // configure action, which is what makes Widget1x1SettingsActivity broadcast a refresh when
        // it closes.
        intent = new Intent(context, Widget1x1SettingsActivity.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.ivAppWidget1x1ButtonSettings, pendingIntent);

        // Tapping the emoticon sends the action widget_emo0 to NWIntentService.
        intent = new Intent(context, NWIntentService.class);
        intent.setAction("widget_emo0");
        pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.ivAppWidget1x1Emoticon, pendingIntent);

        try {
            int c = AppSettings.widgetButtonsColor;
            // The filter gets the color without alpha and the alpha is applied on its own:
            // 0x80FFFFFF gives a white filter with alpha 128.
            views.setInt(R.id.ivAppWidget1x1ButtonSettings, "setColorFilter", WidgetHelper.toOpaqueColor(c));
            // setImageAlpha exists only from API 16, so older versions fall back to setAlpha.
            if (Build.VERSION.SDK_INT >= 16) {
                views.setInt(R.id.ivAppWidget1x1ButtonSettings, "setImageAlpha", Color.alpha(c));
            } else {
                views.setInt(R.id.ivAppWidget1x1ButtonSettings, "setAlpha", Color.alpha(c));
            }
            views.setInt(R.id.ivAppWidget1x1ButtonOpenApp, "setColorFilter", WidgetHelper.toOpaqueColor(c));
            if (Build.VERSION.SDK_INT >= 16) {
                views.setInt(R.id.ivAppWidget1x1ButtonOpenApp, "setImageAlpha", Color.alpha(c));
            } else {
                views.setInt(R.id.ivAppWidget1x1ButtonOpenApp, "setAlpha", Color.alpha(c));
            }
        } catch (Exception e) {
            AppLog.logMessage(context, R.string.logmsg_widget_update_exception, e.getLocalizedMessage());
        }

        try {
            int mood = DatabaseHelper.getLastMood(context);
            // The stored mood minus one is passed to loadEmoticon, so mood 3 loads emoticon 2.
            views.setImageViewBitmap(R.id.ivAppWidget1x1Emoticon, EmoticonResources.loadEmoticon(context, mood - 1));
        } catch (Exception e) {
            AppLog.logMessage(context, R.string.logmsg_widget_update_exception, e.getLocalizedMessage());
        }

        try {
            int c = AppSettings.widgetBackgroundColor;
            views.setInt(R.id.ivAppWidget1x1EmoticonBackground, "setColorFilter", WidgetHelper.toOpaqueColor(c));
            if (Build.VERSION.SDK_INT >= 16) {
                views.setInt(R.id.ivAppWidget1x1EmoticonBackground, "setImageAlpha", Color.alpha(c));
            } else {
                views.setInt(R.id.ivAppWidget1x1EmoticonBackground, "setAlpha", Color.alpha(c));
            }
        } catch (Exception e) {
            AppLog.logMessage(context, R.string.logmsg_widget_update_exception, e.getLocalizedMessage());
        }

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both custom refresh actions redraw every placed instance, not only the ids carried by
        // the broadcast.
        if ("android.appwidget.action.REFRESH".equals(intent.getAction()) || "android.appwidget.action.REFRESH_WIDGETU".equals(intent.getAction())) {
            AppSettings.applySettings(context);
            LocaleHelper.setLocale(context);
            final AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            ComponentName cn = new ComponentName(context.getPackageName(), AppWidgetProvider1x1.class.getName());
            int widgetIds[] = mgr.getAppWidgetIds(cn);
            // With no widgets placed there is nothing to draw.
            if (widgetIds.length == 0) return;
            views = new RemoteViews(context.getPackageName(), R.layout.appwidget_1x1);
            int N = widgetIds.length;
            // Overwritten on the first loop pass.
            widgetId = widgetIds[0];
            for (int i = 0; i < N; i++) {
                int appWidgetId = widgetId = widgetIds[i];
                widgetIndex = i;
                updateWidgetViews(context, views, appWidgetId, i);
                mgr.updateAppWidget(widgetId, views);
            }
        } else {
            // Other broadcasts, including the standard update, go to the superclass, which
            // dispatches them to onUpdate and the other callbacks.
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        AppSettings.applySettings(context);
        LocaleHelper.setLocale(context);
        AppLog.logMessage(context, R.string.logmsg_widget_update, " - AppWidget 1x1");
        views = new RemoteViews(context.getPackageName(), R.layout.appwidget_1x1);
        // Unlike the refresh path, only the ids passed in by the system are redrawn.
        int N = appWidgetIds.length;
        for (int i = 0; i < N; i++) {
            int appWidgetId = widgetId = appWidgetIds[i];
            widgetIndex = i;
            updateWidgetViews(context, views, appWidgetId, i);
            appWidgetManager.updateAppWidget(widgetId, views);
        }
    }

}
