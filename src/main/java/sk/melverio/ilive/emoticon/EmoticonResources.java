/*
 * Maps a mood (0 to 4) and an emoticon set to a drawable, decodes it, and tints it with the mood
 * colour when the set's flag column says so. loadEmoticon follows the set in AppSettings, while
 * loadEmoticonForSet takes an explicit set and colour variant. Both fall back to the empty
 * emoticon when the result is null. getEmoticonRes and getEmoticonResForSet share one rule: a mood
 * outside 0..4 gives the empty drawable, and an out-of-range set gives row 0.
 */
package sk.melverio.ilive.emoticon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import app.graphics.BitmapUtils;
import sk.melverio.ilive.R;
import sk.melverio.ilive.mymoods.MoodColors;
import sk.melverio.ilive.settings.AppSettings;

public class EmoticonResources {

    // One row per emoticon set: five mood drawables, then a flag telling whether the set is tinted
    public static final int[][] emoticonResIds = new int[][]{
            {
                    R.drawable.set1_emo1,
                    R.drawable.set1_emo2,
                    R.drawable.set1_emo3,
                    R.drawable.set1_emo4,
                    R.drawable.set1_emo5
                    , 1
            },
            {
                    R.drawable.set3_emo1,
                    R.drawable.set3_emo2,
                    R.drawable.set3_emo3,
                    R.drawable.set3_emo4,
                    R.drawable.set3_emo5
                    , 1
            },
            {
                    R.drawable.set7_emo1,
                    R.drawable.set7_emo2,
                    R.drawable.set7_emo3,
                    R.drawable.set7_emo4,
                    R.drawable.set7_emo5
                    , 1
            },
            {
                    R.drawable.set6_emo1,
                    R.drawable.set6_emo2,
                    R.drawable.set6_emo3,
                    R.drawable.set6_emo4,
                    R.drawable.set6_emo5
                    , 1
            },
            {
                    R.drawable.set5_emo1,
                    R.drawable.set5_emo2,
                    R.drawable.set5_emo3,
                    R.drawable.set5_emo4,
                    R.drawable.set5_emo5
                    , 1
            },
            {
                    R.drawable.set4_emo1,
                    R.drawable.set4_emo2,
                    R.drawable.set4_emo3,
                    R.drawable.set4_emo4,
                    R.drawable.set4_emo5
                    , 1
            },
            {
                    R.drawable.set2_emo1,
                    R.drawable.set2_emo2,
                    R.drawable.set2_emo3,
                    R.drawable.set2_emo4,
                    R.drawable.set2_emo5
                    , 0
            }
    };


    /**
     * Uses the set in AppSettings.emoticonSetIndex. That value must be a valid row index: the tint
     * check reads emoticonResIds with it directly, while getEmoticonRes falls back to row 0 for a
     * bad set.
     */
    public static Bitmap loadEmoticon(Context context, int mood) {
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), EmoticonResources.getEmoticonRes(mood));

        if (EmoticonResources.emoticonResIds[AppSettings.emoticonSetIndex][5] > 0) {
            bmp = BitmapUtils.tintBitmap(bmp, MoodColors.getMoodColor(context, mood));
        }
        if (bmp == null) {
            // Mood -1 makes getEmoticonRes return empty_emo, so this retry loads the blank
            // emoticon.
            bmp = EmoticonResources.loadEmoticon(context,-1);
        }
        return bmp;
    }

    /**
     * set must be a valid row, because the flag read at [set][5] does not fall back the way
     * getEmoticonResForSet does. variant picks the mood colour through
     * MoodColors.getMoodColorForVariant.
     */
    public static Bitmap loadEmoticonForSet(Context context, int mood, int set,int variant) {
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), EmoticonResources.getEmoticonResForSet(mood,set));

        if (EmoticonResources.emoticonResIds[set][5] > 0) {
            bmp = BitmapUtils.tintBitmap(bmp, MoodColors.getMoodColorForVariant(context, mood,variant));
        }
        if (bmp == null) {
            // The retry goes through loadEmoticon, so the blank emoticon is tinted according to
            // the set in AppSettings, not the set passed here.
            bmp = EmoticonResources.loadEmoticon(context,-1);
        }
        return bmp;
    }

    /**
     * On API level 30 (R) and above, the bitmap is rescaled to 256 by 256 without filtering; older
     * versions get the decoded size.
     */
    public static Bitmap loadScaledEmoticon(Context context, int mood) {
        Bitmap bmp = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ?
                Bitmap.createScaledBitmap(loadEmoticon(context, mood),256,256, false) : loadEmoticon(context, mood);
        return bmp;
    }

    /**
     * Example: mood 2 with emoticonSetIndex 9 is beyond the seven rows, so row 0's third drawable
     * is returned. Mood 5 returns empty_emo whatever the set.
     */
    public static int getEmoticonRes(int mood) {
        if (mood >= 5 || mood < 0) {
            return R.drawable.empty_emo;
        } else {
            return (AppSettings.emoticonSetIndex >= emoticonResIds.length || AppSettings.emoticonSetIndex < 0) ?
                    emoticonResIds[0][mood]
                    :
                    emoticonResIds[AppSettings.emoticonSetIndex][mood];
        }
    }

    /**
     * Same rule as getEmoticonRes but with the set passed in, so set -1 with mood 0 gives
     * emoticonResIds[0][0].
     */
    public static int getEmoticonResForSet(int mood, int set) {
        if (mood >= 5 || mood < 0) {
            return R.drawable.empty_emo;
        } else {
            return (set >= emoticonResIds.length || set < 0) ?
                    emoticonResIds[0][mood]
                    :
                    emoticonResIds[set][mood];
        }
    }

    /**
     * Counts the rows of the table, seven here.
     */
    public static int getSetCount() {
        return emoticonResIds.length;
    }

    /**
     * True only for an in-range set whose flag column is above zero. The last row has flag 0, so
     * hasOverlay(6) is false.
     */
    public static boolean hasOverlay(int index) {
        return (index >= emoticonResIds.length || index < 0) ? false
                : emoticonResIds[index][5] > 0;
    }

}
