/*
 * Keeps one process-wide list of the five mood bitmaps for the current emoticon set and colour
 * variant, loaded through EmoticonResources.loadEmoticon. getBitmap compares the cached set and
 * variant with AppSettings on every call and reloads all five when either has changed.
 */
package sk.melverio.ilive.emoticon;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;

import sk.melverio.ilive.settings.AppSettings;

public class EmoticonBitmapCache {

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance.
     */
    private static volatile EmoticonBitmapCache instance = null;
    private Context context = null;
    ArrayList<Bitmap> bitmaps;
    /**
     * -1 means nothing is cached yet. If a setting is also -1, the first getBitmap skips the
     * reload, finds the list empty and loads the mood directly.
     */
    private int cachedSet = -1;
    private int cachedVariant = -1;

    private EmoticonBitmapCache(Context context) {
        // Keeps the application context, so the singleton does not hold on to an activity passed
        // in here.
        this.context = context.getApplicationContext();
        bitmaps = new ArrayList<>();

    }

    private void reloadBitmaps() {
        bitmaps.clear();
        for (int i = 0; i < 5; i++) {
            bitmaps.add(EmoticonResources.loadEmoticon(this.context, i));
        }
        cachedSet = AppSettings.emoticonSetIndex;
        cachedVariant = AppSettings.defaultMoodColorSet;
    }

    public static EmoticonBitmapCache getInstance(Context context) {
        if (instance == null) {
            synchronized (EmoticonBitmapCache.class) {
                if (instance == null)
                    instance = new EmoticonBitmapCache(context);
            }
        }
        return instance;
    }

    public Bitmap getBitmap(int mood) {
        if(cachedSet != AppSettings.emoticonSetIndex || cachedVariant != AppSettings.defaultMoodColorSet) reloadBitmaps();

        if(bitmaps.size() != 5) {
            cachedVariant = cachedSet = -1;
            return EmoticonResources.loadEmoticon(this.context, mood);
        }
        // mood must be 0 to 4 here, because get throws for any other index.
        return bitmaps.get(mood);
    }

}
