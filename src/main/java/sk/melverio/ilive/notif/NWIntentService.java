/*
 * Handles taps from the mood notification and the widget on the service's worker thread. It maps
 * the intent action to a mood number and a source code, then either saves the mood straight to the
 * database or opens MyMoodAddActivity with both values. The "notif_dnd" action instead schedules
 * the next alarm at triple the interval and removes the notification. Settings and the database
 * are prepared before the action is read, because every later step reads AppSettings fields or
 * queries DatabaseHelper.
 */
package sk.melverio.ilive.notif;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import sk.melverio.ilive.R;
import sk.melverio.ilive.appwidget.WidgetHelper;
import sk.melverio.ilive.database.DatabaseHelper;
import sk.melverio.ilive.mymoods.MyMoodAddActivity;
import sk.melverio.ilive.settings.AppSettings;
import datetime.DateUtils;

/**
 * Service for handling actions from notification window
 */
public class NWIntentService extends IntentService{

    /**
     * The name passed to IntentService is used for its worker thread.
     */
    public NWIntentService(){
        super("notificationIntentService");
    }

    /**
     * Handle notification intents.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        // These defaults survive a null or unmatched action, so such intents reach the
        // save-or-open decision with mood 0 and source -99.
        int emotNum=0;
        // unknown action -> -99
        int sourceOfMood=-99;
        final Context appContext=getApplicationContext();

        // load settings and check whether the database needs to be created or upgraded
        AppSettings.applySettings(appContext);
        // This must run before getMoodChange and insertMood below touch the database.
        DatabaseHelper.checkDatabaseAvailable(appContext);

        String action = intent.getAction();
        if (action!=null) {
            switch (action) {

                // The widget action is source 3 with mood 0, unlike the notification actions,
                // which are source 2.
                case "widget_emo0":
                    sourceOfMood = 3;
                    emotNum = 0;
                    break;
                // The notification emoticon actions notif_emo1 to notif_emo5 map one to one onto
                // moods 1 to 5.
                case "notif_emo1":
                    sourceOfMood = 2;
                    emotNum = 1;
                    break;
                case "notif_emo2":
                    sourceOfMood = 2;
                    emotNum = 2;
                    break;
                case "notif_emo3":
                    sourceOfMood = 2;
                    emotNum = 3;
                    break;
                case "notif_emo4":
                    sourceOfMood = 2;
                    emotNum = 4;
                    break;
                case "notif_emo5":
                    sourceOfMood = 2;
                    emotNum = 5;
                    break;
                // The detail button keeps mood 0 but still counts as a notification source, so the
                // notification is closed below.
                case "notif_detail":
                    sourceOfMood = 2;
                    emotNum = 0;
                    break;
                case "notif_dnd":
                    // set the next alarm
                    NotificationAlarmScheduler.setIntervalAlarm(getApplicationContext(), AppSettings.notificationsEnabled);
                    // cancel current notification
                    NotificationBuilder.cancelNotification(getApplicationContext());
                    // Returning here skips closing the shade, saving and opening the activity.
                    return;
            }
        }

        // Only source 2 closes the notification, so widget and unknown actions leave the status
        // bar alone.
        if (sourceOfMood==2) {
            // if source is notification -> cancel notification in status bar
            NotificationBuilder.cancelNotification(getApplicationContext());

            // Broadcast CLOSE_SYSTEM_DIALOGS to close the notification bar
            Intent it = new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS");
            getBaseContext().sendBroadcast(it);
        }

        // if the mood did not change -> save directly to database
        if (emotNum > AppSettings.lowMoodThreshold && DatabaseHelper.getMoodChange(appContext, emotNum) == 0) {
            // saving directly
            DatabaseHelper.insertMood(appContext, DateUtils.getCurrentTimeMillis(), true, false, emotNum, sourceOfMood, DatabaseHelper.getMoodChange(NWIntentService.this, emotNum), null, null);
            // A Toast needs a thread with a Looper, and onHandleIntent runs on a worker thread, so
            // the toast and alarm setup are posted to the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable(){
                @Override
                public void run() {
                    // show confirmation and set the next alarm
                    Toast.makeText(getBaseContext(), getApplicationContext().getResources().getString(R.string.activity_mymoodadd_toast_mood_saved), Toast.LENGTH_SHORT).show();
                    // This runs after insertMood has already stored the mood, so the computed
                    // interval reads the new mood among the last moods.
                    NotificationAlarmScheduler.setRandomAlarm(getApplicationContext(), AppSettings.notificationsEnabled);
                }
            });
            // This call runs on the worker thread right away and does not wait for the posted
            // toast.
            WidgetHelper.refreshWidgets(NWIntentService.this);
        }
        else {
            // This branch is reached when the mood is at or below lowMoodThreshold or the mood
            // change is non-zero, so the user finishes the entry in the activity.
            Intent i = new Intent(getApplicationContext(), MyMoodAddActivity.class);
            i.putExtra("intent_source_of_mood", sourceOfMood);
            i.putExtra("intent_selected_mood", emotNum);
            // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
    }

}
