/*
 * Holds one ACTIVITIES row in public fields. The constructor copies its eight arguments into the
 * same-named fields with no checks. Unlike Achievement it is not Serializable, so it cannot be put
 * into an Intent extra as it is.
 */
package sk.melverio.ilive.database.model;

/**
 * A row of the ACTIVITIES table: a cause of a mood.
 */
public class ActivityRecord {
    public int id;
    public boolean selected;
    public boolean enabled;
    public boolean deleted;
    public String name;
    public int iconId;
    public int userOrder;
    public String recommendation;

    public ActivityRecord(int id, boolean selected, boolean enabled, boolean deleted, String name, int iconId, int userOrder, String recommendation) {
        this.id = id;
        this.selected = selected;
        this.enabled = enabled;
        this.deleted = deleted;
        this.name = name;
        this.iconId = iconId;
        this.userOrder = userOrder;
        this.recommendation = recommendation;
    }
}
