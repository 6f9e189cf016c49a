package sk.melverio.ilive.mysafety.avoid;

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
import sk.melverio.ilive.database.model.Avoid;

/**
 * View model holding the avoid records.
 *
 */

public class AvoidViewModel extends AndroidViewModel {

    /**
     * Set from getApplication() in the constructor and used as the context for opening the
     * database and reading strings.
     */
    protected Application application = null;

    // State: 0 initial, 1 loading, 2 loaded
    private int state = 0;

    // Model live data
    protected MutableLiveData<String> message;
    protected MutableLiveData<Boolean> dataChanged;
    protected MutableLiveData<Integer> itemSelected;
    protected MutableLiveData<Integer> itemDeleted;
    protected MutableLiveData<Boolean> finishRequested;

    /**
     * The view model owns this database and cursor. loadCursor replaces them and onCleared closes
     * them. Rows come ordered by USERORDER ascending, so positions passed to getItem and swapOrder
     * are positions in that order.
     */
    private SQLiteDatabase database = null;
    private Cursor cursor = null;
    private Integer pendingPosition = null;
    private Integer scheduledPosition = null;
    private final Handler scheduleHandler = new Handler(Looper.getMainLooper());

    public AvoidViewModel(Application app) {
        super(app);
        application = getApplication();

        // Initiate loading cursor
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadCursor();
            }
        });

    }

    /**
     * Internal use
     */
    private void runScheduled() {
        flushScheduled();
    }

    /**
     * Load cursor
     * sets state to loading
     * sets state to loaded at end
     */
    private void loadCursor() {
        // While state is 1, getItem returns null and getCount returns 0.
        state = 1;

        // The old cursor is closed before its database, so nothing from a previous load stays
        // open.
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
                    "AVOID", // table name
                    null, // columns
                    null, // where
                    null, // where args
                    null, // group by
                    null, // having
                    "USERORDER ASC"); // order by
        } catch (SQLiteException e) {
            // The message is a type letter, a title and the text, joined by semicolons. After a
            // failure the cursor stays null.
            message.setValue("W;Warning;" + application.getResources().getString(R.string.warning_message_database_unavailable));
        }

        // The state becomes loaded even after a failure. getCount checks for a null cursor, so the
        // list then reads as empty.
        state = 2;
        dataChanged.setValue(true);
    }


    /**
     * Request exiting the activity
     */
    public void requestClose() {
        // The rows are requeried before observers react, so they see current data.
        reloadCursor(false);
        finishRequested.setValue(true);
    }

    /**
     * Has request of selecting an item
     * @param p position to select
     */
    public void selectItem(int p) {
        reloadCursor(false);
        itemSelected.setValue(p);
    }


    /**
     * Reload data
     * loads data quickly - no refresh notification by default
     * notifies of data loaded when flag notify is set to true
     * @param notify - whether to notify of data loaded
     */
    public void reloadCursor(boolean notify) {
        // A requery needs the database opened by loadCursor. Before that, or after a failed open,
        // this does nothing.
        if (database == null) {
            return;
        }
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        try {
            cursor = database.query(
                    "AVOID", // table name
                    null, // columns
                    null, // where
                    null, // where args
                    null, // group by
                    null, // having
                    "USERORDER ASC"); // order by
        } catch (final Throwable e) {
            // Any query failure leaves the list empty (getCount 0) and does not propagate.
            cursor = null;
        }

        if (notify) {
            // Notify of all data loaded
            dataChanged.setValue(true);
        }
    }


    /**
     * Selects a record and schedules it to be selected again in 5 seconds
     * @param position - position to select
     */
    public void scheduleSelect(Integer position) {
        // When existing scheduled value, run it before scheduling a new one
        if (scheduledPosition != null) {
            flushScheduled();
        }

        // The position is stored before selecting, so getScheduledPosition already reports it
        // during the selection.
        scheduledPosition = position;
        selectItem(position);

        // After 5000 ms the stored position is selected again, if it has not already been flushed,
        // and then cleared. An earlier scheduled run is cancelled, so it cannot clear the new
        // position early.
        scheduleHandler.removeCallbacksAndMessages(null);
        scheduleHandler.postDelayed(() -> runScheduled(), 5000);
    }


    /**
     * Sets pending position
     */
    public void setPendingPosition(Integer position) {
        pendingPosition = position;
    }


    /**
     * Swap user defined order of two items
     * @param fromPosition position of the first item
     * @param toPosition position of the second item
     */
    public void swapOrder(int fromPosition, int toPosition) {
        Avoid first = getItem(fromPosition);
        Avoid second = getItem(toPosition);
        // second's order is saved before values is reused. For example, with orders 3 (first) and
        // 7 (second), second gets 3 first and then first gets 7. The second put overwrites the
        // first value.
        int secondOrder = second.userOrder;
        ContentValues values = new ContentValues();
        values.put("USERORDER", first.userOrder);

        database.update(
                "AVOID",
                values,
                "_id = ?",
                new String[] { Integer.toString(second.id)}
                );
        values.put("USERORDER", secondOrder);
        database.update(
                "AVOID",
                values,
                "_id = ?",
                new String[] { Integer.toString(first.id)}
        );
        // Requery so the positions follow the new order.
        reloadCursor(false);
    }


    /**
     * Called when the model is cleared
     */
    @Override
    public void onCleared() {
        super.onCleared();
        if (cursor != null) {
            cursor.close();
        }
        if (database != null) {
            database.close();
        }
    }

    /**
     * Flush scheduled position
     */
    public void flushScheduled() {
        try {
            // The position is read and cleared before selecting, so each scheduled position is
            // selected at most once. Exceptions from the selection are dropped.
            Integer p = scheduledPosition;
            scheduledPosition = null;
            if (p != null) {
                selectItem(p);
            }
        } catch (final Exception e) {
        }
    }


    /**
     * Clears pending position
     */
    public void clearPendingPosition() {
        pendingPosition = null;
    }


    /**
     * Clear message
     */
    public void clearMessage() {
        // Creates the live data if getMessage has not been called yet.
        if (message == null) {
            message = new MutableLiveData<>();
        }
        message.setValue("");
    }


    /**
     * Delete selected item
     * @param position position of the item to delete
     */
    public void deleteItem(Integer position) {
        if (position == null) {
            return;
        }

        // Clear pending position marker
        clearPendingPosition();

        // getItem returns null unless the data is loaded, and then nothing is deleted.
        Avoid i = getItem(position);
        if (i == null) {
            return;
        }
        // Delete
        DatabaseHelper.deleteAvoidById(application, i.id);
        // The cursor is reloaded before itemDeleted is posted, so observers see the shorter list.
        reloadCursor(false);
        itemDeleted.setValue(position);
    }


    /**
     * Returns live data data changed. Creates if not exists
     * @return MutableLiveData<Boolean>
     */
    public MutableLiveData<Boolean> getDataChanged() {
        if (dataChanged == null) {
            dataChanged = new MutableLiveData<>();
        }
        return dataChanged;
    }


    /**
     * Returns live data finish requested. Creates if not exists
     * @return MutableLiveData<Boolean>
     */
    public MutableLiveData<Boolean> getFinishRequested() {
        if (finishRequested == null) {
            finishRequested = new MutableLiveData<>();
        }
        return finishRequested;
    }

    /**
     * Returns live data item selected. Creates if not exists
     * @return MutableLiveData<Integer>
     */
    public MutableLiveData<Integer> getItemSelected() {
        if (itemSelected == null) {
            itemSelected = new MutableLiveData<>();
        }
        return itemSelected;
    }

    /**
     * Returns live data item deleted. Creates if not exists
     * @return MutableLiveData<Integer>
     */
    public MutableLiveData<Integer> getItemDeleted() {
        if (itemDeleted == null) {
            itemDeleted = new MutableLiveData<>();
        }
        return itemDeleted;
    }

    /**
     * Count of loaded items
     * @return number of all items currently available
     */
    public int getCount() {
        // Returns 0 unless the data is loaded and a cursor exists.
        return state == 2 && cursor != null && cursor.getCount() > 0 ? cursor.getCount() : 0;
    }


    /**
     * Searches the list for the n-th item matching the text
     * scheduleSelect is set to the found position
     * @param textFind - string to find in the item texts
     * @param index - n-th matching
     * @return array index or -1 when not found
     */
    public int findNthMatch(final String textFind, int index) {
        // Selecting -1 first flushes any earlier scheduled position. If nothing matches, -1 stays
        // scheduled and selected.
        scheduleSelect(-1);
        int count = getCount();
        if (count == 0) {
            return -1;
        }

        // Save count of matches
        int found = 0;
        // The search text and the fields are both stripped of diacritics and lowercased, so
        // matching ignores case and accents.
        String outerTextFind = TextUtils.removeDiacritics(textFind).toLowerCase();

        for (int i = 0; i < cursor.getCount(); i++) {
            Avoid avoid = getItem(i);

            if (avoid == null) {
                continue;
            }

            if (
                    TextUtils.removeDiacritics(avoid.title).toLowerCase().contains(outerTextFind)  ||
                    TextUtils.removeDiacritics(avoid.text).toLowerCase().contains(outerTextFind)  ||
                    TextUtils.removeDiacritics(avoid.experience).toLowerCase().contains(outerTextFind)
            ) {
                // index counts matches from 0. For example, with matches at rows 2 and 5, index 1
                // returns 5.
                if (found == index) {
                    // a new request
                    scheduleSelect(i);
                    return i;
                }
                found++;
            }
        }
        return -1;
    }


    /**
     * Gets item of index
     * @param i - asking index
     * @return Avoid or null
     */
    public Avoid getItem(final int i) {
        if (state == 2) {
            return DatabaseHelper.readAvoid(cursor, i);
        }
        return null;
    }

    /**
     * Gets current scheduled position
     * @return Integer
     */
    public Integer getScheduledPosition() {
        return scheduledPosition;
    }

    /**
     * Gets current pending position
     * @return Integer
     */
    public Integer getPendingPosition() {
        return pendingPosition;
    }


    /**
     * Gets current message
     * @return MutableLiveData<String>
     */
    public MutableLiveData<String> getMessage() {
       if (message == null) {
            message = new MutableLiveData<>();
       }
        return message;
    }

    /**
     * Resets avoid records in the database and reloads them with notification
     */
    public void clearAll() {
        // After the defaults are loaded, the reload notifies so observers redraw the whole list.
        DatabaseHelper.loadDefaultAvoid(application);

        reloadCursor(true);
    }

}
