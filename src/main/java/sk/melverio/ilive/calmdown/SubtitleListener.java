/*
 * Callback through which code can set the host toolbar's subtitle.
 */
package sk.melverio.ilive.calmdown;

public interface SubtitleListener {
    void setSubtitle (String value);
}
