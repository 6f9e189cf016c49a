package sk.melverio.ilive.database.model;

/**
 * A row of the MOODS table; its causes are the CAUSES rows with this MOODRECORDID.
 */
public class MoodRecord {
    public int id;
    public long timestamp;
    public boolean fromUser;
    public boolean fromSync;
    public int mood;
    public int source;
    public int change;
    public String note;

    public MoodRecord(int id, long timestamp, boolean fromUser, boolean fromSync, int mood, int source, int change, String note) {
        this.id = id;
        this.timestamp = timestamp;
        this.fromUser = fromUser;
        this.fromSync = fromSync;
        this.mood = mood;
        this.source = source;
        this.change = change;
        this.note = note;
    }
}
