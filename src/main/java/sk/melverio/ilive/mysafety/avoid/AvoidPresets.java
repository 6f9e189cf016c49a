/*
 * Built-in Avoid records. Each PRESETS row holds an icon id, a title string resource, a text
 * string resource and an order value, in that order. getPreset turns row number id into an Avoid
 * with the strings resolved and an empty experience.
 */
package sk.melverio.ilive.mysafety.avoid;

import android.content.Context;

import sk.melverio.ilive.R;
import sk.melverio.ilive.database.model.Avoid;

public class AvoidPresets
{
    public static final int[][] PRESETS =
            {
            {712, R.string.avoid_negative_thoughts_title, R.string.avoid_negative_thoughts_text, 1},
            {75, R.string.avoid_guilt_title, R.string.avoid_guilt_text, 2},
            {43, R.string.avoid_differentiation_title, R.string.avoid_differentiation_text, 3},
            {301, R.string.avoid_social_networks_title, R.string.avoid_social_networks_text, 4},
            {438, R.string.avoid_drugs_title, R.string.avoid_drugs_text, 5},
            {501, R.string.avoid_alcohol_title, R.string.avoid_alcohol_text, 6},
            {422, R.string.avoid_nonharmonious_music_title, R.string.avoid_nonharmonious_music_text, 7},
            {431, R.string.avoid_newcast_title, R.string.avoid_newcast_text, 8},
            {409, R.string.avoid_movie_title, R.string.avoid_movie_text, 9}
            };

    public static Avoid getPreset(Context context, int id)
    {
        // id is a row index from 0 to 8; any other value throws ArrayIndexOutOfBoundsException.
        // Example: id 1 gives icon 75, the guilt title and text, and order 2.
        return new Avoid(0, false, true, false, false, PRESETS[id][0], context.getResources().getString(PRESETS[id][1]), context.getResources().getString(PRESETS[id][2]), "", PRESETS[id][3]);
    }
}
