package sk.melverio.ilive.mypower.achievements.cliparts;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import sk.melverio.ilive.R;

/**
 * Contains the images available as achievement cliparts
 */

public class ClipartImages {

    /**
     * Built once on class load and read-only afterwards.
     */
    private final static Map<Integer, Integer> drawableIds = createMap();

    /**
     * Keys must run from 1 up to getCount() without gaps, since the adapter binds each position p
     * to key p + 1.
     */
    private static Map<Integer, Integer> createMap(){
        Map<Integer, Integer> ids = new HashMap<>();
        ids.put(Integer.valueOf(1), Integer.valueOf(R.drawable.ach_gold_medal_240));
        ids.put(Integer.valueOf(2), Integer.valueOf(R.drawable.ach_ribbon_award_red_240));
        ids.put(Integer.valueOf(3), Integer.valueOf(R.drawable.ach_ribbon_award_blue_240));
        ids.put(Integer.valueOf(4), Integer.valueOf(R.drawable.ach_golden_star_240));
        ids.put(Integer.valueOf(5), Integer.valueOf(R.drawable.ach_golden_trophy_240));
        ids.put(Integer.valueOf(6), Integer.valueOf(R.drawable.ach_thumbup1_240));
        ids.put(Integer.valueOf(7), Integer.valueOf(R.drawable.ach_thumbup2_240));
        ids.put(Integer.valueOf(8), Integer.valueOf(R.drawable.ach_woman_on_stairs_240));
        ids.put(Integer.valueOf(9), Integer.valueOf(R.drawable.ach_man_on_stairs_240));
        return Collections.unmodifiableMap(ids);
    }

    /**
     * Gets the id of image in drawable resources
     * @param key 1-based number of the clipart image
     * @return an Integer value containing id image in the drawable resource or null
     */
    public static Integer getDrawableId(int key){
        // Any key outside 1..9, including 0, gets null.
        if (drawableIds.containsKey(key)){
            return drawableIds.get(key);
        }else {
            return null;
        }
    }

    /**
     * Gets a number of images in the clipart
     * @return int Numbers of images
     */
    public static int getCount(){
        // Nine entries, so adapter positions 0 to 8 are valid.
        return drawableIds.size();
    }

}
