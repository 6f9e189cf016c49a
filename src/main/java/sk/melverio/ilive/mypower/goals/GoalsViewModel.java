/*
 * Keeps one cursor over the GOALS table, filtered by the ENABLED flag and ordered by USERORDER,
 * and serves goals to the list by position. Every write (swap, archive, delete or reset) is
 * followed by a cursor reload so that positions match the database, and then a LiveData event
 * tells the fragment which adapter notification to run. The first load is posted to the main
 * looper from the constructor. It uses dataChangedData and messageData directly, so their lazy
 * getters must already have been called; the fragment's observeViewModel does this in the same
 * main-thread pass. A search hit stays marked as pending until a 5-second timer clears it.
 */
package sk.melverio.ilive.mypower.goals;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import app.text.TextUtils;
import sk.melverio.ilive.R;
import sk.melverio.ilive.database.DatabaseHelper;
import sk.melverio.ilive.database.model.Goal;

/**
 * View model for Goals.
 */


public class GoalsViewModel extends AndroidViewModel {

    protected Application application = null;

    /**
     * 0 means not loaded, 1 loading, 2 loaded; getGoal and getGoalCount return null or 0 until the
     * state is 2.
     */
    private int state = 0;
    private SQLiteDatabase database = null;
    private Cursor cursor = null;
    /**
     * The target row of the popup menu actions; pendingPosition is the search hit that is
     * currently marked.
     */
    private Integer selectedPosition = null;
    private Integer pendingPosition = null;
    private boolean archived = false;
    /**
     * Runs the 5-second timer that clears the search marker, on the main thread.
     */
    private final Handler selectHandler = new Handler(Looper.getMainLooper());

    protected MutableLiveData<String> messageData;
    protected MutableLiveData<Boolean> dataChangedData;
    protected MutableLiveData<Integer> itemChangedData;
    protected MutableLiveData<Integer> itemRemovedData;
    protected MutableLiveData<Boolean> itemAddedData;

