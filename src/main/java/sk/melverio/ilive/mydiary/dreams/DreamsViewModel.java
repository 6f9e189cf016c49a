package sk.melverio.ilive.mydiary.dreams;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import app.text.TextUtils;
import datetime.DateUtils;

import sk.melverio.ilive.R;
import sk.melverio.ilive.database.DatabaseHelper;
import sk.melverio.ilive.database.model.Dream;

/**
 * Holds one open cursor over DREAMS sorted by YYYYMMDD ascending. Page index equals cursor row, so
 * index 0 is the oldest dream and the last index is the newest.
 */
public class DreamsViewModel extends AndroidViewModel {
    /**
     * Both LiveData objects are created only by their getters or clearMessage. loadDreams and
     * reloadDreams write to them directly.
     */
    protected MutableLiveData<String> messages;
    protected MutableLiveData<Boolean> dataChanged;

    protected Application application = null;

    // The state of loading the dreams from database.
    // 0 = not loaded
    // 1 = loading dreams
    // 2 = dreams loaded
    private int state = 0;

    // The SQlite database class.
    private SQLiteDatabase db = null;

    // The cursor to move through all dreams in the database.
    // It contains all dreams in the diary.
    private Cursor cursor = null;



    /**
     * The load is posted, so it runs after the fragment's onActivityCreated has called
     * getMessages() and getDataChanged() in the same main-thread pass.
     */
    public DreamsViewModel(Application application) {
        super(application);

        this.application = getApplication();

        // load all dreams after the constructor of the ViewModel class finishes
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadDreams();
            }
        });
    }

    /**
     * This method loads all dreams from the database. It sets the state to loading (1).
     * It closes the cursor and database that may be open.
     * After opening cursor to the entire collection of dreams the state changes to loaded (2).
     * Also sets the "dataChanged" LiveData and the adapter instance can act accordingly.
     */
    private void loadDreams() {
        state = 1;

        if (cursor != null) {
            cursor.close();
            cursor = null;
        }

        if (db != null) {
            db.close();
            db = null;
        }

        // reload all dreams from the database (sorted)
        try {
            DatabaseHelper helper = new DatabaseHelper(application);
            db = helper.getReadableDatabase();
            // get all dreams records ordered by date
            cursor = db.query("DREAMS", null, null, null, null, null, "YYYYMMDD ASC");
        } catch (SQLiteException e) {
            // On failure the cursor stays null. The state still becomes 2, so getCount() returns 0
            // and the fragment shows this warning.
            messages.setValue("W;Warning;" + application.getResources().getString(R.string.warning_message_database_unavailable));
        }

        state = 2;
        dataChanged.setValue(true);
    }

    /**
     * On destroy not only super.onCleared() should be called, but also the cursor and the database should be closed.
     */
    @Override
    public void onCleared() {
        // Both the cursor and the database are closed here, because this model is their only
        // holder.
        super.onCleared();

        if (cursor != null) {
            cursor.close();
        }

        if (db != null) {
            db.close();
        }
    }

    /**
     * It refreshes the messages variable and clears its content.
     */
    public void clearMessage() {
        // An empty string is ignored by the fragment's observer, so a new observer does not show
        // the last dialog again.
        if (messages == null) messages = new MutableLiveData<>();
        messages.setValue("");
    }

    /**
     * It deletes all dream records in the DREAMS table.
     */
    public void deleteAll() {
        // deletes all dream records
        DatabaseHelper.deleteAllDreamRecords(application);
        reloadDreams(true);
    }

    /**
     * It deletes the records older than the defined timestamp.
     * @param timestamp
     *      The timestamp.
     */
    public void deleteOlder(long timestamp) {
        // remove records from database
        DatabaseHelper.deleteDreamsOlderThan(application, timestamp);
        reloadDreams(true);
    }

    public MutableLiveData<Boolean> getDataChanged()
    {
        if (dataChanged == null) dataChanged = new MutableLiveData<Boolean>();
        return dataChanged;
    }

    /**
     * It returns the number of dreams in the diary.
     * @return
     *      The number of dreams in the diary.
     */
    public int getCount() {
        // we return the number of dreams only if the initialization has finished
        if (state == 2 && cursor != null) {
            if (cursor.getCount() > 0) {
                return cursor.getCount();
            } else {
                return 0;
            }
        }
        return 0;
    }

    /**
     * It returns the index of the newest record with date not later than the searched value.
     * @param date
     *      The searched date.
     * @return
     *      The index of the newest record with date not later than the searched value
     *      or -1, if there is not such record
     */
    public int indexOfNearestDate(String date) {
        if (getCount() == 0) return -1;
        int size = cursor.getCount();
        // iterate all dreams
        // we go from the back (from the newest dreams) to the first one
        for (int i = size; i >= 0; i--) {
            // Iteration starts at size, one past the last row. The null check skips any position
            // for which no dream comes back.
            Dream dream = getDream(i);
            if (dream != null) {
                // Compact dates compare numerically, for example 20200105 <= 20200110. Scanning
                // the ascending rows backwards therefore returns the newest dream not later than
                // the date. A non-numeric date throws NumberFormatException.
                if (Integer.parseInt(dream.date) <= Integer.parseInt(date)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * It returns the index of the record with the defined date.
     * In other words, the index of specific dream (entry) or -1 if such dream does not exist.
     * @param timestamp
     *      The searched date.
     * @return
     *      The index of the record with the defined date or -1.
     */
    public int indexOfDate(long timestamp) {
        if (getCount() == 0) return -1;
        int size = cursor.getCount();
        String date = DateUtils.formatDateCompact(timestamp);
        // iterate all dreams
        // we go from the back
        for (int i = size; i >= 0; i--) {
            // Only the compact day string is compared, so the time of day in the timestamp is
            // ignored.
            Dream dream = getDream(i);
            if (dream != null) {
                if (dream.date.equals(date)) {
                    return i;
                }
            }
        }
        return -1;
    }


    /**
     * It returns the index of the dream that has defined date as String.
     * @param date
     *      The searched date in compact form (YYYYMMDD).
     * @return
     *      The index of the record with the defined date or -1.
     */
    public int indexOfDateString(String date) {
        if (getCount() == 0) return -1;
        int size = cursor.getCount();
        // iterate all dreams
        // we go from the back
        for (int i = size; i >= 0; i--) {
            Dream dream = getDream(i);
            if (dream != null) {
                if (dream.date.equals(date)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * It returns the index of occurrence (0 = first) of the searched word.
     * @param text
     *      The searched word ot phrase.
     * @param occurrence
     *      The number of occurrence, 0 = first, 1 = second etc.
     * @return
     *      The index of the record with the word (or phrase) that is on the Nth occurrence.
     */
    public int indexOfSearch(String text, int occurrence) {
        if (getCount() == 0) return -1;
        int size = cursor.getCount();
        // Both the query and each dream's fields are stripped of diacritics and lower-cased before
        // contains() is checked.
        int occurrenceIndex = 0;

        // we compare the searched words without diacritics and we ignore the case
        text = TextUtils.removeDiacritics(text).toLowerCase();

        // iterate all dreams
        // we go from the back (from the newest dreams) to the first one
        for (int i = size; i >= 0; i--) {
            Dream dream = getDream(i);
            if (dream != null) {
                // search in dream and message
                if (TextUtils.removeDiacritics(dream.dream).toLowerCase().contains(text)
                        || TextUtils.removeDiacritics(dream.message).toLowerCase().contains(text)) {
                    // we found the searched word in the dream or message
                    if (occurrenceIndex == occurrence) {
                        // Matches are counted from the newest dream backwards, so occurrence 1
                        // returns the second-newest matching dream.
                        return i;
                    } else {
                        // increase number of occurrences
                        occurrenceIndex++;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * It returns a dream from the database.
     * @param position
     *      The number of dream in the database.
     * @return
     *      The Dream object.
     */
    public Dream getDream(int position) {
        // Returns null until loadDreams has set state 2.
        if (state == 2) {
            // the diary state is fully loaded
            return DatabaseHelper.readDreamRecord(cursor, position);
        }
        return null;
    }

    public MutableLiveData<String> getMessages()
    {
        if (messages == null) messages = new MutableLiveData<String>();
        return messages;
    }

    /**
     * It reloads the dreams from database.
     */
    public void reloadDreams(boolean notifyDatachanged) {
        // if there is no database than return
        if (db == null) return;

        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        // A failed query leaves the cursor null, so getCount() reports 0 rather than rows from the
        // closed cursor.
        try {
            cursor = db.query("DREAMS", null, null, null, null, null, "YYYYMMDD ASC");
        } catch (Throwable w) {
            cursor = null;
        }

        // With false, the caller must notify the adapter itself, as saveNewDream does.
        if (notifyDatachanged) dataChanged.setValue(true);

    }



}
