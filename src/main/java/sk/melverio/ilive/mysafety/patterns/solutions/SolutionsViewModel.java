/*
 * Holds an open SQLite database and a cursor over the SOLUTIONS rows of one problem, sorted by
 * USERORDER, and answers position-based reads straight from that cursor. setProblem posts
 * loadSolutions to the main looper; until loading finishes, loadState stays below 2 and reads
 * return 0 or null. Each change is written either through DatabaseHelper or by a direct update,
 * then the cursor is requeried and a LiveData value names what changed so the fragment can notify
 * its adapter. The LiveData fields are created only by their getters, so those getters must run
 * before any method posts to them. onCleared closes the cursor and the database.
 */
package sk.melverio.ilive.mysafety.patterns.solutions;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.Looper;
import android.provider.BaseColumns;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import sk.melverio.ilive.R;
import sk.melverio.ilive.database.DatabaseHelper;
import sk.melverio.ilive.database.model.Problem;
import sk.melverio.ilive.database.model.Solution;

public class SolutionsViewModel extends AndroidViewModel {

    /**
     * Context for DatabaseHelper calls and string resources.
     */
    protected Application application = null;
    /**
     * Dialog requests in "kind;title;text" form; an empty string means none.
     */
    protected MutableLiveData<String> message;
    protected MutableLiveData<Boolean> dataLoaded;
    protected MutableLiveData<Boolean> itemAdded;
    protected MutableLiveData<Integer> changedItem;
    protected MutableLiveData<Integer> itemsChanged;

    private int loadState = 0; // 0 = empty, 1 = loading, 2 = data loaded
    private SQLiteDatabase database = null;
    private Cursor cursor = null;

    /**
     * Null means no row is selected. It is set by the popup menu and by toggling, and read by
     * updateSolution and deleteSolution's caller.
     */
    private Integer selectedPosition = null;
    /**
     * The problem whose solutions are loaded; loadSolutions reads its id, so it must be set first.
     */
    private Problem problem;

    public SolutionsViewModel(Application application) {
        super(application);
        this.application = getApplication();
    }

    /**
     * The previous cursor and database are closed before new ones are opened, so changing the
     * problem does not leave them open. On SQLiteException a warning message is posted, but the
     * state still reaches 2 and dataLoaded still fires, so the list rebinds and shows 0 rows while
     * the cursor is null.
     */
    private void loadSolutions() {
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
            DatabaseHelper databaseHelper = new DatabaseHelper(application);
            database = databaseHelper.getReadableDatabase();

            cursor = database.query(
                    "SOLUTIONS",
                    null,
                    "PROBLEMID = ?",
                    new String[]{Integer.toString(problem.id)},
                    null,
                    null,
                    "USERORDER" + " ASC"
            );
        } catch (SQLiteException sqliteException) {
            message.setValue("W" + ";Warning;" + application.getResources().getString(R.string.warning_message_database_unavailable));
        }

