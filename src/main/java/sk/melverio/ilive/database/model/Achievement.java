/*
 * Holds one ACHIEVEMENTS row in public fields. The constructor copies its eleven arguments into
 * the fields of the same names, in parameter order, with no checks. It is Serializable and every
 * field is a primitive or a String, so an instance can go whole into an Intent extra or a Bundle.
 */
package sk.melverio.ilive.database.model;

import java.io.Serializable;

/**
 * A row of the ACHIEVEMENTS table.
 */
public class Achievement implements Serializable {
    public int id;
    public boolean selected;
    public boolean enabled;
    public boolean deleted;
    /**
     * The caller sets both date and yyyymmdd; nothing in this class derives one from the other or
     * keeps them in step.
     */
    public long date;
    public String yyyymmdd;
    public int clipartId;
    public String photoFile;
    public String title;
    public String text;
    public int userOrder;

    public Achievement(int id, boolean selected, boolean enabled, boolean deleted, long date, String yyyymmdd, int clipartId, String photoFile, String title, String text, int userOrder) {
        this.id = id;
        this.selected = selected;
        this.enabled = enabled;
        this.deleted = deleted;
        this.date = date;
        this.yyyymmdd = yyyymmdd;
        this.clipartId = clipartId;
        this.photoFile = photoFile;
        this.title = title;
        this.text = text;
        this.userOrder = userOrder;
    }
}
