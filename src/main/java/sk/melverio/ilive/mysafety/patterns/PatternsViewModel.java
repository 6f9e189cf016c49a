/*
 * Keeps an open SQLite cursor over the PROBLEMS table, ordered by USERORDER, serves rows by
 * position and announces every change through five LiveData channels. The constructor posts
 * loadCursor to the main looper, so it runs after construction returns. loadCursor and the notify
 * methods call setValue on fields that only their getters create, so an observer must call those
 * getters first, as PatternListFragment does right after obtaining the model. The state field goes
 * from 0 to 1 to 2, and rows and counts are served only at 2.
 */
package sk.melverio.ilive.mysafety.patterns;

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
import sk.melverio.ilive.database.model.Problem;

public class PatternsViewModel extends AndroidViewModel {
    protected Application application = null;
    protected MutableLiveData<String> messageData;
    protected MutableLiveData<Boolean> dataChanged;
    protected MutableLiveData<Integer> itemChanged;
    protected MutableLiveData<Integer> itemInserted;
    protected MutableLiveData<Boolean> itemRemoved;
    /**
     * 0 before the first load, 1 while loading, and 2 once loading has ended, even after a failed
     * open.
     */
    private int state = 0;
    private SQLiteDatabase database = null;
    private Cursor cursor = null;
    /**
     * The row a popup was opened on; null when nothing is selected or after clearSelected.
     */
    private Integer selectedPosition = null;
    /**
     * Row marked by a search match; it is redrawn when set and again when cleared, at most 5
     * seconds later.
     */
    private Integer scheduledPosition = null;
    private final Handler scheduleHandler = new Handler(Looper.getMainLooper());
    public PatternsViewModel(Application application) {
        super(application);
        this.application = getApplication();
        Handler handler = new Handler(Looper.getMainLooper());
        final Runnable r = new Runnable() {
            public void run() {
                loadCursor();
            }
        };
        handler.post(r);
    }
    private void onScheduledTimeout() {
        flushScheduled();
    }
    private void loadCursor() {
        state = 1;
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        if (database != null) {
            database.close();
            database = null;
        }
        try {
            database = new DatabaseHelper(this.application).getReadableDatabase();
            cursor = database.query("PROBLEMS",
                    null, null, null, null, null, "USERORDER ASC");
        } catch (SQLiteException e) {
            // After a failed open the warning is sent and the cursor stays null, so getItemCount
            // reports 0 and the list is empty.
            messageData.setValue("W;Warning;" + application.getResources()
                    .getString(R.string.warning_message_database_unavailable));
        }
        // Set even after a failure, so dataChanged still fires and the list redraws.
        state = 2;
        dataChanged.setValue(true);
    }

    public void notifyItemsRemoved() {
        reloadCursor(false);
        itemRemoved.setValue(true);
    }

    public void notifyItemChanged(int position) {
        reloadCursor(false);
        itemChanged.setValue(position);
    }

    public void reloadCursor(boolean notify) {
        // No database means no load has succeeded, so nothing is requeried and no notification is
        // sent, even when notify is true.
        if (database == null) {
            return;
        }
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        try {
            cursor = database.query("PROBLEMS",
                    null, null, null, null, null, "USERORDER ASC");
        } catch (Throwable th) {
            cursor = null;
        }
        if (notify) {
            dataChanged.setValue(true);
        }
    }

    public void setScheduledPosition(Integer position) {
        // Any earlier mark is flushed first, so its row is redrawn unmarked.
        if (scheduledPosition != null) {
            flushScheduled();
        }
        scheduledPosition = position;
        notifyItemChanged(position);
        // Drops every pending callback on this handler, so only the newest mark times out, 5
        // seconds from now.
        scheduleHandler.removeCallbacksAndMessages(null);
        scheduleHandler.postDelayed(() -> onScheduledTimeout(), 5000);
    }

    public void setSelectedPosition(Integer position) {
        selectedPosition = position;
    }

