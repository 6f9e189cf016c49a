package sk.melverio.ilive.notif;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import sk.melverio.ilive.R;
import sk.melverio.ilive.settings.AppSettings;
import sk.melverio.utils.log.AppLog;
import datetime.DateUtils;

/**
 * Scheduler of notifications
 */
public class NotificationAlarmScheduler {
    /** returns the time for next notification
     * According to ETW value from settings or now+interval
     */
    private static long getNextAlarmTime(Context context) {
        // A saved time still in the future is reused as-is. A past time, zero (reset by
        // SystemIntentsReceiver) or -1 triggers a fixed-interval recompute on every call.
        if (AppSettings.nextAlarmTime+0<DateUtils.getCurrentTimeMillis()) {
            AppSettings.saveNextAlarmTime(context, NotificationTimeCalculator.scheduleWithFixedInterval(context));
        }
        return AppSettings.nextAlarmTime;
    }

    /** Get the next notification time
     * from minimum and maximum interval and saved data from database
     */
    private static long computeRandomAlarmTime(Context context) {
        // Always overwrites the saved time, including with -1.
        AppSettings.saveNextAlarmTime(context, NotificationTimeCalculator.scheduleWithComputedInterval(context));
        return AppSettings.nextAlarmTime;
    }

    /** compute next notification time
     * as current time + 3 intervals
     */
    private static long computeIntervalAlarmTime(Context context) {
        AppSettings.saveNextAlarmTime(context, NotificationTimeCalculator.scheduleWithTripleInterval(context));
        return AppSettings.nextAlarmTime;
    }

    /**
     * Check if alarm is already scheduled
     */
    public static boolean isAlarmScheduled(Context context) {
        // Must match the scheduling intent (same component, no action, request code 0) for
        // FLAG_NO_CREATE to find it.
        Intent intent = new Intent(context, NotificationReceiver.class);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent,
                PendingIntent.FLAG_NO_CREATE);
        if (alarmIntent != null) {
            // intent already exists
            return true;
        } else {
            return false;
        }
    }

    private static void updateAlarm(Context context, boolean state, boolean isSleep, boolean isRandomSleep) {
        AlarmManager am =(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, NotificationReceiver.class);

        // Cancels when state is false or notifications are disabled.
        if (state&&AppSettings.notificationsEnabled) { // if enabled && alarm startup status == true
            long time =0;
            String message="";

            if (isSleep==true) {
                time=computeIntervalAlarmTime(context); //triple alarm (statusbar)

            }
            else if (isRandomSleep) {
                // next alarm from computed interval
                time=computeRandomAlarmTime(context);

            }
            else {
                // next alarm from saved next alarm time (or now + interval)
                time=getNextAlarmTime(context);
            }

            // Nothing is scheduled, and an alarm set earlier is not cancelled here.
            if (time==-1) {
                AppLog.logMessage(context,R.string.logmsg_notification_service_no_etw);
                return;
            }

            // The same request code and intent as elsewhere, so each call replaces the previous
            // alarm instead of adding one.
            PendingIntent pending = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            if (Build.VERSION.SDK_INT<19) { // API16 and 17
                setInexactAlarm(am,AlarmManager.RTC_WAKEUP, time, pending);
                message=" (API16)";
            } else if  (Build.VERSION.SDK_INT<23) {
                setExactAlarm(am,AlarmManager.RTC_WAKEUP, time, pending);
                message=" (API19)";
            }
            else { // API23
                // setExactAndAllowWhileIdle lets the alarm fire during Doze, which plain setExact
                // does not.
                setExactAlarmWhileIdle(am,AlarmManager.RTC_WAKEUP, time, pending);
                message=" (API23)";
            }

            AppLog.logText(context, context.getResources().getString(R.string.logmsg_notification_service_set_to) + " " + DateUtils.formatDateTime(time)+message);
        }
        else {
            //cancel alarm
            boolean isActive=isAlarmScheduled(context);
            if (isActive) {
                PendingIntent pending = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                am.cancel(pending);
                // Cancelling the PendingIntent too makes FLAG_NO_CREATE return null afterwards, so
                // isAlarmScheduled then reports false.
                pending.cancel();
                AppLog.logMessage(context,R.string.logmsg_notification_service_stopped);
            }
        }
    }
    /**
     * Each newer-API call sits in its own annotated method, reached only through the SDK checks in
     * updateAlarm.
     */
    @TargetApi(16)
    private static void setInexactAlarm(AlarmManager am, int type, long time, PendingIntent pending) {
        am.set(type, time, pending);
    }

    @TargetApi(19)
    private static void setExactAlarm(AlarmManager am, int type, long time, PendingIntent pending) {
        am.setExact(type, time, pending);
    }

    @TargetApi(23)
    private static void setExactAlarmWhileIdle(AlarmManager am, int type, long time, PendingIntent pending) {
        am.setExactAndAllowWhileIdle(type, time, pending);
    }

    /** starts or stops the planned alarm for repetitive notification action
     * (based on previous time + interval)
     * also depends on settings value notificationsEnabled
     */
    public static void setAlarm(Context context, boolean state) { //starts the alarm (according to nextAlarmTime)
        // Reloaded because updateAlarm reads notificationsEnabled and nextAlarmTime from the
        // static fields.
        AppSettings.applySettings(context);
        updateAlarm(context, state, false,false);
    }

    /** starts or stops the planned alarm for repetitive notification action
     * (based on computed interval)
     * also depends on settings value notificationsEnabled
     */
    public static void setRandomAlarm(Context context, boolean state) { //starts the alarm (according to computed interval)
        AppSettings.applySettings(context);
        updateAlarm(context, state, false,true);
    }

    /** starts or stops the triple alarm for repetitive notification action
     * (based on current time + interval * 3)
     * also depends on settings values notificationsEnabled and current time
     */
    public static void setIntervalAlarm(Context context, boolean state) { //starts the sleep1 alarm (+ 3 interval from current)
        AppSettings.applySettings(context);
        updateAlarm(context, state, true,false);
    }
}
