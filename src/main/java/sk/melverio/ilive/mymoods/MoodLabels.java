package sk.melverio.ilive.mymoods;

import android.content.Context;
import android.preference.PreferenceManager;

import sk.melverio.ilive.R;

/**
 * Names of the five moods: the user's own (saved by AppSettings.saveMoodLabels under
 * mood_label_1 .. mood_label_5) or the default ones.
 */
public class MoodLabels {

    private static volatile MoodLabels instance = null;

    private static final int[] defaultLabels = {
            R.string.mood_label_1,
            R.string.mood_label_2,
            R.string.mood_label_3,
            R.string.mood_label_4,
            R.string.mood_label_5
    };

    private Context context;

    private MoodLabels(Context context) {
        this.context = context.getApplicationContext();
    }

    public static MoodLabels getInstance(Context context) {
        if (instance == null) {
            synchronized (MoodLabels.class) {
                if (instance == null)
                    instance = new MoodLabels(context);
            }
        }
        // the application context may have been replaced (tests start a new one each time)
        instance.context = context.getApplicationContext();
        return instance;
    }

    /**
     * Name of the mood 1..5. Read on every call, so a newly saved name shows at once.
     */
    public String getLabel(int mood) {
        String label = context.getString(defaultLabels[mood - 1]);
        return PreferenceManager.getDefaultSharedPreferences(context).getString("mood_label_" + mood, label);
    }
}
