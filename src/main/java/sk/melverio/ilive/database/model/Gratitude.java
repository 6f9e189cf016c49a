/*
 * Holds one GRATITUDE row in public fields. The constructor copies its seven arguments into the
 * same-named fields with no checks. It is not Serializable.
 */
package sk.melverio.ilive.database.model;

/**
 * A row of the GRATITUDE table.
 */
public class Gratitude {
    public int id;
    public boolean selected;
    public boolean enabled;
    public boolean deleted;
    /**
     * The caller sets both timestamp and compactDate; nothing here derives one from the other.
     */
    public long timestamp;
    public String compactDate;
    public String text;

    public Gratitude(int id, boolean selected, boolean enabled, boolean deleted, long timestamp, String compactDate, String text) {
        this.id = id;
        this.selected = selected;
        this.enabled = enabled;
        this.deleted = deleted;
        this.timestamp = timestamp;
        this.compactDate = compactDate;
        this.text = text;
    }
}
