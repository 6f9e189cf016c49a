/*
 * Builds the default safety plan entries from a fixed table of string resources and numbers. Each
 * row of defaultPlans feeds createDefaultItem. That method resolves the row's three resource ids
 * to text through the given Context. It then wraps them, with the row's two numbers and fixed
 * flags, in a SafetyPlanRecord.
 */
package sk.melverio.ilive.mysafety.plan;

import android.content.Context;

import sk.melverio.ilive.R;
import sk.melverio.ilive.database.model.SafetyPlanRecord;

public class DefaultSafetyPlans {
    /**
     * Each row holds five ints in a fixed order: the question, tip and example string resource
     * ids, then a value passed as the record's last constructor argument (1 to 8, rising row by
     * row), then one passed as its sixth argument. Rows are addressed by index 0 to 7.
     */
    public static final int[][] defaultPlans = {
            { R.string.safety_plan_default_question_using_of_plan,
              R.string.safety_plan_default_tip_using_of_plan,
              R.string.safety_plan_default_forexample_using_of_plan,
              1, 0},
            { R.string.safety_plan_default_question_helping_to_be_safe,
              R.string.safety_plan_default_tip_helping_to_be_safe,
              R.string.safety_plan_default_forexample_helping_to_be_safe,
              2, 2},
            { R.string.safety_plan_default_question_why_to_live,
              R.string.safety_plan_default_tip_why_to_live,
              R.string.safety_plan_default_forexample_why_to_live,
              3, 4},
            { R.string.safety_plan_default_question_list_of_friends,
              R.string.safety_plan_default_tip_list_of_friends,
              R.string.safety_plan_default_forexample_list_of_friends,
              4, 1},
            { R.string.safety_plan_default_question_list_of_specialists,
              R.string.safety_plan_default_tip_list_of_specialists,
              R.string.safety_plan_default_forexample_list_of_specialists,
              5, 1},
            { R.string.safety_plan_default_question_safe_environment,
              R.string.safety_plan_default_tip_safe_environment,
              R.string.safety_plan_default_forexample_safe_environment,
              6, 0},
            { R.string.safety_plan_default_question_not_feel_safe,
              R.string.safety_plan_default_tip_not_feel_safe,
              R.string.safety_plan_default_forexample_not_feel_safe,
              7,1},
            { R.string.safety_plan_default_question_promise,
              R.string.safety_plan_default_tip_promise,
              R.string.safety_plan_default_forexample_promise,
              8, 0},
    };


    /**
     * itemPosition must be 0 to 7, or the array access throws ArrayIndexOutOfBoundsException. For
     * example, index 3 (the list-of-friends row) gives the record 1 as its sixth argument and 4 as
     * its last. The leading id and the four booleans are the same for every default item.
     */
    public static SafetyPlanRecord createDefaultItem(Context context, int itemPosition) {
        return new SafetyPlanRecord(0, false, true,
                false, false, defaultPlans[itemPosition][4],
                context.getResources().getString(defaultPlans[itemPosition][0]),
                "", context.getResources().getString(defaultPlans[itemPosition][1]),
                context.getResources().getString(defaultPlans[itemPosition][2]),
                defaultPlans[itemPosition][3]);
    }

}
