package sk.melverio.ilive.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import app.locale.LocaleHelper;
import sk.melverio.ilive.R;
import sk.melverio.utils.color.ColorResolver;

/**
 * App-wide settings. The static fields are a cache of the default SharedPreferences: applySettings
 * fills them and every setter writes the preference and the field together.
 */
public class AppSettings {

    /** "XX" = system language, else "SK", "EN" or "CZ". Key app_language. */
    public static String language = "XX";
    /** "LIGHT", "DARK" or "BLACK". Key app_style. */
    public static String style = "LIGHT";
    /** One of COLOR_NAMES. Key app_colour. */
    public static String colorName = "BLUEGRAY";
    public static boolean themeChanged = false;

    /** Activity theme for the current style and colour. */
    public static int themeResId = R.style.AppTheme_Light_BlueGray;
    /** Theme of dialogs, date/time pickers and toolbar popups. */
    public static int popupThemeResId = R.style.AppTheme_Popup;
    /** Theme of the first-run screens, shown before any style is chosen. */
    public static int firstLaunchTheme = R.style.AppTheme_Light_BlueGray;

    /** Mood reminders on; also shows the interval and active-time settings. */
    public static boolean notificationsEnabled = true;
    /** Notification sound, "" = silent. */
    public static String ringtoneUri = "";
    /** Bounds of the random reminder interval, in seconds. */
    public static int minIntervalSeconds = 60 * 60;
    public static int maxIntervalSeconds = 4 * 60 * 60;
    /** Last reminder interval used, in milliseconds. */
    public static long notificationInterval = 2 * 60 * 60 * 1000L;
    /** Time of the next reminder alarm in milliseconds, 0 = none. */
    public static long nextAlarmTime = 0L;
    /** Hours when reminders may come: [day Monday=0..Sunday=6][hour 0..23]. */
    public static final boolean[][] activeSchedule = new boolean[7][24];
    public static boolean etwChanged = false;

    /** Moods up to this value (0 = none, 1 or 2) need a cause and get a solution offer. */
    public static int lowMoodThreshold = 2;
    /** App lock with the device credential. */
    public static boolean pinEnabled = false;

    public static int emoticonSetIndex = 0;
    /** Saved mood colour set. */
    public static int defaultMoodColorSet = 0;
    /** Mood colour set being previewed in the chooser; starts from defaultMoodColorSet. */
    public static int moodColorSet = 0;

    public static boolean showNeedHelpDetails = false;
    public static boolean showRecommendation = true;
    public static int widgetBackgroundColor = 0x80FFFFFF;
    public static int widgetButtonsColor = 0xFF607D8B;

