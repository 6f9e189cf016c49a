package sk.melverio.ilive.database.model;

/**
 * A row of the QUOTES table.
 */
public class Quote {
    public int id;
    public boolean selected;
    public boolean enabled;
    public boolean deleted;
    public boolean addedByUser;
    public String text;
    public int order;
    /** Set when the text was edited on screen; not stored. */
    public boolean changed;

    public Quote(int id, boolean selected, boolean enabled, boolean deleted, boolean addedByUser, String text, int order) {
        this.id = id;
        this.selected = selected;
        this.enabled = enabled;
        this.deleted = deleted;
        this.addedByUser = addedByUser;
        this.text = text;
        this.order = order;
    }
}