    public GoalsViewModel(Application aApplication) {
        super(aApplication);

        application = getApplication();

        // Posting defers loading until after the current main-thread work, so the fragment has
        // attached its observers first.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadGoals();
            }
        });

    }

    private void onDelayedSelect() {
        selectPending();
    }

    private void loadGoals() {
        state = 1;

        // Closes any earlier cursor and database before opening them again.
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }

        if (database != null) {
            database.close();
            database = null;
        }

        try {
            DatabaseHelper dbHelper = new DatabaseHelper(application);
            database = dbHelper.getReadableDatabase();
            // ENABLED is compared with 1 for active goals and 0 for archived ones; for example,
            // archived true queries for "0".
            cursor = database.query(
                    "GOALS",
                    null,
                    "ENABLED = ?",
                    new String[] {Integer.toString(archived ? 0 : 1)},
                    null,
                    null,
                    "USERORDER ASC");

        } catch (SQLiteException e) {
            // When the query fails, the cursor stays null; the state still becomes 2, the count is
            // 0, and the warning is shown as a dialog.
            messageData.setValue("W;Warning;" + application.getResources().getString(R.string.warning_message_database_unavailable));
        }

        state = 2;
        dataChangedData.setValue(true);
    }

    public void notifyGoalAdded() {
        reloadCursor(false);
        itemAddedData.setValue(true);
    }


    public void reloadAndNotifyChanged(int aPosition) {
        reloadCursor(false);
        itemChangedData.setValue(aPosition);
    }


    /**
     * Returns quietly before the first load because the database is still null; a failed query
     * leaves the cursor null, so the list count is 0.
     */
    public void reloadCursor(boolean aNotifyDataChanged) {

        if (database == null) return;

        if (cursor != null) {
            cursor.close();
            cursor = null;
        }

        try {
            cursor = database.query(
                    "GOALS",
                    null,
                    "ENABLED = ?",
                    new String[] {Integer.toString(archived ? 0 : 1)},
                    null,
                    null,
                    "USERORDER ASC");
        } catch (Throwable e) {
            cursor = null;
        }

        if (aNotifyDataChanged) {
            dataChangedData.setValue(true);
        }
    }

    public void setGoalArchived(Goal aGoal, boolean aArchive) {
        // Flipping enabled moves the goal out of the current filter, so it is reported as removed
        // at the selected position.
        aGoal.enabled = !aArchive;
        DatabaseHelper.updateGoal(application, aGoal);
        reloadCursor(false);
        itemRemovedData.setValue(selectedPosition);
    }

    /**
     * Clears any earlier marker first, so its row is rebound without the icon. The new hit is then
     * marked and the timer is restarted. For example, a hit at 3 followed within 5 s by a hit at 7
     * unmarks row 3, marks row 7 and leaves a single timer running.
     */
    public void selectPosition(Integer aPosition) {

        if (pendingPosition != null) {
            selectPending();
        }

        pendingPosition = aPosition;
        reloadAndNotifyChanged(aPosition);
        // Drops the earlier timer so only the newest hit's 5 s countdown runs.
        selectHandler.removeCallbacksAndMessages(null);
        selectHandler.postDelayed(() -> onDelayedSelect(), 5000) ;
    }

    public void setSelectedPosition(Integer aPosition) {
        selectedPosition = aPosition;
    }

    public void setArchived(boolean aArchived){
        archived = aArchived;
        // Reloads the cursor with the other ENABLED filter and sends a full data-changed event.
        reloadCursor(true);
    }

    /**
     * Exchanges the USERORDER values of two rows. For example, orders 4 and 5 become 5 and 4. The
     * reload makes the next swap in a drag see the new order.
     */
    public void swapGoalOrder(int aIndex1, int aIndex2) {

        Goal goal1 = getGoal(aIndex1);
        Goal goal2 = getGoal(aIndex2);

        int id2UserOrder = goal2.userOrder;

        ContentValues values = new ContentValues();
        values.put("USERORDER",goal1.userOrder);
        database.update(
                "GOALS",
                values,
                "_id = ?",
                new String[]{Integer.toString(goal2.id)});

        // The same ContentValues is reused, and this put replaces the first USERORDER value.
        values.put("USERORDER", id2UserOrder);
        database.update(
                "GOALS",
                values,
                "_id = ?",
                new String[]{Integer.toString(goal1.id)});

        // reload cursor
        reloadCursor(false);
    }

    @Override
    public void onCleared() {
        super.onCleared();

        // Releases the cursor and database when the view model is destroyed.
        if (cursor != null) {
            cursor.close();
        }

        if (database != null) {
            database.close();
        }
    }
    
    public void selectPending() {

        try {
            Integer pending = pendingPosition;
            // The field is cleared before the rebind, so the bind finds no pending row and hides
            // the icon.
            pendingPosition = null;

            if (pending != null) {
                reloadAndNotifyChanged(pending);
            }

        } catch (Exception ex) {
        }
    }

    public void clearSelectedPosition() {
        selectedPosition = null;
    }

    /**
     * Clears message
     */
    public void clearMessage() {
        // Sets the empty string, which the fragment's observer ignores.
        if (messageData == null) messageData = new MutableLiveData<>();
        messageData.setValue("");
    }

    public void deleteGoal(Integer aPosition) {

        // A null position does nothing; otherwise the selection is cleared before the row is
        // deleted.
        if (aPosition == null) return;
        clearSelectedPosition();

        Goal goal = getGoal(aPosition);

        // getGoal returns null before loading, and then nothing is deleted or reported.
        if (goal != null) {
            DatabaseHelper.deleteGoalRecordById(application, goal.id);
            reloadCursor(false);
            itemRemovedData.setValue(aPosition);
        }
    }

    /**
     * Returns data changed observer.
     * @return Observer.
     */
    public MutableLiveData<Boolean> getDataChangedData() {
        // Created on first request; loadGoals relies on this having already happened.
        if (dataChangedData == null) {
            dataChangedData = new MutableLiveData<>();
        }
        return dataChangedData;
    }

    public MutableLiveData<Boolean> getItemAddedData() {
        if (itemAddedData == null) {
            itemAddedData = new MutableLiveData<>();
        }
        return itemAddedData;
    }

    /**
     * Returns item changed observer.
     * @return Observer.
     */
    public MutableLiveData<Integer> getItemChangedData() {
        if (itemChangedData == null) {
            itemChangedData = new MutableLiveData<>();
        }
        return itemChangedData;
    }

    /**
     * Returns item removed observer.
     * @return Observer.
     */
    public MutableLiveData<Integer> getItemRemovedData() {
        if (itemRemovedData == null) {
            itemRemovedData = new MutableLiveData<>();
        }
        return itemRemovedData;
    }

    /**
     * Returns list item count.
     * @return List item count.
     */
    public int getGoalCount() {

        // The count is 0 until loading has finished or when no cursor is open.
        if (state != 2) return 0;
        if (cursor == null) return 0;
        if (cursor.getCount() == 0) return 0;

        return cursor.getCount();
    }

    /**
     * Searches the goal.
     * @param aText Searched string.
     * @param aOccurrence Number of occurrence to find.
     * @return Index of found record or -1.
     */
    public int searchGoal(String aText, final int aOccurrence) {

        // The match ignores diacritics and case and checks title or text. For example, with
        // matches at rows 2 and 5, occurrence 0 returns 2, occurrence 1 returns 5 and occurrence 2
        // returns -1.
        int foundTimes = 0;

        // clear already selected item
        selectPosition(-1);

        if (getGoalCount() == 0) {
            return -1;
        }

        // clear diacritics and to lowercase
        String text = TextUtils.removeDiacritics(aText).toLowerCase();

        for (int i = 0; i < cursor.getCount(); i++) {
            Goal goal = getGoal(i);

            if (goal == null) continue;

            if ((TextUtils.removeDiacritics(goal.title).toLowerCase().contains(text))
                    || (TextUtils.removeDiacritics(goal.text).toLowerCase().contains(text))){
                if (foundTimes == aOccurrence) {
                    selectPosition(i);
                    return i;
                }
                foundTimes++;
            }
        }
        return -1;
    }

    /**
     * Get the record of goal at position.
     * @param aPosition Position of item.
     * @return Goal record or null.
     */
    public Goal getGoal(int aPosition) {
        // Reading is blocked until the load has finished.
        if (state != 2) return null;
        return DatabaseHelper.readGoal(cursor, aPosition);
    }

    /**
     * Returns position selected with delay.
     * @return Pending position.
     */
    public Integer getPendingPosition() {
        return  pendingPosition;
    }

    /**
     * Returns selected position.
     * @return Selected position.
     */
    public Integer getSelectedPosition() {
        return  selectedPosition;
    }

    /**
     * Returns message observer.
     * @return Observer.
     */
    public MutableLiveData<String> getMessageData() {
        if (messageData == null) messageData = new MutableLiveData<>();
        return messageData;
    }

    /**
     * Resets goals to default.
     */
    public void resetGoals() {
        // Writes the default goals and then reloads the cursor with a full data-changed event.
        DatabaseHelper.loadDefaultGoals(application);
        reloadCursor(true);
    }

}