    private static final String[] STYLE_NAMES = {"LIGHT", "DARK", "BLACK"};
    private static final String[] COLOR_NAMES = {"BLUEGRAY", "BROWN", "DEEPORANGE", "BLUE", "PURPLE", "TEAL",
            "RED", "INDIGO", "DEEPPURPLE", "GREEN", "PINK", "CYAN"};
    /** [style][colour], in the order of STYLE_NAMES and COLOR_NAMES. */
    private static final int[][] THEMES = {
            {R.style.AppTheme_Light_BlueGray, R.style.AppTheme_Light_Brown, R.style.AppTheme_Light_DeepOrange,
                    R.style.AppTheme_Light_Blue, R.style.AppTheme_Light_Purple, R.style.AppTheme_Light_Teal,
                    R.style.AppTheme_Light_Red, R.style.AppTheme_Light_Indigo, R.style.AppTheme_Light_DeepPurple,
                    R.style.AppTheme_Light_Green, R.style.AppTheme_Light_Pink, R.style.AppTheme_Light_Cyan},
            {R.style.AppTheme_Dark_BlueGray, R.style.AppTheme_Dark_Brown, R.style.AppTheme_Dark_DeepOrange,
                    R.style.AppTheme_Dark_Blue, R.style.AppTheme_Dark_Purple, R.style.AppTheme_Dark_Teal,
                    R.style.AppTheme_Dark_Red, R.style.AppTheme_Dark_Indigo, R.style.AppTheme_Dark_DeepPurple,
                    R.style.AppTheme_Dark_Green, R.style.AppTheme_Dark_Pink, R.style.AppTheme_Dark_Cyan},
            {R.style.AppTheme_Black_BlueGray, R.style.AppTheme_Black_Brown, R.style.AppTheme_Black_DeepOrange,
                    R.style.AppTheme_Black_Blue, R.style.AppTheme_Black_Purple, R.style.AppTheme_Black_Teal,
                    R.style.AppTheme_Black_Red, R.style.AppTheme_Black_Indigo, R.style.AppTheme_Black_DeepPurple,
                    R.style.AppTheme_Black_Green, R.style.AppTheme_Black_Pink, R.style.AppTheme_Black_Cyan}};

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Reads every setting into the fields and picks the theme. Run first by each entry point.
     */
    public static void applySettings(Context context) {
        SharedPreferences p = prefs(context);
        language = p.getString("app_language", "XX");
        style = p.getString("app_style", "LIGHT");
        colorName = p.getString("app_colour", "BLUEGRAY");
        notificationsEnabled = p.getBoolean("enable_notification", true);
        ringtoneUri = p.getString("notification_ringtone", Settings.System.DEFAULT_NOTIFICATION_URI.toString());
        minIntervalSeconds = p.getInt("interval_min_seconds", 60 * 60);
        maxIntervalSeconds = p.getInt("interval_max_seconds", 4 * 60 * 60);
        notificationInterval = p.getLong("notification_interval", 2 * 60 * 60 * 1000L);
        nextAlarmTime = p.getLong("next_alarm_time", 0L);
        // 7 x 24 characters, '1' = active; by default 8:00 to 21:59 every day
        String schedule = p.getString("active_schedule", "");
        for (int day = 0; day < 7; day++) {
            for (int hour = 0; hour < 24; hour++) {
                activeSchedule[day][hour] = schedule.length() == 7 * 24 ?
                        schedule.charAt(day * 24 + hour) == '1' : hour >= 8 && hour < 22;
            }
        }
        lowMoodThreshold = p.getInt("offer_threshold", 2);
        pinEnabled = p.getBoolean("use_interval_max", false);
        emoticonSetIndex = p.getInt("emoticon_set", 0);
        defaultMoodColorSet = p.getInt("mood_color_set", 0);
        moodColorSet = defaultMoodColorSet;
        showNeedHelpDetails = p.getBoolean("show_needhelp_details", false);
        showRecommendation = p.getBoolean("show_recommendation", true);
        widgetBackgroundColor = p.getInt("widget_background_color", 0x80FFFFFF);
        widgetButtonsColor = p.getInt("widget_buttons_color", 0xFF607D8B);
        applyStyle();
    }

    //region - appearance
    public static void setLanguage(Context context, String language) {
        AppSettings.language = language;
        prefs(context).edit().putString("app_language", language).apply();
    }

    /**
     * Applies the current language to the activity's resources at once.
     */
    public static void applyLanguage(Activity activity) {
        LocaleHelper.setLocale(activity);
    }

    public static void setStyle(Context context, String style) {
        AppSettings.style = style;
        prefs(context).edit().putString("app_style", style).apply();
    }

    public static void setColor(Context context, String colorName) {
        AppSettings.colorName = colorName;
        prefs(context).edit().putString("app_colour", colorName).apply();
    }

    /**
     * Picks the theme fields for the current style and colour. Unknown names fall back to the first.
     */
    public static void applyStyle() {
        int s = Math.max(0, java.util.Arrays.asList(STYLE_NAMES).indexOf(style));
        int c = Math.max(0, java.util.Arrays.asList(COLOR_NAMES).indexOf(colorName));
        themeResId = THEMES[s][c];
    }

    public static boolean isDarkTheme() {
        return "DARK".equals(style);
    }

    public static boolean isBlackTheme() {
        return "BLACK".equals(style);
    }

    /**
     * Gives the content root the background of the current style.
     */
    public static void applyDisplaySettings(View rootView, Activity activity) {
        rootView.setBackgroundColor(ColorResolver.resolveColor(activity, android.R.attr.colorBackground));
    }

    /**
     * Toolbar in the style's primary colour with white texts. Call before setSupportActionBar.
     */
    public static void applyToolbarStyle(Toolbar toolbar, Activity activity) {
        toolbar.setBackgroundColor(ColorResolver.resolveColor(activity, R.attr.colorPrimary));
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setSubtitleTextColor(0xDDFFFFFF);
    }

