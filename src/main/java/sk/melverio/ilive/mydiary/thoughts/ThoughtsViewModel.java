/*
 * Keeps the thoughts list for ThoughtsFragment as an open SQLite cursor over THOUGHTS in
 * descending id order, and publishes changes through lazily created LiveData signals. Items are
 * read by position straight from the cursor. Each change made through this class is followed by a
 * cursor reload and a signal telling the fragment to refresh, scroll to or remove rows. The
 * selection and the search highlight are separate positions, and a highlight is cleared again five
 * seconds after it is set.
 */
package sk.melverio.ilive.mydiary.thoughts;

import android.app.Application;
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
import sk.melverio.ilive.database.model.Thought;

public class ThoughtsViewModel extends AndroidViewModel
    {
    protected Application appContext = null;
    protected MutableLiveData<String> searchResult;
    protected MutableLiveData<Boolean> dataChanged;
    protected MutableLiveData<Integer> scrollPosition;
    protected MutableLiveData<Integer> deletedPosition;
    protected MutableLiveData<Boolean> scrollToTop;

    // 0 = not loaded, 1 = loading, 2 = loaded
    private int loadState = 0;
    private SQLiteDatabase database = null;
    private Cursor cursor = null;
    /**
     * Row the popup menu was opened for; null when nothing is selected and after a delete.
     */
    private Integer selectedIndex = null;
    /**
     * Row that shows the search marker; null for none.
     */
    private Integer highlightIndex = null;
    /**
     * Kept in a field so highlightPosition can drop pending clears with
     * removeCallbacksAndMessages(null) without touching other handlers.
     */
    private final Handler highlightHandler = new Handler(Looper.getMainLooper());

    public ThoughtsViewModel(Application application)
        {
        super(application);
        appContext = getApplication();
        // Posted rather than run here, so it executes after the current main-thread work, in which
        // the fragment creates and observes the LiveData fields that loadCursor writes.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable()
            {
            @Override
            public void run()
                {
                loadCursor();
                }
            });
        }

    /**
     * Closes any previous cursor and database, then opens a readable database and queries every
     * row. On SQLiteException a warning in the "type;title;text" form is posted and cursor stays
     * null; the state is still marked as loaded.
     */
    private void loadCursor()
        {
        loadState = 1;

        if (cursor != null)
            {
            cursor.close();
            cursor = null;
            }
        if (database != null)
            {
            database.close();
            database = null;
            }

            {
            try
                {
                database = new DatabaseHelper(appContext).getReadableDatabase();
                cursor = database.query("THOUGHTS", null, null, null, null, null, "_id DESC");
                }
            catch (SQLiteException e)
                {
                searchResult.setValue("W;Warning;" + appContext.getResources().getString(R.string.warning_message_database_unavailable));
                }
            }
        loadState = 2;
        dataChanged.setValue(Boolean.TRUE);
        }

    /**
     * Returns 0 before loading finishes and whenever the cursor is missing or empty, so the
     * adapter then shows no rows.
     */
    public int getCount()
        {
        if ((loadState == 2) && (cursor != null) && (cursor.getCount() > 0))
            {
            return cursor.getCount();
            }
        else
            {
            return 0;
            }
        }

    public Integer getSelectedIndex()
        {
        return selectedIndex;
        }

    public MutableLiveData<String> getSearchResult()
        {
        if (searchResult == null)
            {
            searchResult = new MutableLiveData<String>();
            }
        return searchResult;
        }

    /**
     * Reloads without the dataChanged signal; the scroll-to-top signal makes the fragment report
     * an insertion at the top instead.
     */
    public void reloadAndScrollTop()
        {
        reloadCursor(false);
        scrollToTop.setValue(Boolean.TRUE);
        }

    public void reloadAndScrollTo(int position)
        {
        reloadCursor(false);
        scrollPosition.setValue(position);
        }

    private void clearHighlightLater()
        {
        clearHighlight();
        }

    /**
     * Re-queries on the database opened by loadCursor and does nothing until it exists; a failing
     * query leaves cursor null. Callers pass false when they send a more specific signal
     * themselves instead of a full refresh.
     */
    public void reloadCursor(boolean notifyActivity)
        {
        if (database == null)
            {
            return;
            }

        if (cursor != null)
            {
            cursor.close();
            cursor = null;
            }
        try
            {
            cursor = database.query("THOUGHTS", null, null, null, null, null, "_id DESC");
            }
        catch (Throwable e)
            {
            cursor = null;
            }
        if (notifyActivity) { dataChanged.setValue(Boolean.TRUE); }
        }

    /**
     * The old highlight is cleared first, rebinding its row without the marker, then the new
     * position is stored and rebound with it. Each call restarts the five-second timer. The find
     * methods first call it with -1, which matches no row, to drop an earlier marker.
     */
    public void highlightPosition(Integer position)
        {
        if (highlightIndex != null)
            {
            clearHighlight();
            }
        highlightIndex = position;
        reloadAndScrollTo(position);
        // The highlight is cleared again after five seconds
        highlightHandler.removeCallbacksAndMessages(null);
        highlightHandler.postDelayed(() -> clearHighlightLater(), 5000);
        }

    /**
     * Nulls the highlight before rebinding, so the adapter sees no highlight when that row is
     * redrawn; exceptions during the rebind are swallowed.
     */
    public void clearHighlight()
        {
        try
            {
            Integer oldHighlight;
            oldHighlight = highlightIndex;
            highlightIndex = null;
            if (oldHighlight != null)
                {
                reloadAndScrollTo(oldHighlight);
                }
            }
        catch (Exception e) { }
        }

    public void setSelectedIndex(Integer index)
        {
        selectedIndex = index;
        }

    public void clearSelectedIndex()
        {
        selectedIndex = null;
        }

    /**
     * The empty string replaces the last message, so a new observer does not receive it again; the
     * fragment ignores empty values.
     */
    public void clearSearch()
        {
        if (searchResult == null)
            {
            searchResult = new MutableLiveData<String>();
            }
        searchResult.setValue("");
        }

    /**
     * Releases the cursor and database when the owning fragment is finished for good.
     */
    @Override
    public void onCleared()
        {
        super.onCleared();
        if (cursor != null)
            {
            cursor.close();
            }
        if (database != null)
            {
            database.close();
            }
        }

    public void addThought(Thought thought)
        {
        DatabaseHelper.insertThought(appContext, thought);
        reloadAndScrollTop();
        }

    public void deleteAllThoughts()
        {
        DatabaseHelper.deleteAllThoughts(appContext);
        reloadCursor(true);
        }

    public void deleteThoughtsOlderThan(long dateMillis)
        {
        DatabaseHelper.deleteThoughtRecordsOlderThan(appContext, dateMillis);
        reloadCursor(true);
        }

    /**
     * The selection is cleared up front and the row is read before deleting, while the old cursor
     * still holds it; after the reload deletedPosition lets the fragment animate removal of that
     * index.
     */
    public void deleteThought(Integer index)
        {
        if (index == null) { return; }
        clearSelectedIndex();
        Thought thought = getThought(index);
        if (thought != null)
            {
            DatabaseHelper.deleteThoughtsRecordById(appContext, thought.id);
            reloadCursor(false);
            deletedPosition.setValue(index);
            }
        }

    /**
     * Rebinds the row still held as the selected index, which showEditDialog read the Thought
     * from.
     */
    public void updateThought(Thought thought)
        {
        DatabaseHelper.updateThought(appContext, thought);
        reloadAndScrollTo(getSelectedIndex());
        }

    public MutableLiveData<Boolean> getDataChangedSignal()
        {
        if (dataChanged == null)
            {
            dataChanged = new MutableLiveData<Boolean>();
            }
        return dataChanged;
        }

    public MutableLiveData<Boolean> getScrollToTopSignal()
        {
        if (scrollToTop == null)
            {
            scrollToTop = new MutableLiveData<Boolean>();
            }
        return scrollToTop;
        }


    public MutableLiveData<Integer> getScrollPositionSignal()
        {
        if (scrollPosition == null)
            {
            scrollPosition = new MutableLiveData<Integer>();
            }
        return scrollPosition;
        }

    public MutableLiveData<Integer> getDeletedPositionSignal()
        {
        if (deletedPosition == null)
            {
            deletedPosition = new MutableLiveData<Integer>();
            }
        return deletedPosition;
        }

    /**
     * Compares date codes as integers and returns the first row, in descending id order, whose
     * code is at or below the requested one. E.g. codes 30, 25, 20 with request 27: 30 is above
     * 27, 25 is not, so position 1 is highlighted and returned. A non-numeric code makes parseInt
     * throw NumberFormatException.
     */
    public int findDateIndex(String date)
        {
        highlightPosition(-1);
        Thought item;

        if (getCount() == 0) { return -1; }
        for (int index = 0; index < cursor.getCount(); index++)
            {
            item = getThought(index);
            if (item != null)
                {
                if (Integer.parseInt(item.dateCode) <= Integer.parseInt(date))
                    {
                    highlightPosition(index);
                    return index;
                    }
                }
            }
        return -1;
        }

    /**
     * Same scan as findDateIndex, but only a string-equal date code matches.
     */
    public int findExactDateIndex(String date)
        {
        highlightPosition(-1);

        Thought item;

        if (getCount() == 0) { return -1; }
        for (int index = 0; index < cursor.getCount(); index++)
            {
            item = getThought(index);
            if (item != null)
                {
                if (item.dateCode.equals(date))
                    {
                    highlightPosition(index);
                    return index;
                    }
                }
            }
        return -1;
        }

    /**
     * hit is the number of matches to skip: hit 0 returns the first match, hit 1 the second. Query
     * and text both lose diacritics and are lower-cased, so accents and case are ignored. E.g.
     * with matches at rows 2, 7 and 9, hit 1 returns 7 and hit 3 returns -1.
     */
    public int findNextMatch(String query, int hit)
        {
        Thought item;
        int count = 0;
        boolean matches;

        highlightPosition(-1);

        if (getCount() == 0) { return -1; }
        query = TextUtils.removeDiacritics(query).toLowerCase();

        for (int index = 0; index < cursor.getCount(); index++)
            {
            item = getThought(index);
            if (item != null)
                {
                matches = TextUtils.removeDiacritics(item.text).toLowerCase().contains(query);
                if (matches)
                    {
                    if (count++ == hit)
                        {
                        highlightPosition(index);
                        return index;
                        }
                    }
                }
            }

        return -1;
        }

    /**
     * Returns null until the first load completes; afterwards reads the row at index from the
     * current cursor.
     */
    public Thought getThought(int index)
        {
        if (loadState == 2)
            {
            return DatabaseHelper.readThought(cursor, index);
            }
        else { return null; }
        }

    public Integer getHighlightedIndex()
        {
        return highlightIndex;
        }

    }
