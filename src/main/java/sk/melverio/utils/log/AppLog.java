package sk.melverio.utils.log;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Application log: writes to android.util.Log under the tag "ILive". Every method swallows its own
 * failures, since callers log from catch blocks and broadcast receivers.
 */
public class AppLog {

    private static final String TAG = "ILive";

    private static void print(int priority, String message) {
        try {
            Log.println(priority, TAG, message == null ? "null" : message);
        } catch (Exception e) {
            // logging must never fail the caller
        }
    }

    private static String text(Context context, int resId, String extra) {
        try {
            return context.getString(resId) + (extra == null ? "" : extra);
        } catch (Exception e) {
            return "#" + resId + (extra == null ? "" : extra);
        }
    }

    public static void logError(Context context, String message) {
        print(Log.ERROR, message);
    }

    public static void logWarning(Context context, int resId) {
        print(Log.WARN, text(context, resId, null));
    }

    public static void logText(Context context, String message) {
        print(Log.INFO, message);
    }

    public static void logMessage(Context context, int resId) {
        print(Log.INFO, text(context, resId, null));
    }

    public static void logMessage(Context context, int resId, String extra) {
        print(Log.INFO, text(context, resId, extra));
    }

    /**
     * Logs the message and shows it to the user as a toast.
     */
    public static void showMessage(Context context, int resId) {
        String message = text(context, resId, null);
        print(Log.WARN, message);
        try {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            // e.g. called off the main thread
        }
    }
}
