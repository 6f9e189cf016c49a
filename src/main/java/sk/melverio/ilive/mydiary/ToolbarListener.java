/*
 * Lets a page tell its host to show or hide the find-next button.
 */
package sk.melverio.ilive.mydiary;

public interface ToolbarListener {
    void setFindNextVisible(boolean visible);
}
