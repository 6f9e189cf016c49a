/*
 * Holds one THOUGHTS row in public fields. The constructor copies its ten arguments into the
 * same-named fields, in parameter order, with no checks. It is not Serializable.
 */
package sk.melverio.ilive.database.model;

/**
 * A row of the THOUGHTS table.
 */
public class Thought {
    public int id;
    public boolean selected;
    public boolean enabled;
    public boolean deleted;
    /**
     * The caller sets both timestamp and dateCode; nothing here derives one from the other.
     */
    public long timestamp;
    public String dateCode;
    public String text;
    public int energy;
    public String activity;
    public String source;

    public Thought(int id, boolean selected, boolean enabled, boolean deleted, long timestamp, String dateCode, String text, int energy, String activity, String source) {
        this.id = id;
        this.selected = selected;
        this.enabled = enabled;
        this.deleted = deleted;
        this.timestamp = timestamp;
        this.dateCode = dateCode;
        this.text = text;
        this.energy = energy;
        this.activity = activity;
        this.source = source;
    }
}
