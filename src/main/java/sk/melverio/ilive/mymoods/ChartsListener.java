package sk.melverio.ilive.mymoods;

/**
 * Events the host activity forwards to the current "My moods" fragment (list, charts or
 * calendar). A fragment that has nothing to do for an event leaves its method empty.
 */
public interface ChartsListener {

    /**
     * A new mood was saved (the add-mood screen returned RESULT_OK).
     */
    void onRecordAdded();

    /**
     * The mood shown at this list position was edited.
     */
    void onRecordChanged(int position);

    /**
     * Reload everything from the database.
     */
    void onReloadRequested();

    /**
     * The user asked to delete all moods older than the timestamp.
     */
    void onDeleteOlderThan(long timestamp);

    /**
     * The user asked to delete all moods.
     */
    void onDeleteAllRequested();

    /**
     * A chart period was chosen, as an index into ChartPeriodManager.getPeriodLabels.
     */
    void onPeriodSelected(int period);

    /**
     * A year was chosen for the calendar.
     */
    void onYearSelected(int year);
}
