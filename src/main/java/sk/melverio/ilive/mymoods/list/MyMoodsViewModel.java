/*
 * Owns a database handle and a cursor over the MOODS table, sorted by _id descending, and serves
 * its rows to the list adapter by position. A state counter marks not opened (0), loading (1) and
 * loaded (2), and counts and records are served only when loaded. Every change, whether a delete
 * or an add or edit made elsewhere, first requeries the cursor and then reports through one of
 * five lazily created LiveData fields. The selected row position is also kept here between the
 * popup menu and its actions.
 */
package sk.melverio.ilive.mymoods.list;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import sk.melverio.ilive.R;
import sk.melverio.ilive.appwidget.WidgetHelper;
import sk.melverio.ilive.database.DatabaseHelper;
import sk.melverio.ilive.database.model.MoodRecord;

public class MyMoodsViewModel extends AndroidViewModel
{
    private SQLiteDatabase database = null;
    private Cursor cursor = null;
    private Integer selectedPosition = null;
    private int state = 0;
    protected MutableLiveData<String> messageLiveData;
    protected MutableLiveData<Boolean> refreshLiveData;
    protected MutableLiveData<Integer> changedItemLiveData;
    protected MutableLiveData<Integer> removedItemLiveData;
    protected MutableLiveData<Boolean> insertedLiveData;
    protected Application application = null;

    public MyMoodsViewModel(Application app)
    {
        super(app);
        application = getApplication();

        // Opening is posted to the main looper, so it runs after the constructor returns and after
        // the current main-thread work, by which time the owner can have called the getters that
        // create the LiveData fields it writes.
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                openMoodsCursor();
            }
        });
    }

    @Override
    protected void onCleared()
    {
        super.onCleared();
        // when the viewmodel dies, it will close the cursor
        if(cursor!=null)
        {
            // The cursor is closed before the database it was queried from.
            cursor.close();
        }
        if(database!=null)
        {
            database.close();
        }
    }

    private void openMoodsCursor()
    {
        state = 1; // loading
        // Any previous cursor and database are closed first so reopening does not leave handles
        // open.
        if(cursor!=null)
        {
            cursor.close();
            cursor = null;
        }
        if(database!=null)
        {
            database.close();
            database = null;
        }

        try
        {
            DatabaseHelper dbHelper = new DatabaseHelper(application);
            database = dbHelper.getReadableDatabase();
            cursor = database.query("MOODS", null, null, null, null, null, "_id DESC");
        }
        catch (SQLiteException e)
        {
            // On failure the cursor stays null, so getCount reports 0; state still becomes loaded
            // and a refresh is still sent.
            messageLiveData.setValue("W;Warning;" + application.getResources().getString(R.string.warning_message_database_unavailable));
        }
        state = 2; // loaded
        refreshLiveData.setValue(true);
    }

    public void clearSelection()
    {
        selectedPosition = null;
    }

    public void clearMessage()
    {
        if(messageLiveData==null)
        {
            messageLiveData = new MutableLiveData<>();
        }
        // The empty string is the no-message value the fragment's observer skips.
        messageLiveData.setValue("");
    }

    public void deleteAllRecords()
    {
        DatabaseHelper.deleteAllMoodRecords(application);
        reloadCursor(true);
    }

    public void deleteOlderThan(long timestamp)
    {
        DatabaseHelper.deleteMoodRecordsOlderThan(application, timestamp);
        // we must reload the list
        reloadCursor(true);
    }

    public void deleteRecord(Integer position)
    {
        if(position==null)
            return;

        clearSelection();
        // The record is read before the delete to get its id; if the position has no record,
        // nothing is deleted.
        MoodRecord moodRecord = getRecord(position);
        if(moodRecord==null)
            return;

        // delete from database
        DatabaseHelper.deleteMoodRecordById(application, moodRecord.id);
        // Requeries without a full refresh because the single removal event below lets the adapter
        // update just that row.
        reloadCursor(false);
        // delete from adapter
        removedItemLiveData.setValue(position);
        WidgetHelper.refreshWidgets(application.getApplicationContext());
    }

    public MutableLiveData<Boolean> getRefreshLiveData()
    {
        if(refreshLiveData==null)
        {
            refreshLiveData = new MutableLiveData<>();
        }

        return refreshLiveData;
    }

    public MutableLiveData<Boolean> getInsertedLiveData()
    {
        if(insertedLiveData==null)
        {
            insertedLiveData = new MutableLiveData<>();
        }

        return insertedLiveData;
    }

    public MutableLiveData<Integer> getChangedItemLiveData()
    {
        if(changedItemLiveData==null)
        {
            changedItemLiveData = new MutableLiveData<>();
        }

        return changedItemLiveData;
    }

    public MutableLiveData<Integer> getRemovedItemLiveData()
    {
        if(removedItemLiveData==null)
        {
            removedItemLiveData = new MutableLiveData<>();
        }

        return removedItemLiveData;
    }

    public int getCount()
    {
        // Only a loaded, non-null cursor counts; any other state reports an empty list.
        if(state==2 && cursor!=null && cursor.getCount()>0)
        {
            return cursor.getCount();
        }
        else
        {
            return 0;
        }
    }

    public MoodRecord getRecord(int position)
    {
        if(state==2)
        {
            // The position indexes the cursor in its descending _id order, so position 0 is the
            // highest id.
            return DatabaseHelper.getMoodRecordAt(cursor, position);
        }
        else
        {
            return null;
        }
    }

    public Integer getSelectedPosition()
    {
        return selectedPosition;
    }

    public MutableLiveData<String> getMessageLiveData()
    {
        if(messageLiveData==null)
        {
            messageLiveData = new MutableLiveData<>();
        }
        return messageLiveData;
    }

    public void notifyRecordAdded()
    {
        // Both notify methods requery without a full refresh and then emit a single-row event,
        // which the fragment turns into an insert at 0 or a change at the given position.
        reloadCursor(false);
        insertedLiveData.setValue(true);
    }

    public void notifyRecordChanged(int position)
    {
        reloadCursor(false);
        changedItemLiveData.setValue(position);
    }

    public void reloadCursor(boolean forceRefresh)
    {
        // With no database, either before openMoodsCursor has run or when it could not obtain one,
        // there is nothing to requery.
        if(database==null)
            return;

        // close the old cursor
        if(cursor!=null)
        {
            cursor.close();
            cursor = null;
        }

        // open the new cursor
        try
        {
            cursor = database.query("MOODS", null, null, null, null, null, "_id DESC");
        }
        catch(Throwable e)
        {
            // Any query failure leaves the cursor null, which getCount treats as an empty list.
            cursor = null;
        }

        if(forceRefresh)
        {
            // the new list of records is ready for viewing
            refreshLiveData.setValue(true);
        }

    }

    public void setSelectedPosition(Integer selectedPosition)
    {
        this.selectedPosition = selectedPosition;
    }
}
