/*
 * Hands a new Goal to the listener, here the steps fragment.
 */
package sk.melverio.ilive.mypower.goals.steps;

import sk.melverio.ilive.database.model.Goal;

public interface GoalUpdateListener {

    public void onGoalUpdated(Goal goal);

}
