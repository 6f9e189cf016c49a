/*
 * Holds one SOLUTIONS row in public fields. The constructor copies its nine arguments into the
 * same-named fields with no checks. It is not Serializable.
 */
package sk.melverio.ilive.database.model;

/**
 * A row of the SOLUTIONS table.
 */
public class Solution {
    public int id;
    /**
     * This is a long, while Problem.id is an int. A solution belongs to the problem whose int id,
     * widened to a long, equals this value.
     */
    public long problemId;
    public boolean selected;
    public boolean enabled;
    public boolean deleted;
    public int type;
    public String title;
    public String description;
    public int userOrder;

    public Solution(int id, long problemId, boolean selected, boolean enabled, boolean deleted, int type, String title, String description, int userOrder) {
        this.id = id;
        this.problemId = problemId;
        this.selected = selected;
        this.enabled = enabled;
        this.deleted = deleted;
        this.type = type;
        this.title = title;
        this.description = description;
        this.userOrder = userOrder;
    }
}
