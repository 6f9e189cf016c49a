/*
 * Keeps an ordered cursor over the ACTIVITIES table for a list screen and turns edits into
 * LiveData events. The constructor posts the first load to the main thread, and getCount and
 * getItem read rows only after that load has finished. Delete, toggle, refresh and reorder each
 * change rows, then requery reopens the cursor on the same open database before the matching
 * position or flag is set. The LiveData fields are created only in their getters, so the owner
 * must call those getters before any method that sets them runs.
 */
package sk.melverio.ilive.activities;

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
import sk.melverio.ilive.database.model.ActivityRecord;

/**
 * loadState is 0 before the first load, 1 while loadActivities runs and 2 afterwards, even when
 * the database could not be opened.
 */
public class ActivitiesViewModel extends AndroidViewModel {

    // view model for the activities list

    private int loadState;

    protected MutableLiveData<String> message;
    protected MutableLiveData<Boolean> dataLoaded;
    protected MutableLiveData<Boolean> refreshRequested;
    protected MutableLiveData<Integer> changedPosition;
    protected MutableLiveData<Integer> removedPosition;
    /**
     * Stays open between queries so requery can reuse it; onCleared closes it.
     */
    private SQLiteDatabase database;
    /**
     * Sorted by USERORDER ascending, so list positions map to rows in that order.
     */
    private Cursor cursor;

    protected Application application = null;

    public ActivitiesViewModel(Application application) {
        super(application);
        loadState = 0;
        database = null;
        cursor = null;
        this.application = getApplication();
        // Because the load is posted rather than run here, it starts after the constructor
        // returns, which leaves time to call the getters that create message and dataLoaded.
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            public void run() {
                loadActivities();
            }
        });
    }

    private void loadActivities() {
        // load activities from the database
        loadState = 1;
        // Closes any earlier cursor and database so a reload does not leave them open.
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        if (database != null) {
            database.close();
            database = null;
        }
        try {
            DatabaseHelper databaseHelper = new DatabaseHelper(application);
            database = databaseHelper.getReadableDatabase();
            cursor = database.query(
                    "ACTIVITIES",
                    null, null, null, null, null, "USERORDER ASC");
        } catch (SQLiteException ex) {
            // On failure the cursor stays null and getCount returns 0; the message joins a type
            // letter, a title and the text with semicolons.
            message.setValue("W;Warning;" + application.getResources().getString(R.string.warning_message_database_unavailable));
        }
        // The state reaches 2 and dataLoaded fires even after a failure, so the list shows as
        // empty rather than waiting.
        loadState = 2;
        dataLoaded.setValue(true);
    }

    @Override
    public void onCleared() {
        super.onCleared();
        if (cursor != null)
            cursor.close();
        if (database != null)
            database.close();
    }

    public void clearMessage() {
        if (message == null)
            message = new MutableLiveData<>();
        // Clearing stores an empty string, not null.
        message.setValue("");
    }

    public void deleteActivity(int pos) {
        ActivityRecord ar = getItem(pos);
        if (ar != null) {
            DatabaseHelper.deleteActivityById(application, ar.id);
            // The cursor is refreshed before removedPosition fires, so observers that read
            // getCount or getItem see the row already gone.
            requery(false);
            removedPosition.setValue(pos);
        }
    }

    public void toggleActivity(int pos) {
        ActivityRecord ar = getItem(pos);
        if (ar != null) {
            // Stores the opposite of the row's current enabled flag.
            DatabaseHelper.enableActivityById(application, ar.id, !ar.enabled);
            requery(false);
            changedPosition.setValue(pos);
        }
    }

    public MutableLiveData<Boolean> getDataLoaded() {
        if (dataLoaded == null)
            dataLoaded = new MutableLiveData<Boolean>();
        return dataLoaded;
    }

    public MutableLiveData<Boolean> getRefreshRequested() {
        if (refreshRequested == null)
            refreshRequested = new MutableLiveData<Boolean>();
        return refreshRequested;
    }

    public MutableLiveData<Integer> getChangedPosition() {
        if (changedPosition == null)
            changedPosition = new MutableLiveData<Integer>();
        return changedPosition;
    }

    public MutableLiveData<Integer> getRemovedPosition() {
        if (removedPosition == null)
            removedPosition = new MutableLiveData<Integer>();
        return removedPosition;
    }


    public int getCount() {
        // Returns 0 before the load finishes, when there is no cursor, or when the table is empty.
        if (loadState == 2 && cursor != null && cursor.getCount() > 0) {
            return cursor.getCount();
        }
        return 0;
    }

    public ActivityRecord getItem(int position) {
        ActivityRecord ar = null;
        // Returns null until the first load has finished.
        if (loadState == 2) {
            ar = DatabaseHelper.readActivity(cursor, position);
        }
        return ar;
    }

    public MutableLiveData<String> getMessage() {
        if (message == null)
            message = new MutableLiveData<>();
        return message;
    }

    public void requestRefresh() {
        requery(false);
        refreshRequested.setValue(true);
    }

    public void notifyChanged(int pos) {
        requery(false);
        changedPosition.setValue(pos);
    }

    public void requery(boolean notify) {
        // Does nothing if the first load never opened the database.
        if (database == null)
            return;
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        try {
            cursor = database.query(
                    "ACTIVITIES",
                    null, null, null, null, null, "USERORDER ASC");
        } catch (Throwable e) {
            // Any query failure leaves the cursor null, so the list counts as empty.
            cursor = null;
        }
        // Callers in this class pass false and set their own LiveData instead.
        if (notify) dataLoaded.setValue(true);
    }

    public void swapOrder(int fromPos, int toPos) {
        ActivityRecord arFrom = getItem(fromPos);
        ActivityRecord arTo = getItem(toPos);
        // Swaps the two rows' USERORDER values: with from at 3 and to at 7, the to row gets 3 and
        // the from row gets 7.
        int tmp_order = arTo.userOrder;
        ContentValues cv = new ContentValues();
        cv.put("USERORDER", arFrom.userOrder);
        database.update("ACTIVITIES",
                cv,
                "_id = ?",
                new String[]{Integer.toString(arTo.id)});
        // Putting the same key again overwrites the value held in this ContentValues.
        cv.put("USERORDER", tmp_order);
        database.update("ACTIVITIES",
                cv,
                "_id = ?",
                new String[]{Integer.toString(arFrom.id)});
        requery(false);
    }
}
