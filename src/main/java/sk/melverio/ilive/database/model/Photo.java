/*
 * Holds one PHOTOS row in public fields. The constructor copies its nine arguments into the
 * same-named fields with no checks. It is not Serializable.
 */
package sk.melverio.ilive.database.model;

/**
 * A row of the PHOTOS table.
 */
public class Photo {
    public int id;
    public boolean selected;
    public boolean enabled;
    public boolean deleted;
    public String note;
    /**
     * This is a bare file name. MyPowerPhotosFragment joins it to FileHelper.getPhotosDirectory to
     * get the path. The pager adapter uses null here for placeholder pages.
     */
    public String fileName;
    public String groupName;
    public long timestamp;
    public int userOrder;

    public Photo(int id, boolean selected, boolean enabled, boolean deleted, String note, String fileName, String groupName, long timestamp, int userOrder) {
        this.id = id;
        this.selected = selected;
        this.enabled = enabled;
        this.deleted = deleted;
        this.note = note;
        this.fileName = fileName;
        this.groupName = groupName;
        this.timestamp = timestamp;
        this.userOrder = userOrder;
    }
}
