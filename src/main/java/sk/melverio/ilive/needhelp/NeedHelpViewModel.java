/*
 * Backs a list of need-help buttons kept in the NEEDHELPBUTTONS table, with a row count and
 * per-position reads from one cursor ordered by USERORDER. The database is opened in a task posted
 * to the main thread. Delete, flag toggle and order swap each write the change, then re-query the
 * cursor before signalling observers. Observers are told of changes through LiveData fields that
 * are created lazily, so each must be fetched through its getter before the event that sets it
 * fires.
 */
package sk.melverio.ilive.needhelp;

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
import sk.melverio.ilive.database.model.NeedHelpButton;

public class NeedHelpViewModel extends AndroidViewModel {
    protected MutableLiveData<String> message;
    protected MutableLiveData<Boolean> dataChanged;
    protected MutableLiveData<Integer> toggledPosition;
    protected MutableLiveData<Integer> deletedPosition;
    protected MutableLiveData<Boolean> reloaded;
    protected Application application=null;
    /**
     * Open progress is 0 until the posted open runs, 1 while opening, and 2 once done. Reads
     * return nothing until it is 2, and it still becomes 2 when the open failed.
     */
    private int state=0;
    private SQLiteDatabase database = null;
    private Cursor cursor = null;

    public NeedHelpViewModel(Application application) {
        super(application);
        this.application = getApplication();
        // Posting defers the open until after construction returns. This gives the owner time to
        // fetch dataChanged and message, which openDatabase sets without null checks.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                openDatabase();
            }
        });
    }

    private void openDatabase() {
        state = 1; // opening
        // Closing any earlier cursor and database first lets a repeated open replace them without
        // leaving handles open.
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        if (database != null) {
            database.close();
            database = null;
        }
        try {
            database = new DatabaseHelper(application).getReadableDatabase();
            cursor = database.query("NEEDHELPBUTTONS", null, null, null, null, null, "USERORDER ASC");
        } catch (SQLiteException e) {
            // On failure the cursor stays null, so getCount reports 0 while the warning goes out
            // as a semicolon-separated string.
            message.setValue( "W;Warning;" + application.getResources().getString(R.string.warning_message_database_unavailable) );
        }
        state = 2; // opened
        dataChanged.setValue(true);
    }

    @Override
    public void onCleared() {
        super.onCleared();
        if (cursor != null) cursor.close();
        if (database != null) database.close();
    }

    public void clearMessage() {
        if (message == null) {
            message = new MutableLiveData<>();
        }
        message.setValue("");
    }

    public void deleteButton(int position) {
        // The button is resolved from the current cursor first, because a position only means
        // something against the query it came from.
        NeedHelpButton b = getButton(position);
        if (b != null) {
            DatabaseHelper.deleteNeedHelpButtonById(application, b.id);
            // Re-querying before publishing the position means observers that call getCount
            // already see the row gone. deletedPosition must have been created by its getter.
            refreshCursor(false);
            deletedPosition.setValue(position);
        }
    }

    public void toggleButton(int position) {
        NeedHelpButton b = getButton(position);
        if (b != null) {
            // Writes the inverse of the flag as read from the cursor, so two calls restore the
            // original value.
            DatabaseHelper.enableNeedHelpButtonById(application, b.id, !b.enabled);
            refreshCursor(false);
            toggledPosition.setValue(position);
        }
    }

    public MutableLiveData<Boolean> getDataChanged() {
        if (dataChanged == null) {
            dataChanged = new MutableLiveData<>();
        }
        return dataChanged;
    }

    public MutableLiveData<Boolean> getReloaded() {
        if (reloaded == null) {
            reloaded = new MutableLiveData<>();
        }
        return reloaded;
    }

    public MutableLiveData<Integer> getToggledPosition() {
        if (toggledPosition == null) {
            toggledPosition = new MutableLiveData<>();
        }
        return toggledPosition;
    }

    public MutableLiveData<Integer> getDeletedPosition() {
        if (deletedPosition == null) {
            deletedPosition = new MutableLiveData<>();
        }
        return deletedPosition;
    }

    public int getCount() {
        if (state != 2 || cursor == null || cursor.getCount() <= 0) return 0;
        return cursor.getCount();
    }

    public NeedHelpButton getButton(int position) {
        if (state != 2) return null;
        return DatabaseHelper.readNeedHelpButton(cursor, position);
    }

    public MutableLiveData<String> getMessage() {
        if (message == null) {
            message = new MutableLiveData<>();
        }

        return message;
    }

    /**
     * Re-queries without firing dataChanged and signals reloaded instead. reloaded must exist
     * through getReloaded.
     */
    public void reload() {
        refreshCursor(false);
        reloaded.setValue(true);
    }

    public void notifyToggled(int position) {
        refreshCursor(false);
        toggledPosition.setValue(position);
    }

    /**
     * Replaces the cursor with a fresh query in the same order. It does nothing before a database
     * is open. Any query failure leaves the cursor null, so the list reads as empty. Only with
     * true does it fire dataChanged.
     */
    public void refreshCursor(boolean notifyDataSetChanged) {
        if (database == null) {
            return;
        }
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        try {
            cursor = database.query("NEEDHELPBUTTONS", null, null, null, null, null, "USERORDER ASC");
        } catch (Throwable e) {
            cursor = null;
        }
        if (notifyDataSetChanged) {
            dataChanged.setValue(true);
        }
    }

    /**
     * Exchanges the USERORDER values of two rows. With oldP at order 3 and newP at order 7, the
     * newP row gets 3 and the oldP row gets 7. Both buttons are read before either update, and
     * both positions must resolve to buttons.
     */
    public void swapOrder(int oldP, int newP) {
        NeedHelpButton oldButton = getButton(oldP);
        NeedHelpButton newButton = getButton(newP);
        int tmpPosition = newButton.userOrder;
        ContentValues values = new ContentValues();
        values.put("USERORDER", oldButton.userOrder);
        database.update("NEEDHELPBUTTONS", values, "_id = ?", new String[] {Integer.toString(newButton.id)});
        // Putting the same key again replaces the earlier value in the reused ContentValues.
        values.put("USERORDER", tmpPosition);
        database.update("NEEDHELPBUTTONS", values, "_id = ?", new String[] {Integer.toString(oldButton.id)});
        // Refreshes without dataChanged, leaving any view update to the caller.
        refreshCursor(false);
    }
}
