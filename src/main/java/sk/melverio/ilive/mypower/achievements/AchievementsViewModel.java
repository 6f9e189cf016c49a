package sk.melverio.ilive.mypower.achievements;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.io.File;

import app.files.FileHelper;
import app.text.TextUtils;
import sk.melverio.ilive.R;
import sk.melverio.ilive.database.DatabaseHelper;
import sk.melverio.ilive.database.model.Achievement;

/**
 * Extending the AndroidViewModel because we need:
 * <p><ul><li>
 * getApplication to access the DatabaseHelper
 * </li><li>
 * a permanent cursor to update the database by rows
 * </li><li>
 * LiveData to execute actions UI chenges
 * </li><li>
 * LiveData to show messages on the UI</li></ul>
 */
public class AchievementsViewModel extends AndroidViewModel {
    // the application
    protected Application application = null;
    // data (cached) state, preventing record access while the cursor does not point to any valid data
    private static final int DATA_STATE_NONE = 0;
    private static final int DATA_STATE_LOADING = 1;
    private static final int DATA_STATE_READY = 2;
    /**
     * Records are read only in DATA_STATE_READY. READY is also set after a failed query, in which
     * case the cursor is null and the count is 0.
     */
    private int state = DATA_STATE_NONE;
    // the database instance
    private SQLiteDatabase database = null;
    // the cursor
    private Cursor cursor = null;
    // the position chosen in the popup menu for editing or deleting the record
    private Integer pendingPosition = null;
    // the last search position, set in findPosition()
    // and handled in onBindViewHolder() of the Adapter
    private Integer scrollPosition = null;
    // the handler that clears the search mark after a delay
    private final Handler clearHandler = new Handler(Looper.getMainLooper());

    /**
     * Top level message posted to the activity.
     */
    protected MutableLiveData<String> messageEvent;
    /**
     * LiveData updated by methods <code>loadCursor()</code> and <code>requery(true)</code>,
     * and observed by <code>observeViewModel()</code> in the Fragment.<br>
     * Value: true.
     */
    protected MutableLiveData<Boolean> refreshEvent;
    /**
     * LiveData for updating RecyclerView.
     * Updated by method <code>postItemChanged(position)</code> and
     * observed by <code>observeViewModel()</code> in the Fragment.<br>
     * Value: The position of the row to update.
     */
    protected MutableLiveData<Integer> updateEvent;
    /**
     * LiveData updated by method <code>deleteAchievement()</code> and
     * observed by <code>observeViewModel()</code> in the Fragment.<br>
     * Value: The position of the deleted row.
     */
    protected MutableLiveData<Integer> insertEvent;
    /**
     * LiveData updated by method <code>requestReload()</code> and
     * observed by <code>observeViewModel()</code>.<br>
     * Value: true.
     */
    protected MutableLiveData<Boolean> scrollEvent;


