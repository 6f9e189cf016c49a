/*
 * Holds one TIPS row in public fields. The constructor copies its eight arguments into the
 * same-named fields with no checks. It is Serializable, so an instance can go whole into an Intent
 * extra.
 */
package sk.melverio.ilive.database.model;

import java.io.Serializable;

/**
 * A row of the TIPS table.
 */
public class Quote2 implements Serializable {
    /**
     * The key is named _id here, not id as in the other row classes, so code that handles both
     * kinds has to name it separately.
     */
    public int _id;
    public boolean selected;
    public boolean enabled;
    public boolean deleted;
    public int color;
    public String title;
    public String text;
    public int userOrder;

    public Quote2(int _id, boolean selected, boolean enabled, boolean deleted, int color, String title, String text, int userOrder) {
        this._id = _id;
        this.selected = selected;
        this.enabled = enabled;
        this.deleted = deleted;
        this.color = color;
        this.title = title;
        this.text = text;
        this.userOrder = userOrder;
    }
}
