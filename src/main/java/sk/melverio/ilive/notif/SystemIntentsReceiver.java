package sk.melverio.ilive.notif;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import sk.melverio.ilive.R;
import sk.melverio.ilive.settings.AppSettings;
import sk.melverio.utils.log.AppLog;

/**
 * This receiver listens to system intents, resets the next alarm time
 * and sets up the alarm again
 */
public class SystemIntentsReceiver extends BroadcastReceiver{
    /**
     * Zeroing the saved time makes getNextAlarmTime treat it as past and compute now plus the
     * fixed interval, instead of reusing a time saved before this event. The preference is read
     * directly with default true.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // write info to Log file
        AppLog.logText(context, intent.getAction() + context.getResources().getString(R.string.logmsg_intent_received));
        // load settings on the beginning
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        // set ETW to zero in any case
        AppSettings.saveNextAlarmTime(context, 0L);

        // if enabled -> setup the alarm
        if (prefs.getBoolean("enable_notification", true)) {
            NotificationAlarmScheduler.setAlarm(context, true);
        }
    }
}
