/*
 * Holds one GOALSTEPS row in public fields. The constructor copies its nine arguments into the
 * same-named fields with no checks. It is not Serializable.
 */
package sk.melverio.ilive.database.model;

/**
 * A row of the GOALSTEPS table.
 */
public class GoalStep {
    public int id;
    /**
     * This is a long, while Goal.id is an int. Matching a step to its goal therefore compares an
     * int widened to a long.
     */
    public long goalId;
    public boolean selected;
    public boolean enabled;
    public boolean deleted;
    public boolean completed;
    public String name;
    public String description;
    public int userOrder;

    public GoalStep(int id, long goalId, boolean selected, boolean enabled, boolean deleted, boolean completed, String name, String description, int userOrder) {
        this.id = id;
        this.goalId = goalId;
        this.selected = selected;
        this.enabled = enabled;
        this.deleted = deleted;
        this.completed = completed;
        this.name = name;
        this.description = description;
        this.userOrder = userOrder;
    }
}