        loadState = 2;
        dataLoaded.setValue(true);
    }

    public void reloadSolutions(boolean notify) {
        // Reuses the connection that loadSolutions opened and does nothing if that never
        // succeeded.
        if (database == null) {
            return;
        }

        if (cursor != null) {
            cursor.close();
            cursor = null;
        }

        try {
            cursor = database.query(
                    "SOLUTIONS",
                    null,
                    "PROBLEMID = ?",
                    new String[]{Integer.toString(problem.id)},
                    null,
                    null,
                    "USERORDER" + " ASC"
            );
        } catch (Throwable throwable) {
            cursor = null;
        }

        if (notify) {
            dataLoaded.setValue(true);
        }
    }

    public void setProblem(Problem problem) {
        this.problem = problem;

        // The load is posted to the main looper rather than run inline, so the LiveData setValue
        // calls inside it run on the main thread even when setProblem is called from elsewhere.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadSolutions();
            }
        });
    }

    public void setSelectedPosition(Integer position) {
        selectedPosition = position;
    }

    /**
     * Exchanges the stored orders of two rows. Both rows are read before writing because the
     * cursor does not change until the reload. Example: orders 5 (first) and 7 (second) become
     * second=5 and first=7. The same ContentValues is reused, and the second put replaces the
     * USERORDER value. The requery posts nothing, because the adapter reports the move itself.
     */
    public void swapSolutions(int firstPosition, int secondPosition) {
        Solution firstSolution = getSolution(firstPosition);
        Solution secondSolution = getSolution(secondPosition);
        int firstUserOrder = secondSolution.userOrder;

        ContentValues contentValues = new ContentValues();
        contentValues.put("USERORDER", firstSolution.userOrder);

        database.update(
                "SOLUTIONS",
                contentValues,
                BaseColumns._ID + " = ?",
                new String[]{Integer.toString(secondSolution.id)}
        );

        contentValues.put("USERORDER", firstUserOrder);

        database.update(
                "SOLUTIONS",
                contentValues,
                BaseColumns._ID + " = ?",
                new String[]{Integer.toString(firstSolution.id)}
        );

        reloadSolutions(false);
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

    public void addSolution(Solution solution) {
        // The insert runs through DatabaseHelper, and notifyDataChanged then requeries this cursor
        // and posts itemAdded.
        DatabaseHelper.insertSolution(application, solution);
        notifyDataChanged();
    }

    public void toggleSolutionState(int position) {
        // Records the position first so that updateSolution notifies this row; the flipped
        // selected flag is what chooses the expanded layout.
        setSelectedPosition(position);
        Solution solution = getSolution(position);
        solution.selected = !solution.selected;
        updateSolution(solution);
    }

    public void clearSelectedPosition() {
        selectedPosition = null;
    }

    public void clearMessage() {
        if (message == null) {
            message = new MutableLiveData<>();
        }
        // The message observer ignores the empty string, so clearing prevents the dialog from
        // being shown again.
        message.setValue("");
    }

    public void deleteSolution(Integer position) {

        if (position == null) return;

        // The selection is cleared before the delete, so a later edit or delete cannot reuse the
        // removed row's position.
        clearSelectedPosition();

        Solution solution = getSolution(position);

        if (solution != null) {
            DatabaseHelper.deleteSolutionRecordById(application, solution.id);
            reloadSolutions(false);
            // Posted only after the requery, so the observer's follow-up rebinds read the
            // shortened cursor.
            itemsChanged.setValue(position);
        }
    }

    public void updateSolution(Solution solution) {
        DatabaseHelper.updateSolution(application, solution);
        // Notifies the stored selected position rather than the solution's own row, so a position
        // must have been set before calling; it is unboxed to int here.
        notifyItemChanged(getSelectedPosition());
    }

    public MutableLiveData<Boolean> getDataLoaded() {
        if (dataLoaded == null) {
            dataLoaded = new MutableLiveData<>();
        }

        return dataLoaded;
    }

    public MutableLiveData<Boolean> getItemAdded() {
        if (itemAdded == null) {
            itemAdded = new MutableLiveData<>();
        }

        return itemAdded;
    }

    public MutableLiveData<Integer> getChangedItem() {
        if (changedItem == null) {
            changedItem = new MutableLiveData<>();
        }

        return changedItem;
    }

    public MutableLiveData<Integer> getItemsChanged() {
        if (itemsChanged == null) {
            itemsChanged = new MutableLiveData<>();
        }

        return itemsChanged;
    }

    public int getSolutionCount() {
        // Stays 0 while loading, after a failed query or when the cursor is empty.
        if (loadState == 2 && cursor != null && cursor.getCount() > 0) {
            return cursor.getCount();
        }

        return 0;
    }

    public Problem getProblem() {
        return problem;
    }

    public Solution getSolution(int position) {
        // Returns null before loading finishes; otherwise reads the row at that cursor position.
        if (loadState != 2) {
            return null;
        }

        return DatabaseHelper.solutionFromCursor(cursor, position);
    }

    public Integer getSelectedPosition() {
        return selectedPosition;
    }

    public MutableLiveData<String> getMessage() {
        if (message == null) {
            message = new MutableLiveData<>();
        }

        return message;
    }

    public void notifyDataChanged() {
        reloadSolutions(false);
        // Posts itemAdded, not dataLoaded, so observers react as if a row had been appended.
        itemAdded.setValue(true);
    }

    public void notifyItemChanged(int position) {
        // Requeries first, so the rebind triggered by changedItem reads the updated row.
        reloadSolutions(false);
        changedItem.setValue(position);
    }
}
