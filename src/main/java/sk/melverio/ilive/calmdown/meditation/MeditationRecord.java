package sk.melverio.ilive.calmdown.meditation;

import java.io.Serializable;

/**
 * One meditation button: what it shows and where its texts come from. Passed to
 * MeditationActivity as an intent extra, hence Serializable.
 */
public class MeditationRecord implements Serializable {
    public int id;
    /**
     * 1 spiritual practice, 2 meditation, 3 relaxation practice, 4 panic attack.
     */
    public int type;
    public String label;
    public String description;
    public String shortText;
    /**
     * Zip assets read by ZipAssetReader; null when the text has no asset.
     */
    public String shortAssetName;
    public String fullAssetName;
    public String fullText;
    public int imageRes;
    public int order;

    public MeditationRecord(int id, int type, String label, String description, String shortText,
                            String shortAssetName, String fullAssetName, String fullText, int imageRes, int order) {
        this.id = id;
        this.type = type;
        this.label = label;
        this.description = description;
        this.shortText = shortText;
        this.shortAssetName = shortAssetName;
        this.fullAssetName = fullAssetName;
        this.fullText = fullText;
        this.imageRes = imageRes;
        this.order = order;
    }
}