    /**
     * Tints the icons of the menu's action items white, to match the toolbar.
     */
    public static void applyMenuStyle(Activity activity, Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            Drawable icon = menu.getItem(i).getIcon();
            if (icon != null) {
                icon.mutate().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            }
        }
    }
    //endregion

    //region - any preference
    public static int getIntPreference(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static void saveIntPreference(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static String getStringSetting(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void setStringSetting(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
        if ("use_interval_max".equals(key)) pinEnabled = value;
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void saveFloat(Context context, String key, float value) {
        prefs(context).edit().putFloat(key, value).apply();
    }
    //endregion

    //region - reminders
    public static void setNotificationsEnabled(Context context, boolean enabled) {
        notificationsEnabled = enabled;
        prefs(context).edit().putBoolean("enable_notification", enabled).apply();
    }

    public static void saveRingtone(Context context, String uri) {
        ringtoneUri = uri;
        prefs(context).edit().putString("notification_ringtone", uri).apply();
    }

    public static void setMinInterval(Context context, int seconds) {
        minIntervalSeconds = seconds;
        prefs(context).edit().putInt("interval_min_seconds", seconds).apply();
    }

    public static void setMaxInterval(Context context, int seconds) {
        maxIntervalSeconds = seconds;
        prefs(context).edit().putInt("interval_max_seconds", seconds).apply();
    }

    public static void saveCurrentInterval(Context context, long millis) {
        notificationInterval = millis;
        prefs(context).edit().putLong("notification_interval", millis).apply();
    }

    /**
     * 0 = no alarm saved; the next scheduling computes a new time.
     */
    public static void saveNextAlarmTime(Context context, long millis) {
        nextAlarmTime = millis;
        prefs(context).edit().putLong("next_alarm_time", millis).apply();
    }

    /**
     * Copies cells into activeSchedule (unless they are the same array) and saves it.
     */
    public static void saveEtwCells(Context context, boolean[][] cells) {
        StringBuilder sb = new StringBuilder();
        for (int day = 0; day < 7; day++) {
            for (int hour = 0; hour < 24; hour++) {
                activeSchedule[day][hour] = cells[day][hour];
                sb.append(cells[day][hour] ? '1' : '0');
            }
        }
        prefs(context).edit().putString("active_schedule", sb.toString()).apply();
    }

    public static void setEtwCell(Context context, int day, int hour, boolean active) {
        activeSchedule[day][hour] = active;
        saveEtwCells(context, activeSchedule);
    }

    public static void setOfferChoice(Context context, int threshold) {
        lowMoodThreshold = threshold;
        prefs(context).edit().putInt("offer_threshold", threshold).apply();
    }
    //endregion

    //region - emoticons and moods
    public static void setEmoticonSet(Context context, int set) {
        emoticonSetIndex = set;
        prefs(context).edit().putInt("emoticon_set", set).apply();
    }

    public static void setMoodColorSet(Context context, int set) {
        defaultMoodColorSet = set;
        prefs(context).edit().putInt("mood_color_set", set).apply();
    }

    /**
     * Names of moods 1 to 5, under the keys mood_label_1 to mood_label_5.
     */
    public static void saveMoodLabels(Context context, String label1, String label2, String label3, String label4, String label5) {
        prefs(context).edit().putString("mood_label_1", label1).putString("mood_label_2", label2)
                .putString("mood_label_3", label3).putString("mood_label_4", label4)
                .putString("mood_label_5", label5).apply();
    }
    //endregion

    //region - screens and widget
    public static void setShowNeedHelpDetails(Context context, boolean show) {
        showNeedHelpDetails = show;
        prefs(context).edit().putBoolean("show_needhelp_details", show).apply();
    }

    public static void setShowRecommendation(Context context, boolean show) {
        showRecommendation = show;
        prefs(context).edit().putBoolean("show_recommendation", show).apply();
    }

    public static void setWidgetBackgroundColor(Context context, int color) {
        widgetBackgroundColor = color;
        prefs(context).edit().putInt("widget_background_color", color).apply();
    }

    public static void setWidgetButtonsColor(Context context, int color) {
        widgetButtonsColor = color;
        prefs(context).edit().putInt("widget_buttons_color", color).apply();
    }
    //endregion
}
