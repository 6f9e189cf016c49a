/*
 * Actions the host activity forwards to whichever section is shown.
 */
package sk.melverio.ilive.calmdown;

public interface CalmDownSection {
    void clear();
    void togglePlay();
    boolean handleBack();
    void undo();
}
