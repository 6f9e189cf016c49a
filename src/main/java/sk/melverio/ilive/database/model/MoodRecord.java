package sk.melverio.ilive.database.model;

/**
 * A row of the MOODS table; its causes are the CAUSES rows with this MOODRECORDID.
 */
public class MoodRecord {
    public int id;
    public long timestamp;
    public boolean evaluated;
    public boolean selected;
    public int mood;
    public int source;
    public int change;
    public String note;

    public MoodRecord(int id, long timestamp, boolean evaluated, boolean selected, int mood, int source, int change, String note) {
        this.id = id;
        this.timestamp = timestamp;
        this.evaluated = evaluated;
        this.selected = selected;
        this.mood = mood;
        this.source = source;
        this.change = change;
        this.note = note;
    }
}
