/*
 * Holds static resource tables: a palette of 19 color resource ids and seed data for five default
 * goals and their steps. defaultSteps runs parallel to defaultGoals, so step row i belongs to goal
 * row i. Goal 1 has five steps, goal 2 has three, goals 3 and 4 have four each, and goal 5 has
 * five. In every goal and step row the first and last numbers are equal and count up from 1 within
 * their list. The middle two values are string resource ids, so a Context is needed to turn them
 * into text.
 */
package sk.melverio.ilive.mypower.goals;

import sk.melverio.ilive.R;

/**
 * Has only static data and no methods.
 */
public class GoalDefaults {

    /**
     * The entries are color resource ids, not color values, so they must be resolved, for example
     * with getColor, before being used as a goal's color. Red comes first, the same color
     * GoalAddActivity gives a new goal.
     */
    public static int[] colorResIds = {
            R.color.color_red_500,
            R.color.color_blue_500,
            R.color.color_green_500,
            R.color.color_amber_500,
            R.color.color_deeppurple_500,
            R.color.color_pink_500,
            R.color.color_purple_500,
            R.color.color_indigo_500,
            R.color.color_lightblue_500,
            R.color.color_cyan_500,
            R.color.color_teal_500,
            R.color.color_lightgreen_500,
            R.color.color_lime_500,
            R.color.color_yellow_500,
            R.color.color_orange_500,
            R.color.color_deeporange_500,
            R.color.color_brown_500,
            R.color.color_gray_500,
            R.color.color_bluegray_500
    };

    /**
     * Default goals, each row holds a number, the title and fulfilled-text string resources and a second number
     */
    public static final int[][] defaultGoals = new int[][]{
            {1, R.string.goal_default_1, R.string.goal_default_1_fulfilled, 1},
            {2, R.string.goal_default_2, R.string.goal_default_2_fulfilled, 2},
            {3, R.string.goal_default_3, R.string.goal_default_3_fulfilled, 3},
            {4, R.string.goal_default_4, R.string.goal_default_4_fulfilled, 4},
            {5, R.string.goal_default_5, R.string.goal_default_5_fulfilled, 5},
    };

    /**
     * Default steps per default goal, each row holds a number, the name and description string resources and a second number
     */
    public static final int[][][] defaultSteps = new int[][][]{
            //Steps for goal 1
            {{1, R.string.goal_default_1_step1_name, R.string.goal_default_1_step1_description, 1},
             {2, R.string.goal_default_1_step2_name, R.string.goal_default_1_step2_description, 2},
             {3, R.string.goal_default_1_step3_name, R.string.goal_default_1_step3_description, 3},
             {4, R.string.goal_default_1_step4_name, R.string.goal_default_1_step4_description, 4},
             {5, R.string.goal_default_1_step5_name, R.string.goal_default_1_step5_description, 5}},
            //Steps for goal 2
            {{1, R.string.goal_default_2_step1_name, R.string.goal_default_2_step1_description, 1},
             {2, R.string.goal_default_2_step2_name, R.string.goal_default_2_step2_description, 2},
             {3, R.string.goal_default_2_step3_name, R.string.goal_default_2_step3_description, 3}},
            //Steps for goal 3
            {{1, R.string.goal_default_3_step1_name, R.string.goal_default_3_step1_description, 1},
             {2, R.string.goal_default_3_step2_name, R.string.goal_default_3_step2_description, 2},
             {3, R.string.goal_default_3_step3_name, R.string.goal_default_3_step3_description, 3},
             {4, R.string.goal_default_3_step4_name, R.string.goal_default_3_step4_description, 4}},
            //Steps for goal 4
            {{1, R.string.goal_default_4_step1_name, R.string.goal_default_4_step1_description, 1},
             {2, R.string.goal_default_4_step2_name, R.string.goal_default_4_step2_description, 2},
             {3, R.string.goal_default_4_step3_name, R.string.goal_default_4_step3_description, 3},
             {4, R.string.goal_default_4_step4_name, R.string.goal_default_4_step4_description, 4}},
            //Steps for goal 5
            {{1, R.string.goal_default_5_step1_name, R.string.goal_default_5_step1_description, 1},
             {2, R.string.goal_default_5_step2_name, R.string.goal_default_5_step2_description, 2},
             {3, R.string.goal_default_5_step3_name, R.string.goal_default_5_step3_description, 3},
             {4, R.string.goal_default_5_step4_name, R.string.goal_default_5_step4_description, 4},
             {5, R.string.goal_default_5_step5_name, R.string.goal_default_5_step5_description, 5}}
    };
}
