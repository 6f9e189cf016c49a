/*
 * Holds the safety plan list as a cursor over the SAFETYPLAN table sorted by USERORDER, plus
 * LiveData events that the screen observes. The constructor posts loadPlan to the main thread,
 * which opens the database, runs the query and fires loadedEvent. Later deletes, resets, reorders
 * and notifications requery through refreshCursor and then fire their own event. Each event field
 * is created only by its getter, so the screen must fetch an event before the method that sets it
 * runs, and getLoadedEvent and getErrorMessage before the posted load. The database and cursor
 * stay open until onCleared.
 */
package sk.melverio.ilive.mysafety.plan;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import sk.melverio.ilive.R;
import sk.melverio.ilive.database.DatabaseHelper;
import sk.melverio.ilive.database.model.SafetyPlanRecord;

public class SafetyPlanViewModel extends AndroidViewModel {

//======================================================================================================================
//                                                       Attributes
//======================================================================================================================

    protected Application application = null;


    /**
     *  @loadState Loading state
     *  0: not started
     *  1: loading
     *  2: finished: loaded and finished
     */
    private int loadState = 0;

    /**
     * Opened by loadPlan and reused by refreshCursor and swapItems; it is null if opening failed.
     */
    private SQLiteDatabase database = null;
    /**
     * Rows in display order; getCount and getItem read from it, and each refresh replaces it.
     */
    private Cursor cursor = null;

    private Integer selectedId = null;

    protected MutableLiveData<Boolean> loadedEvent;
    protected MutableLiveData<Boolean> finishedEvent;
    protected MutableLiveData<Integer> positionEvent;
    protected MutableLiveData<Integer> deletedEvent;
    /**
     * Messages are semicolon-separated fields, as in the "W;Warning;" prefix that loadPlan sends.
     */
    protected MutableLiveData<String> errorMessage;

//======================================================================================================================
//                                                 Methods - Constructors
//======================================================================================================================

    public SafetyPlanViewModel(Application application) {
        super(application);
        this.application = getApplication();
        // načítať zoznam plánov
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadPlan();
            }
        });
    }

//======================================================================================================================
//                                                      Methods - Private
//======================================================================================================================

    /**
     *  Loads safety plan items
     */
    private void loadPlan() {
        loadState = 1;
        // Any earlier cursor and database are closed first, so a reload does not leave them open.
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        if (database != null) {
            database.close();
            database = null;
        }
        // On SQLiteException the error is posted, but the state still becomes finished and
        // loadedEvent still fires, so getCount reports 0 with a null cursor. If the database
        // itself failed to open, it stays null and every later refreshCursor returns at once.
        try {
            database = (new DatabaseHelper(application)).getReadableDatabase();
            cursor = database.query("SAFETYPLAN", null, null, null, null, null, "USERORDER ASC");
        }
        catch (SQLiteException exception) {
            errorMessage.setValue("W;Warning;" + application.getResources().getString(R.string.warning_message_database_unavailable));
        }
        loadState = 2;
        loadedEvent.setValue(Boolean.TRUE);
    }

//======================================================================================================================
//                                                      Methods - Overrides
//======================================================================================================================

    @Override
    public void onCleared() {
        super.onCleared();
        // Releases the cursor and database held since loadPlan; either may be null if loading
        // failed.
        if (cursor != null) {
            cursor.close();
        }
        if (database != null) {
            database.close();
        }
    }

//======================================================================================================================
//                                                      Methods - Getters & Setters
//======================================================================================================================

    public MutableLiveData<Boolean> getLoadedEvent() {
        if (loadedEvent == null) {
            loadedEvent = new MutableLiveData<Boolean>();
        }
        return loadedEvent;
    }

    public MutableLiveData<Boolean> getFinishedEvent() {
        if (finishedEvent == null) {
            finishedEvent = new MutableLiveData<Boolean>();
        }
        return finishedEvent;
    }

    public MutableLiveData<Integer> getPositionEvent() {
        if (positionEvent == null) {
            positionEvent = new MutableLiveData<Integer>();
        }
        return positionEvent;
    }

    public MutableLiveData<Integer> getDeletedEvent() {
        if (deletedEvent == null) {
            deletedEvent = new MutableLiveData<Integer>();
        }
        return deletedEvent;
    }

    public int getCount() {
        // Returns 0 until loading has finished and whenever the query failed, so an adapter sees
        // an empty list rather than a null cursor.
        if ((loadState == 2) && (cursor != null) && (cursor.getCount() > 0))
            return cursor.getCount();
        else
            return 0;
    }

    public SafetyPlanRecord getItem(int position) {
        // Returns null before loading finishes. Afterwards, position goes to
        // DatabaseHelper.safetyPlanRecordFromCursor on the current cursor, so it must be below
        // getCount.
        if (loadState == 2)
            return DatabaseHelper.safetyPlanRecordFromCursor(cursor, position);
        else
            return null;
    }

    public Integer getSelectedId() {
        return selectedId;
    }

    public MutableLiveData<String> getErrorMessage() {
        if (errorMessage == null) {
            errorMessage = new MutableLiveData<String>();
        }
        return errorMessage;
    }

    /**
     *  Clears the selected value.
     */
    public void clearSelection() {
        selectedId = null;
    }

