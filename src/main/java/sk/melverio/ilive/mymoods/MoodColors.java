package sk.melverio.ilive.mymoods;

import android.content.Context;

import sk.melverio.ilive.settings.AppSettings;

/**
 * Colours of the five moods. There are several colour sets to choose from in the settings; the
 * chosen one is AppSettings.defaultMoodColorSet. Moods are indexed 0..4 (mood 1 .. mood 5).
 */
public class MoodColors {

    /**
     * One row per colour set, the worst mood first.
     */
    private static final int[][] colorSets = {
            {0xFFE53935, 0xFFFB8C00, 0xFFFDD835, 0xFF7CB342, 0xFF43A047},
            {0xFF5E35B1, 0xFF3949AB, 0xFF1E88E5, 0xFF00ACC1, 0xFF00897B},
            {0xFF6D4C41, 0xFFA1887F, 0xFF90A4AE, 0xFF4DB6AC, 0xFF26A69A},
            {0xFFD81B60, 0xFF8E24AA, 0xFF3949AB, 0xFF039BE5, 0xFF00BFA5}
    };

    /**
     * Colour of the mood (0..4) in the saved colour set.
     */
    public static int getMoodColor(Context context, int mood) {
        return getMoodColorForVariant(context, mood, AppSettings.defaultMoodColorSet);
    }

    /**
     * Colour of the mood (0..4) in the given colour set; an unknown set gives the first one.
     */
    public static int getMoodColorForVariant(Context context, int mood, int variant) {
        int[] colors = (variant >= 0 && variant < colorSets.length) ? colorSets[variant] : colorSets[0];
        return colors[mood];
    }

    public static int getColorCount() {
        return colorSets.length;
    }
}
