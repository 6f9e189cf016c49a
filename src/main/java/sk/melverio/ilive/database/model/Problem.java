/*
 * Holds one PROBLEMS row in public fields. The constructor copies its ten arguments into the
 * same-named fields, in parameter order, with no checks. Being Serializable, with only primitive
 * and String fields, an instance can travel whole in an Intent extra or a Bundle.
 */
package sk.melverio.ilive.database.model;

import java.io.Serializable;

/**
 * A row of the PROBLEMS table; its solutions are SOLUTIONS rows with this PROBLEMID.
 */
public class Problem implements Serializable {
    /**
     * This is an int, while Solution.problemId is a long, so matching a solution to its problem
     * widens this value.
     */
    public int id;
    public boolean selected;
    public boolean enabled;
    public boolean deleted;
    public boolean addedByUser;
    public int iconId;
    public int color;
    public String title;
    public String text;
    public int userOrder;

    public Problem(int id, boolean selected, boolean enabled, boolean deleted, boolean addedByUser, int iconId, int color, String title, String text, int userOrder) {
        this.id = id;
        this.selected = selected;
        this.enabled = enabled;
        this.deleted = deleted;
        this.addedByUser = addedByUser;
        this.iconId = iconId;
        this.color = color;
        this.title = title;
        this.text = text;
        this.userOrder = userOrder;
    }
}