    /**
     * The LiveData fields are not created here but lazily by their getters.
     */
    public AchievementsViewModel(@NonNull Application application) {
        super(application);
        this.application = getApplication();
        // Loading waits for the next main-thread message. By then the fragment has called the
        // getters, creating the messageEvent and refreshEvent objects that loadCursor writes to.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadCursor();
            }
        });
    }

    /**
     * Closes any previous cursor before its database, then reopens both, so neither outlives the
     * other.
     */
    private void loadCursor() {
        // cursor and the database should always be created and closed at the same time
        state = DATA_STATE_LOADING;
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        if (database != null) {
            database.close();
            database = null;
        }
        try {
            database = (new DatabaseHelper(application)).getReadableDatabase();
            cursor = (database).query("ACHIEVEMENTS", null, null, null, null, null,
                    "USERORDER DESC");
        } catch (SQLiteException e) {
            // Uses the fragment's "type;title;text" format with the warning type.
            messageEvent.setValue("W;Warning;" +
                    application.getResources().getString(R.string.warning_message_database_unavailable));
        }
        // Set even when the query failed. getItemCount then returns 0 because the cursor is null.
        state = DATA_STATE_READY;
        // update the LiveData refreshEvent
        refreshEvent.setValue(true);
    }

    /**
     * Closes the cursor before its database when the view model is discarded.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        if (cursor != null) {
            cursor.close();
        }
        if (database != null) {
            database.close();
        }
    }

    /**
     * Updates AchievementsViewModel.updateEvent
     * @param position
     */
    public void postItemChanged(int position) {
        // Requeries first, so the rebound row reads current data. No full refresh is sent.
        requery(false);
        // the row defined by the position will be updated
        updateEvent.setValue(position);
    }

    /**
     * Requeries the data by closing the existing cursor and creating a new one.
     */
    public void requery(boolean refresh) {
        // if there is no permanent cursor, then exit
        if (database == null) {
            // With no database (before loading, or after it failed), the cursor is left as it is.
            return;
        }
        // the cursor and its database should always open/close together
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        try {
            cursor = (database).query("ACHIEVEMENTS", null, null, null, null, null,
                    "USERORDER DESC");
        } catch (Throwable ignore) {
            // A failed query leaves no cursor, so getItemCount returns 0.
            cursor = null;
        }
        if (refresh) {
            // update the LiveData refreshEvent
            refreshEvent.setValue(true);
        }
    }

    /**
     * Handles moveItem() drag and drop callback from the Adapter
     * @param fromPos position before the drag and drop
     * @param toPos  position after the drag and drop
     */
    public void swapUserOrder(int fromPos, int toPos) {
        // Both records are read before either row is updated. toPriority keeps the target's order
        // for the second update.
        Achievement fromAch = getRecord(fromPos);
        Achievement toAch = getRecord(toPos);
        int toPriority = toAch.userOrder;

        // userOrders (priorities) are just swapped
        ContentValues values = new ContentValues();
        // Example: if from has order 5 and to has order 3, the to row gets 5 and the from row gets
        // 3.
        values.put("USERORDER", fromAch.userOrder);
        (database).update("ACHIEVEMENTS", values, "_id = ?",
                new String[]{Integer.toString(toAch.id)});

        // The same ContentValues is reused; this put replaces the USERORDER value set above.
        values.put("USERORDER", toPriority);
        (database).update("ACHIEVEMENTS", values, "_id = ?",
                new String[]{Integer.toString(fromAch.id)});
        // after swapping the priorities (userOrders), no LiveData event is posted; just
        // requery data (to update the cursor) to make the records callable sorted as before
        requery(false);
    }

    /**
     * Sets scrollPosition in AchievementsViewModel.
     *
     * Uses postItemChanged() to trigger AchievementsAdapter.notifyItemChanged(position);
     *
     * Sets clearScrollTarget() call in 5 seconds: removes the search icon and notifies the adapter.
     * @param position Integer
     */
    @MainThread
    public void setScrollTarget(Integer position) {
        // Clearing first rebinds the old row, so its search icon is hidden before the new target
        // is set.
        if (scrollPosition != null) {
            // clear any previous scroll position
            clearScrollTarget();
        }
        // -1, as set by findPosition, matches no row, so no icon is shown.
        scrollPosition = position;
        postItemChanged(position.intValue());
        // the search icon will disappear in 5 seconds and notify the adapter
        clearHandler.removeCallbacksAndMessages(null);
        clearHandler.postDelayed(() -> clearScrollTargetDelayed(), 5000);
    }

    @MainThread
    public void setSelectedPosition(Integer position) {
        // Kept until deleteAchievement clears it. Opening the editor leaves it set.
        pendingPosition = position;
    }

    /**
     * Clears the position selected in the popup menu.
     */
    public void clearSelectedPosition() {
        pendingPosition = null;
    }

    /**
     * Called 5 seconds after setting the scrollPosition
     * to clear it by <code>clearScrollTarget()</code>.
     */
    private void clearScrollTargetDelayed() {
        clearScrollTarget();
    }

    /**
     * Removes the search results mark.
     *
     * The search result (row number) is marked in the <code>onBindViewHolder()</code> method in the Adapter.
     */
    @MainThread
    public void clearScrollTarget() {
        try {
            // the adapter refers to this variable, wipe it
            Integer pos = scrollPosition;
            // Nulled before the rebind, so onBindViewHolder sees no target and hides the icon.
            scrollPosition = null;
            if (pos != null) {
                // put the onChanged event to Livedata to update the row
                postItemChanged(pos);
            }
        } catch (Exception ignore) {
        }
    }

    @MainThread
    public void emitEmptyMessage() {
        // May run before the fragment has called getMessageEvent, hence the lazy creation.
        if (messageEvent == null) {
            messageEvent = new MutableLiveData<String>();
        }
        messageEvent.setValue("");
    }

    /**
     * Deletes the photo file and the database row of the record at the given position.
     *
     * When successfully deleted, updates AchievementsViewModel.insertEvent with the position
     * for the RecyclerView Adapter.
     *
     * @param pos
     */
    public void deleteAchievement(@NonNull Integer pos) {
        // Guards against a null passed despite the annotation.
        if (pos == null) return;

        // clear the saved position
        clearSelectedPosition();
        // Null when the data is not loaded. Nothing is deleted in that case.
        Achievement achievement = getRecord(pos.intValue());

        // Order matters: delete the file, delete the row, requery, and only then post the
        // position. The adapter must see the reduced count when notifyItemRemoved runs.
        if (achievement != null) {
            // first delete the photo file
            String dir = FileHelper.getAchievementsDirectory(application);
            // An empty photo name means the record has no photo file.
            if (dir != null && !achievement.photoFile.equals("")
                    && FileHelper.fileExists(dir + File.separator + achievement.photoFile)) {
                FileHelper.deleteFileAtPath(application, dir + File.separator + achievement.photoFile);
            }
            // then delete the database row
            DatabaseHelper.deleteAchievementById(application, achievement.id);
            // reload the cursor
            requery(false);
            // if deleted: update insertEvent live data
            insertEvent.setValue(pos);
        }
    }

    /**
     * Getter for refreshEvent.
     * Will create refreshEvent if necessary.
     *
     * @return the MutableLiveData from the View Model
     */
    public MutableLiveData<Boolean> getRefreshEvent() {
        if (refreshEvent == null) {
            refreshEvent = new MutableLiveData<Boolean>();
        }
        return refreshEvent;
    }

    /**
     * Getter for scrollEvent.
     * Will create scrollEvent if necessary.
     *
     * @return the MutableLiveData from the View Model
     */
    public MutableLiveData<Boolean> getScrollEvent() {
        if (scrollEvent == null) {
            scrollEvent = new MutableLiveData<Boolean>();
        }
        return scrollEvent;
    }

    /**
     * Getter for updateEvent.
     * Will create updateEvent if necessary.
     *
     * @return the MutableLiveData from the View Model
     */
    public MutableLiveData<Integer> getUpdateEvent() {
        if (updateEvent == null) {
            updateEvent = new MutableLiveData<Integer>();
        }
        return updateEvent;
    }

    /**
     * Getter for insertEvent.
     * Will create insertEvent if necessary.
     *
     * @return the LiveData to pass from the View Model
     */
    public MutableLiveData<Integer> getInsertEvent() {
        if (insertEvent == null) {
            insertEvent = new MutableLiveData<Integer>();
        }
        return insertEvent;
    }

    /**
     * Getter for the count of items to provide, equals to cursor.getCount().
     * @return cursor.getCount()
     */
    public int getItemCount() {
        // Returns 0 unless the data is ready and a cursor exists.
        if (state == DATA_STATE_READY && cursor != null && cursor.getCount() > 0) {
            return cursor.getCount();
        }
        return 0;
    }

    /**
     * Called from AchievementsFragment.find(searchKey, position) interface method when
     * searching the achievements.
     *
     * Searches for the substring in the title and description of the cursor's records,
     * ignoring diacritics and case.
     *
     * @param queryText the key to find.
     * @param startPosition the number of matches to skip.
     *
     * @return the position of the matching record, or -1 if none is found.
     */
    public int findPosition(String queryText, int startPosition) {
        // reset the previously found position
        setScrollTarget(-1);

        // Also protects the loop below from a null cursor.
        if (getItemCount() == 0) return -1;

        // Both sides are normalized the same way, so "É" in a title matches a query of "e".
        String normalizedQueryText = TextUtils.removeDiacritics(queryText).toLowerCase();

        int count = 0;
        // count increases only on a match. Example: with startPosition 1, the second matching row
        // is returned.
        for (int i = 0; i < cursor.getCount(); i++) {
            Achievement ach = getRecord(i);
            if (ach != null) {
                if (TextUtils.removeDiacritics(ach.title).toLowerCase().contains(normalizedQueryText)
                    || TextUtils.removeDiacritics(ach.text).toLowerCase().contains(normalizedQueryText)) {
                    if (count == startPosition) {
                        // store the searched position, it is handled in onBindViewHolder() of Adapter
                        setScrollTarget(i);
                        return i;
                    }
                    count++;
                }
            }
        }
        return -1;
    }

    /**
     * Returns an Achievement object with fields populated from the referenced database row.
     * If the data is not loaded, the method returns null.
     *
     * @param position
     *            the row to be accessed (0-based position)
     * @return an Achievement object with fields populated from the referenced database row, or null,
     *         if the data is not loaded
     */
    public Achievement getRecord(int position) {
        if (state == DATA_STATE_READY) {
            // position is 0-based in USERORDER DESC order.
            return DatabaseHelper.readAchievement(cursor, position);
        } else {
            return null;
        }
    }

    /**
     * Getter for scrollPosition.
     *
     * @return scrollPosition
     */
    public Integer getScrollPosition() {
        return scrollPosition;
    }

    /**
     * Getter for selectedPosition.
     *
     * @return selectedPosition
     */
    public Integer getSelectedPosition() {
        return pendingPosition;
    }

    /**
     * Getter for messageEvent.
     * Will create messageEvent if necessary.
     *
     * @return the LiveData to pass from the View Model
     */
    public MutableLiveData<String> getMessageEvent() {
        if (messageEvent == null) {
            messageEvent = new MutableLiveData<String>();
        }
        return messageEvent;
    }

    public void requestReload() {
        // requery the data and request scrolling to the top
        requery(false);
        // Uses the field directly, so getScrollEvent must have been called first, as
        // observeViewModel does.
        scrollEvent.setValue(true);
    }
}
