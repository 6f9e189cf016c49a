/*
 * Holds one DIARY row in public fields. The constructor copies its seven arguments into the
 * same-named fields with no checks. It is not Serializable.
 */
package sk.melverio.ilive.database.model;

/**
 * A row of the DIARY table.
 */
public class DiaryEntry {
    public int id;
    public boolean selected;
    public boolean enabled;
    public boolean deleted;
    /**
     * The caller sets both timestamp and dateKey; nothing here derives one from the other.
     */
    public long timestamp;
    public String dateKey;
    public String text;

    public DiaryEntry(int id, boolean selected, boolean enabled, boolean deleted, long timestamp, String dateKey, String text) {
        this.id = id;
        this.selected = selected;
        this.enabled = enabled;
        this.deleted = deleted;
        this.timestamp = timestamp;
        this.dateKey = dateKey;
        this.text = text;
    }
}
