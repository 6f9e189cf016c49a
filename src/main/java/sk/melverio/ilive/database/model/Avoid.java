/*
 * Holds one AVOID row in public fields. The constructor copies its ten arguments into the
 * same-named fields, in parameter order, with no checks. Being Serializable, with only primitive
 * and String fields, an instance can travel whole in an Intent extra or a Bundle.
 */
package sk.melverio.ilive.database.model;

import java.io.Serializable;

/**
 * A row of the AVOID table.
 */
public class Avoid implements Serializable {
    public int id;
    public boolean selected;
    public boolean enabled;
    public boolean deleted;
    public boolean addedByUser;
    public int iconId;
    public String title;
    public String text;
    public String experience;
    public int userOrder;

    public Avoid(int id, boolean selected, boolean enabled, boolean deleted, boolean addedByUser, int iconId, String title, String text, String experience, int userOrder) {
        this.id = id;
        this.selected = selected;
        this.enabled = enabled;
        this.deleted = deleted;
        this.addedByUser = addedByUser;
        this.iconId = iconId;
        this.title = title;
        this.text = text;
        this.experience = experience;
        this.userOrder = userOrder;
    }
}
