package sk.melverio.ilive.notif;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import sk.melverio.ilive.R;
import sk.melverio.ilive.settings.AppSettings;
import sk.melverio.utils.log.AppLog;

/**
 * Receiver of notification event (from AlarmManager)
 */
public class NotificationReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        // Settings are loaded first because the enabled check reads the static AppSettings field.
        AppSettings.applySettings(context);
        AppLog.logMessage(context, R.string.logmsg_notification_service_start_handling);
        // When disabled, no next alarm is set, so the notification chain stops until something
        // calls setAlarm again.
        if(!AppSettings.notificationsEnabled) {
            // if disabled -> only log it
            AppLog.logMessage(context, R.string.logmsg_notification_service_actions_disabled);
        }
        else {
            // first set the next alarm and then show notification
            NotificationAlarmScheduler.setAlarm(context, true);
            NotificationBuilder.showNotification(context);
        }
    }

}
