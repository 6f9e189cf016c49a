/*
 * Lets code read the shown goal, replace it with an updated one, or open the progress image
 * picker.
 */
package sk.melverio.ilive.mypower.goals;

import sk.melverio.ilive.database.model.Goal;

public interface GoalDetailListener {

    void showProgressPicker();
    void onGoalChanged(Goal updated);
    Goal getGoal();

}
