/*
 * Holds one DREAMS row in public fields. The constructor copies its nine arguments into the
 * same-named fields, in parameter order, with no checks. It is not Serializable, so it cannot go
 * into an Intent extra as it is.
 */
package sk.melverio.ilive.database.model;

/**
 * A row of the DREAMS table.
 */
public class Dream {
    public int id;
    public boolean selected;
    public boolean enabled;
    public boolean deleted;
    /**
     * The caller sets both timestamp and date; this class keeps no link between them.
     */
    public long timestamp;
    public String date;
    public boolean repeated;
    public String dream;
    public String message;

    public Dream(int id, boolean selected, boolean enabled, boolean deleted, long timestamp, String date, boolean repeated, String dream, String message) {
        this.id = id;
        this.selected = selected;
        this.enabled = enabled;
        this.deleted = deleted;
        this.timestamp = timestamp;
        this.date = date;
        this.repeated = repeated;
        this.dream = dream;
        this.message = message;
    }
}
