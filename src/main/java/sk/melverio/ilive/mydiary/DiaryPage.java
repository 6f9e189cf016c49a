/*
 * Actions the diary activity sends to whichever tab is showing: search at a match index, add, and
 * delete by age or all.
 */
package sk.melverio.ilive.mydiary;

public interface DiaryPage {
    void search(String text, int matchIndex);

    void addEntry();

    void deleteOlderThan(long time);
    void deleteAll();


}
