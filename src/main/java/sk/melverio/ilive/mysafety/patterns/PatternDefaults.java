/*
 * Keeps fixed lookup tables of Android resource ids and integers: a color palette, five default
 * problem rows, and a nested table of solution rows. The five solution groups follow the same
 * order as the problem rows, as their string resource ids show. Every problem and solution row has
 * the same five-int layout: a running number, a title string id, a description string id, and two
 * further integers. No logic lives here, and callers read the arrays directly by index.
 */
package sk.melverio.ilive.mysafety.patterns;

import sk.melverio.ilive.R;

public class PatternDefaults {
    /**
     * Eighteen color resource ids rather than color values, so a caller has to resolve one through
     * the resources before drawing with it; any index of 18 or more throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int[] colors = {
            R.color.color_green_500,
            R.color.color_deeporange_500,
            R.color.color_bluegray_500,
            R.color.color_purple_500,
            R.color.color_blue_500,
            R.color.color_teal_500,
            R.color.color_red_500,
            R.color.color_deeppurple_500,
            R.color.color_pink_500,
            R.color.color_indigo_500,
            R.color.color_lightblue_500,
            R.color.color_cyan_500,
            R.color.color_lightgreen_500,
            R.color.color_lime_500,
            R.color.color_yellow_500,
            R.color.color_orange_500,
            R.color.color_brown_500,
            R.color.color_gray_500
    };

    /**
     * Only the outer reference is final, and the int rows themselves can still be written. In each
     * row the first and fourth values are equal and run from 1 to 5, so array position and that
     * number differ by one, with row 0 carrying number 1.
     */
    public static final int[][] defaultProblems = {
            {1, R.string.problem_default_1, R.string.problem_default_1_description, 1, 31},
            {2, R.string.problem_default_2, R.string.problem_default_2_description, 2, 66},
            {3, R.string.problem_default_3, R.string.problem_default_3_description, 3, 50},
            {4, R.string.problem_default_4, R.string.problem_default_4_description, 4, 65},
            {5, R.string.problem_default_5, R.string.problem_default_5_description, 5, 68}
    };

    /**
     * Indexed first by problem row and then by solution, so defaultSolutions[1][5] is the sixth
     * solution of the second problem. The groups hold 3, 6, 4, 4 and 4 rows, so a loop must use
     * each group's own length; within a group the first and fourth values again count up from 1.
     */
    public static final int[][][] defaultSolutions = {
            {
                {1, R.string.problem_default_1_solution1, R.string.problem_default_1_solution1_description, 1, 0},
                {2, R.string.problem_default_1_solution2, R.string.problem_default_1_solution2_description, 2, 1},
                {3, R.string.problem_default_1_solution3, R.string.problem_default_1_solution3_description, 3, 0}
            },
            {
                {1, R.string.problem_default_2_solution1, R.string.problem_default_2_solution1_description, 1, 2},
                {2, R.string.problem_default_2_solution2, R.string.problem_default_2_solution2_description, 2, 2},
                {3, R.string.problem_default_2_solution3, R.string.problem_default_2_solution3_description, 3, 0},
                {4, R.string.problem_default_2_solution4, R.string.problem_default_2_solution4_description, 4, 0},
                {5, R.string.problem_default_2_solution5, R.string.problem_default_2_solution5_description, 5, 0},
                {6, R.string.problem_default_2_solution6, R.string.problem_default_2_solution6_description, 6, 0}
            },
            {
                {1, R.string.problem_default_3_solution1, R.string.problem_default_3_solution1_description, 1, 0},
                {2, R.string.problem_default_3_solution2, R.string.problem_default_3_solution2_description, 2, 0},
                {3, R.string.problem_default_3_solution3, R.string.problem_default_3_solution3_description, 3, 1},
                {4, R.string.problem_default_3_solution4, R.string.problem_default_3_solution4_description, 4, 0}
            },
            {
                {1, R.string.problem_default_4_solution1, R.string.problem_default_4_solution1_description, 1, 0},
                {2, R.string.problem_default_4_solution2, R.string.problem_default_4_solution2_description, 2, 1},
                {3, R.string.problem_default_4_solution3, R.string.problem_default_4_solution3_description, 3, 0},
                {4, R.string.problem_default_4_solution4, R.string.problem_default_4_solution4_description, 4, 0}
            },
            {
                {1, R.string.problem_default_5_solution1, R.string.problem_default_5_solution1_description, 1, 0},
                {2, R.string.problem_default_5_solution2, R.string.problem_default_5_solution2_description, 2, 0},
                {3, R.string.problem_default_5_solution3, R.string.problem_default_5_solution3_description, 3, 0},
                {4, R.string.problem_default_5_solution4, R.string.problem_default_5_solution4_description, 4, 1}
            }
    };
}
