/*
 * Holds one GOALS row in public fields. The constructor copies its eleven arguments into the
 * same-named fields with no checks. Being Serializable, with only primitive and String fields, an
 * instance can be passed whole in an Intent extra.
 */
package sk.melverio.ilive.database.model;

import java.io.Serializable;

/**
 * A row of the GOALS table; its steps are GOALSTEPS rows with this GOALID.
 */
public class Goal implements Serializable {
    public int id;
    public boolean selected;
    public boolean enabled;
    public boolean deleted;
    public boolean addedByUser;
    public int color;
    /**
     * These are stored counts. Nothing in this class recomputes them from the GOALSTEPS rows, so
     * whoever changes the steps has to update them as well.
     */
    public int stepCount;
    public int completedCount;
    public String title;
    public String text;
    public int userOrder;

    public Goal(int id, boolean selected, boolean enabled, boolean deleted, boolean addedByUser, int color, int stepCount, int completedCount, String title, String text, int userOrder) {
        this.id = id;
        this.selected = selected;
        this.enabled = enabled;
        this.deleted = deleted;
        this.addedByUser = addedByUser;
        this.color = color;
        this.stepCount = stepCount;
        this.completedCount = completedCount;
        this.title = title;
        this.text = text;
        this.userOrder = userOrder;
    }
}
