/*
 * Holds the database cursor behind the diary pager. It holds the rows of table DIARY sorted by
 * YYYYMMDD ascending, so a position is an entry's rank in date order, and reads the entry at a
 * position through DatabaseHelper. The constructor posts the first load to the main thread. Until
 * that load ends, loadState keeps the count at zero and entries null, and when it ends it sets the
 * refresh signal the fragment observes. Deletes go through DatabaseHelper followed by
 * reloadCursor, which reuses the open database, and warnings are sent through the messages
 * LiveData as type;title;text strings.
 */
package sk.melverio.ilive.mydiary.pages;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import datetime.DateUtils;
import app.text.TextUtils;

import sk.melverio.ilive.R;
import sk.melverio.ilive.database.DatabaseHelper;
import sk.melverio.ilive.database.model.DiaryEntry;

public class DiaryViewModel extends AndroidViewModel {

    //region Variables
    /**
     * Aplikacia
     */
    protected Application application = null;

    /**
     * Stav nacitavania databazy
     * 0 - nenacitane
     * 1 - nacitavanie
     * 2 - nacitane
     */
    private int loadState = 0;

    /**
     * Databaza
     */
    private SQLiteDatabase database = null;

    /**
     * Cursor
     */
    private Cursor cursor = null;
    //endregion

    //region [Refresh Signal]
    /**
     * MutableLiveData na aktualizovanie zobrazenych zaznamov
     */
    protected MutableLiveData<Boolean> refreshSignal;
    /**
     * Getter pre MutableLiveData na aktualizovanie zobrazenych zaznamov
     * @return
     */
    public MutableLiveData<Boolean> getRefreshSignal() {
        // Created on first use, so the fragment's observe call and the later load share one
        // instance.
        if (refreshSignal == null) {
            refreshSignal = new MutableLiveData<Boolean>();
        }
        return refreshSignal;
    }
    //endregion


    //region Public Methods

    public int getCount()
    {
        // Zero while loading, after a failed load, and for an empty table.
        if (loadState != 2) return 0;
        if ((cursor == null) || (cursor.getCount() <= 0)) return 0;
        return cursor.getCount();
    }

    public int findPositionBeforeDate (String yyyymmdd) {
        if (getCount() == 0) return -1;

        // Walks from the end toward the start, newest date first, so the first key numerically at
        // or below the query is the latest entry on or before that day. With keys A < B and a
        // query between them, A's position is returned.
        for (int i = cursor.getCount(); i >= 0; i--)
        {
            DiaryEntry entry = getEntry(i);
            if (entry != null) {
                if (Integer.parseInt(entry.dateKey) <= Integer.parseInt(yyyymmdd)) return i;
            }
        }
        return -1;
    }

    public int findPositionForDate(long timestamp) {
        if (getCount() == 0) return -1;

        String yyyymmdd = DateUtils.formatDateCompact(timestamp);

        // Compares compact date keys, so any time on the same day matches; searching from the end
        // returns the last such entry.
        for (int i = cursor.getCount(); i >= 0; i--)
        {
            DiaryEntry entry = getEntry(i);
            if (entry != null) {
                if (entry.dateKey.equals(yyyymmdd)) return i;
            }
        }
        return -1;
    }

    public int findPositionByDateKey(String yyyymmdd) {
        if (getCount() == 0) return -1;

        // The same walk as findPositionForDate, but with a key that is already built.
        for (int i = cursor.getCount(); i >= 0; i--)
        {
            DiaryEntry entry = getEntry(i);
            if (entry != null) {
                if (entry.dateKey.equals(yyyymmdd)) return i;
            }
        }
        return -1;
    }

    public int findPositionContaining(String sequence, int nextDiff) {
        if (getCount() == 0) return -1;

        // Both the query and each entry's text lose diacritics and are lower-cased, so matches
        // ignore accents and case.
        sequence = TextUtils.removeDiacritics(sequence).toLowerCase();
        int index = 0;
        for (int i = cursor.getCount(); i >= 0; i--)
        {
            DiaryEntry entry = getEntry(i);
            if (entry != null) {
                String s = TextUtils.removeDiacritics(entry.text).toLowerCase();
                if (s.contains(sequence)) {
                    // index counts the matches already passed. With matches at positions 7, 4 and
                    // 2, nextDiff 1 returns 4.
                    if (index == nextDiff) {
                        return i;
                    } else {
                        index++;
                    }
                }
            }
        }
        return -1;
    }


    public DiaryEntry getEntry (int position)
    {
        DiaryEntry b = null;
        // Returns null until the first load has finished.
        if (loadState == 2) {
            b = DatabaseHelper.readDiaryRecord(cursor, position);
        }
        return b;
    }

    //endregion

    //region [Messages]
    /**
     * Spravy
     */
    protected MutableLiveData<String> messages;

    /**
     * Vymaze text spravy
     */
    public void clearMessage () {
        if (messages == null) {
            messages = new MutableLiveData<String>();
        }
        // Set to empty rather than null, and the fragment's observer ignores empty messages.
        messages.setValue("");
    }

    /**
     * Zmaze vsetky zaznamy dennika
     */
    public void deleteAll () {
        // Reloads with the refresh signal so observers rebuild the pages.
        DatabaseHelper.deleteAllDiaryRecords(application);
        reloadCursor(true);
    }

    /**
     * Zmaze zaznamy starsie ako zadany cas
     */
    public void deleteOlder (long timestamp) {
        DatabaseHelper.deleteDiaryOlderThan(application, timestamp);
        reloadCursor(true);
    }



    /**
     * Getter spravy
     * @return
     */
    public MutableLiveData<String> getMessages() {
        if (messages == null) {
            messages = new MutableLiveData<String>();
        }
        return messages;
    }
    //endregion

    //region Life Cycle
    public DiaryViewModel (Application application) {
        super(application);
        this.application = getApplication();
        // Posted so the load runs after the current main-thread task, during which the creating
        // fragment registers its observers and so creates both LiveData objects.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                reloadCursorState();
            }
        });
    }

    private void reloadCursorState () {
        // State 1 makes getCount and getEntry act as not loaded while the old cursor and database
        // are closed and reopened.
        loadState = 1;
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        if (database != null) {
            database.close();
            database = null;
        }

        try {
            DatabaseHelper dbh = new DatabaseHelper(application);
            database = dbh.getReadableDatabase();
            // Ascending date order fixes what a position means for every lookup and for the pager.
            cursor = database.query("DIARY", null, null, null, null, null, "YYYYMMDD ASC");
        } catch (SQLiteException e) {
            // The warning uses the W;Warning;text format, which the fragment turns into a warning
            // dialog.
            messages.setValue("W;Warning;" + application.getResources().getString(R.string.warning_message_database_unavailable));
        }
        // State 2 is set even after a failure; getCount then sees a null cursor and reports zero.
        loadState = 2;
        refreshSignal.setValue(true);
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Closes the cursor and database when the owning fragment is gone for good.
        if (cursor != null) {
            cursor.close();
        }
        if (database != null) {
            database.close();
        }
    }

    public void reloadCursor (boolean refreshView) {
        // Without an open database, as after a failed or unfinished first load, nothing is
        // reloaded.
        if (database == null) return;
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }

        try {
            cursor = database.query("DIARY", null, null, null, null, null, "YYYYMMDD ASC");
        } catch (Throwable t) {
            // A failed query leaves no cursor, so the count becomes zero.
            cursor = null;
        }
        // Callers that notify the adapter themselves pass false, as addEntry does before jumping
        // to the new page.
        if (refreshView) {
            refreshSignal.setValue(true);
        }

    }

    //endregion

}