    public void swapItems(int position1, int position2) {
        // Exchanges the USERORDER values of the two rows, so orders 3 and 5 become 5 and 3. Both
        // updates reuse one ContentValues, and the second put replaces the first value. No
        // LiveData fires, so the adapter is not told of the move here.
        Problem problemItem1 = getProblem(position1);
        Problem problemItem2 = getProblem(position2);
        int tmp_useorder = problemItem2.userOrder;
        ContentValues contentValues = new ContentValues();
        contentValues.put("USERORDER", problemItem1.userOrder);
        database.update("PROBLEMS", contentValues, "_id = ?", new String[] { Integer.toString(problemItem2.id) });
        contentValues.put("USERORDER", tmp_useorder);
        database.update("PROBLEMS", contentValues, "_id = ?", new String[] { Integer.toString(problemItem1.id) });
        reloadCursor(false);
    }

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

    public void flushScheduled() {
        try {

            // Cleared before notifying so the redraw sees no scheduled row; any exception from the
            // redraw is swallowed.
            Integer scheduled_position = scheduledPosition;
            scheduledPosition = null;
            if (scheduled_position != null) {
                notifyItemChanged(scheduled_position);
            }
        } catch (Exception e) {
        }
    }

    public void clearSelected() {
        selectedPosition = null;
    }
    public void clearMessage() {
        if (messageData == null) {
            messageData = new MutableLiveData<>();
        }
        messageData.setValue("");
    }

    public void deleteItem(Integer item) {
        if (item == null) {
            return;
        }
        // The selection is cleared even when the row then turns out not to exist.
        clearSelected();
        Problem problemItem = getProblem(item);
        if (problemItem == null) {
            // Problem item was not found - we cannot delete void problem
            return;
        }
        DatabaseHelper.deleteProblemRecordById(application,
                problemItem.id);
        reloadCursor(false);
        // The deleted position is sent on itemInserted, and PatternListFragment answers it by
        // announcing a removal at that position.
        itemInserted.setValue(item);
    }

    public MutableLiveData<Boolean> getDataChanged() {
        if (dataChanged == null) {
            dataChanged = new MutableLiveData<>();
        }
        return dataChanged;
    }
    public MutableLiveData<Boolean> getItemRemoved() {
        if (itemRemoved == null) {
            itemRemoved = new MutableLiveData<>();
        }
        return itemRemoved;
    }
    public MutableLiveData<Integer> getItemChanged() {
        if (itemChanged == null) {
            itemChanged = new MutableLiveData<>();
        }
        return itemChanged;
    }
    public MutableLiveData<Integer> getItemInserted() {
        if (itemInserted == null) {
            itemInserted = new MutableLiveData<>();
        }
        return itemInserted;
    }
    public int getItemCount() {
        // Zero before loading ends, when there is no cursor, or when the table is empty.
        if (state != 2 || cursor == null || cursor.getCount() <= 0)
            return 0;
        return cursor.getCount();
    }
    public int findPosition(String search_value, int current_position) {
        // Clears any earlier search mark before searching; the -1 is also passed on to
        // notifyItemChanged.
        setScheduledPosition(-1);
        if (getItemCount() == 0) {
            return -1;
        }
        int search_at = 0;
        // Matching ignores diacritics and case and checks both title and text. With matches at
        // rows 2, 5 and 9, current_position 1 returns 5 and current_position 3 returns -1.
        String text_to_find = TextUtils.removeDiacritics(search_value).toLowerCase();
        for (int i=0; i < cursor.getCount(); i++) {
            Problem record = getProblem(i);
            if (record != null) {
                if (TextUtils.removeDiacritics(record.title).toLowerCase().contains(text_to_find)
                        || TextUtils.removeDiacritics(record.text).toLowerCase().contains(text_to_find)) {
                    if (search_at == current_position) {
                        setScheduledPosition(i);
                        return i;
                    }
                    search_at++;
                }
            }
        }
        return -1;
    }
    public Problem getProblem(int position) {
        // Null until loading has ended; reading the cursor is left to
        // DatabaseHelper.problemFromCursor.
        if (state != 2)
            return null;
        return DatabaseHelper.problemFromCursor(cursor, position);
    }
    public Integer getScheduledPosition() {
        return scheduledPosition;
    }
    public Integer getSelectedPosition() {
        return selectedPosition;
    }
    public MutableLiveData<String> getMessageData() {
        if (messageData == null) {
            messageData = new MutableLiveData<>();
        }
        return messageData;
    }

    public void refresh() {
        // Writes the default problems into the database, then requeries with notify set, so
        // dataChanged redraws the list.
        DatabaseHelper.loadDefaultProblems(application);
        reloadCursor(true);
    }

}