//======================================================================================================================
//                                                         Methods - Public
//======================================================================================================================

    public void clearErrorMessage() {
        if (errorMessage == null) {
            errorMessage = new MutableLiveData<String>();
        }
        errorMessage.setValue("");
    }

    /**
     *  Deletes a safety plan item
     *
     * @param position Position of safety plan item to be deleted
     */
    public void deleteItem(Integer position) {
        // A null position is ignored. The record is read before refreshCursor replaces the cursor,
        // because the position refers to the old row order. deletedEvent fires only when a record
        // was found.
        if (position == null) {
           return;
        }
        clearSelection();
        SafetyPlanRecord item = getItem(position);
        if (item != null) {
            DatabaseHelper.deleteSafetyPlanRecordById(application, item.id);
            refreshCursor(false);
            deletedEvent.setValue(position);
        }
    }

    /**
     *  Loads default safety plan items
     */
    public void resetPlan() {
        // Restores the default records through DatabaseHelper, then requeries with messageLoad
        // true so observers of loadedEvent reload the whole list.
        DatabaseHelper.loadDefaultSafetyPlanRecords(application);
        refreshCursor(true);
    }

    /**
     *  Notifies that loading process is finished and the adapter can normally work
     */
    public void notifyFinished() {
        // This and notifyPosition requery without a loaded event; their own event tells the screen
        // what changed.
        refreshCursor(false);
        finishedEvent.setValue(true);
    }

    /**
     *  Notifies that edited item, which is at position, can be changed
     *  @param position
     */
     public void notifyPosition(int position) {
        refreshCursor(false);
        positionEvent.setValue(position);
    }

    /**
     *  Refreshes database cursor
     *  @param messageLoad Whether the loaded event is posted afterwards
     */
    public void refreshCursor(boolean messageLoad) {
        // Does nothing while the database is null. Any failure of the query leaves the cursor
        // null, which makes getCount return 0 until the next successful refresh.
        if (database == null) {
            return;
        }
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        try {
            cursor = database.query("SAFETYPLAN", null, null, null, null, null, "USERORDER ASC");
        }
        catch (Throwable e) {
            cursor = null;
        }
        if (messageLoad) {
            loadedEvent.setValue(true);
        }
    }

    /**
     *  Sets the selected value.
     * @param value New value
     */
    public void setSelectedId(Integer value) {
        selectedId = value;
    }

    /**
     *  Swaps safetyplan positions
     *
     * @param draggedIndex Index of dragged item
     * @param droppedIndex Index where the item is dropped
     */
    public void swapItems(int draggedIndex, int droppedIndex) {
        // Exchanges the USERORDER values of the two rows. With the dragged row at order 3 and the
        // target at 5, the target row is written 3 and the dragged row 5. Both records are read
        // before the first update, because the second write needs the target's original order.
        // Both positions must be valid rows of a loaded cursor.
        SafetyPlanRecord srcSafetyPlanRecord = getItem(draggedIndex);
        SafetyPlanRecord dstSafetyPlanRecord = getItem(droppedIndex);
        int srcItemUserorder = dstSafetyPlanRecord.userOrder;
        ContentValues values = new ContentValues();
        values.put("USERORDER", srcSafetyPlanRecord.userOrder);
        database.update("SAFETYPLAN", values, "_id = ?", new String[]{Integer.toString(dstSafetyPlanRecord.id)});
        // Putting the same key again replaces the earlier value, so one ContentValues serves both
        // updates.
        values.put("USERORDER", srcItemUserorder);
        database.update("SAFETYPLAN", values, "_id = ?", new String[]{Integer.toString(srcSafetyPlanRecord.id)});
        // Requeries so that positions follow the new USERORDER sort.
        refreshCursor(false);
    }

}
