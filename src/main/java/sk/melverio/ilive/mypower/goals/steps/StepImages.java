/*
 * Picks the drawable for a goal's progress emoticon from one of four image sets, chosen by the int
 * preference "goals_progress_image" with default 2. The first image of a set serves as start and
 * the last as end, and getProgressImage picks from those in between.
 */
package sk.melverio.ilive.mypower.goals.steps;

import android.content.Context;

import sk.melverio.ilive.R;
import sk.melverio.ilive.settings.AppSettings;

public class StepImages {



    private static final int[] imageTypeFlower = {R.drawable.flower_1, R.drawable.flower_2, R.drawable.flower_3, R.drawable.flower_4, R.drawable.flower_5, R.drawable.flower_6, R.drawable.flower_7};

    private static final int[] imageTypeBoys = {R.drawable.boy_1, R.drawable.boy_2, R.drawable.boy_3, R.drawable.boy_4};

    private static final int[] imageTypeGirls = {R.drawable.girl_1, R.drawable.girl_2, R.drawable.girl_3, R.drawable.girl_4};

    private static final int[] imageTypeAchievement = {R.drawable.ach_toughtful_180, R.drawable.ach_thumbup2_240, R.drawable.ach_thumbup1_240};




    /**
     * 1, 3 and 4 pick flowers, boys and girls; 2 and any other value pick the achievement set.
     */
    private static int[] getImageType(int imageType){

        switch(imageType){
            case 3: return imageTypeBoys;
            case 4: return imageTypeGirls;
            case 1: return imageTypeFlower;
            case 2:
            default:
                return imageTypeAchievement;}

    }

    public static int getStartImage(Context context){
        int progressImageType=AppSettings.getIntPreference(context,"goals_progress_image",2);

        return getImageType(progressImageType)[0];
    }

    public static int getProgressImage(Context context, int count,int complete) {


        int progressImageType=AppSettings.getIntPreference(context,"goals_progress_image",2);

        // A value of 0 turns the emoticon off, and the adapter hides it on -1.
        if(progressImageType==0){
            return  -1;
        }

        int[] imageType=getImageType(progressImageType);

        if(count==0){
            return imageType[0];
        }

        // Yields an index from 1 to length minus 2. For the seven flowers with 2 of 4 done, that
        // is round(0.5 × 4) + 1 = 3. The three achievement images always give 1.
        int pickedImageIndex =Math.round(((float) (complete) / (float) (count)) * ((float) (imageType.length - 3))) + 1;


        return imageType[pickedImageIndex];

    }

    public static int getEndImage(Context context){
        int progressImageType=AppSettings.getIntPreference(context,"goals_progress_image",2);
        int[] imageType=getImageType(progressImageType);
        return imageType[imageType.length-1];

    }

}
