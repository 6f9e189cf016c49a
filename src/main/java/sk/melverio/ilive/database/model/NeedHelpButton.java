/*
 * Holds one NEEDHELPBUTTONS row in public fields. The constructor assigns its thirteen arguments
 * to the same-named fields with no checks. Because this is plain assignment, image refers to the
 * very Bitmap the caller passed. The class is not Serializable.
 */
package sk.melverio.ilive.database.model;

import android.graphics.Bitmap;

/**
 * A row of the NEEDHELPBUTTONS table: one contact of the help screen.
 */
public class NeedHelpButton {
    public int id;
    public boolean selected;
    public boolean enabled;
    public boolean editable;
    public String mainText;
    public String secondaryText;
    public String tertiaryText;
    public String countryCode;
    public String webAddress;
    /**
     * The image is kept as a decoded Bitmap in memory, unlike Photo, which stores only a file
     * name. Each instance keeps that bitmap reachable for as long as the instance itself is
     * reachable.
     */
    public Bitmap image;
    public int actionType;
    public String actionString;
    public int userOrder;

    public NeedHelpButton(int id, boolean selected, boolean enabled, boolean editable, String mainText, String secondaryText, String tertiaryText, String countryCode, String webAddress, Bitmap image, int actionType, String actionString, int userOrder) {
        this.id = id;
        this.selected = selected;
        this.enabled = enabled;
        this.editable = editable;
        this.mainText = mainText;
        this.secondaryText = secondaryText;
        this.tertiaryText = tertiaryText;
        this.countryCode = countryCode;
        this.webAddress = webAddress;
        this.image = image;
        this.actionType = actionType;
        this.actionString = actionString;
        this.userOrder = userOrder;
    }
}
