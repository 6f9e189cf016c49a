package sk.melverio.ilive.mydiary.gratitude;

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
import sk.melverio.ilive.database.model.Gratitude;

/**
 * Drzi cursor na databazu a notifikuje o zmenach dat.
 *
 * Adapter cita zaznamy cez getEntry(position).
 */
public class GratitudeViewModel extends AndroidViewModel
{
    protected Application application = null;

    private SQLiteDatabase database = null;
    private Cursor cursor = null;

    // 0 = cursor este nebol otvarany, 1 = otvaranie prebieha,
    // 2 = otvaranie skoncene (cursor moze byt null, ak databaza nebola dostupna)
    private int state = 0;

    protected MutableLiveData<String> messageLiveData;
    protected MutableLiveData<Boolean> dataChanged;
    protected MutableLiveData<Integer> scrollPosition;
    protected MutableLiveData<Integer> removedPosition;
    protected MutableLiveData<Boolean> scrollToTop;

    /**
     * Pozicia vybrana cez popup menu (edit/delete).
     */
    private Integer selectedPosition = null;

    /**
     * Pozicia najdenej polozky, pri ktorej adapter zobrazi ikonku vyhladavania.
     */
    private Integer pendingPosition = null;

    private final Handler pendingHandler = new Handler(Looper.getMainLooper());

    public GratitudeViewModel(Application application) {
        super(application);
        this.application = getApplication();
        // cursor sa otvori az po skonceni konstruktora, cez Handler na hlavnom vlakne
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                openCursor();
            }
        });
    }

    // Vola sa s oneskorenim po nastaveni pendingPosition
    private void clearPendingPosition() {
        applyPendingPosition();
    }

    // Otvori databazu a cursor – vola sa na UI threade cez Handler z konstruktora
    private void openCursor() {
        // Until state is 2, getItemCount returns 0 and getEntry returns null.
        state = 1;

        // Reopening closes the previous cursor and database before replacing them.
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
            // Rows are ordered by _id descending, so position 0 is the most recently inserted
            // entry and the search loops walk from newest to oldest.
            cursor = database.query("GRATITUDE", null, null, null, null, null, "_id DESC");
        } catch (SQLiteException e) {
            // Uses the "type;title;text" format that the fragment splits on semicolons.
            messageLiveData.setValue("W;Warning;" + application.getResources().getString(R.string.warning_message_database_unavailable));
        }

        // Set even when opening failed. In that case cursor stays null and getItemCount returns 0.
        state = 2;

        // Sent on both success and failure, so the list redraws either way.
        dataChanged.setValue(true);
    }


    // =======================
    // Verejne API pre Fragment
    // =======================

    /**
     * Vrati poziciu vybranu cez popup menu.
     * @return vybrana pozicia v zozname, alebo null
     */
    public Integer getSelectedPosition() {
        return selectedPosition;
    }

    public MutableLiveData<String> getMessageLiveData() {
        if (messageLiveData == null)
            messageLiveData = new MutableLiveData<>();
        return messageLiveData;
    }

    /**
     * Znovu načíta cursor z databázy a posunie scroll na pozíciu 0.
     */
    public void refreshAll() {
        // Used after an insert. The new row has the highest _id, so it sits at position 0, which
        // is why the list goes to the top.
        requery(false);
        scrollToTop.setValue(true);
    }

    /**
     * Requery cursora a oznámi pozíciu, ktorú má adapter obnoviť,
     * UI ju dostane cez observáciu scrollPosition.
     *
     * @param targetPosition pozícia v zozname
     */
    public void requestScrollTo(int targetPosition) {
        requery(false);
        scrollPosition.setValue(targetPosition);
    }

    /**
     * Requery databazy
     * @param notify ak true, oznami zmenu dat cez dataChanged
     */
    public void requery(boolean notify) {
        // Without an open database nothing is requeried, and no notification is sent even when
        // notify is true.
        if (database == null) return;

        // Zatvor stary cursor
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }

        try {
            cursor = database.query("GRATITUDE", null, null, null, null, null, "_id DESC");
        } catch (Throwable t) {
            cursor = null;
        }

        // Notifikuje adapter
        if (notify)
            dataChanged.setValue(true);
    }

    /**
     * Nastavi pendingPosition, obnovi polozku na tejto pozicii
     * a po 5 sekundach pendingPosition znova zrusi.
     *
     * @param newPosition pozicia najdenej polozky
     */
    public void setPendingPosition(Integer newPosition) {
        // Clearing the previous position first refreshes its old row so that its icon is hidden.
        if(pendingPosition != null)
            applyPendingPosition();
        pendingPosition = newPosition;
        requestScrollTo(newPosition);

        // Each call replaces any earlier scheduled clear with a new one after 5000 ms.
        pendingHandler.removeCallbacksAndMessages(null);
        pendingHandler.postDelayed(this::clearPendingPosition, 5000); // 5 sec
    }

    /**
     * Nastavi poziciu vybranu cez popup menu.
     * @param position
     */
    public void setSelectedPosition(Integer position) {
        selectedPosition = position;
    }

    // Zatvor cursor pri zniceni ViewModel
    @Override
    public void onCleared() {
        super.onCleared();
        if (cursor != null) cursor.close();
        if (database != null) database.close();
    }


    // =======================
    // Operacie so zaznamami
    // =======================

    /**
     * Zapise novy zaznam do databazy.
     * Potom requerne databazu
     * @param entry novy zaznam
     */
    public void insertEntry(Gratitude entry) {
        DatabaseHelper.insertGratitude(application, entry);
        refreshAll();
    }

    /**
     * Zrusi pendingPosition a obnovi polozku na jej povodnej pozicii.
     */
    public  void applyPendingPosition() {
        try {
            // The position is reset before the refresh, so the row binds without the search icon.
            Integer stalePosition = pendingPosition;
            pendingPosition = null;
            if (stalePosition != null)
                requestScrollTo(stalePosition);
        } catch (Exception e) {
            // chyby sa ignoruju
        }
    }

    public void clearSelectedPosition() {
        this.selectedPosition = null;
    }

    public void clearMessage() {
        if (messageLiveData == null)
            messageLiveData = new MutableLiveData<>();
        messageLiveData.setValue("");
    }

    public void deleteAll() {
        DatabaseHelper.deleteAllGratitudeRecords(application);

        requery(true);
    }

    public void deleteOlderThan(long maxLeaveMs) {
        DatabaseHelper.deleteGratitudeRecordsOlderThan(application, maxLeaveMs);

        requery(true);
    }

    public void deleteEntry(Integer deleteAtPosition) {
        if (deleteAtPosition == null)
            return;

        // The selection is cleared before deleting, so a later edit or delete cannot reuse the old
        // position.
        clearSelectedPosition();

        // The entry is read before the delete, because positions follow the current cursor and
        // later rows shift once it is requeried.
        Gratitude gratitude = getEntry(deleteAtPosition);

        if (gratitude != null) {
            DatabaseHelper.deleteGratitudeRecordById(application, gratitude.id);
            // updatne cursor
            requery(false);
            // oznami adapteru odstranenu poziciu
            removedPosition.setValue(deleteAtPosition);
        }
    }

    public void updateEntry(Gratitude gratitude) {
        DatabaseHelper.updateGratitude(application, gratitude);
        // updatne cursor a obnovi vybranu polozku
        requestScrollTo(getSelectedPosition());
    }


    // =======================
    // LiveData (vystupy pre Fragment)
    // =======================

    public MutableLiveData<Boolean> getDataChanged() {
        if (dataChanged == null) dataChanged = new MutableLiveData<>();
        return dataChanged;
    }
    public MutableLiveData<Boolean> getScrollToTop() {
        if (scrollToTop == null) scrollToTop = new MutableLiveData<>();
        return scrollToTop;
    }
    public MutableLiveData<Integer> getScrollPosition() {
        if (scrollPosition == null) scrollPosition = new MutableLiveData<>();
        return scrollPosition;
    }
    public MutableLiveData<Integer> getRemovedPosition() {
        if (removedPosition == null) removedPosition = new MutableLiveData<>();
        return removedPosition;
    }

    // =======================
    // Polling API pre Adapter
    // =======================

    public int getItemCount() {
        // Returns 0 until opening has finished with a non-null cursor.
        return (state == 2 && cursor != null && cursor.getCount()>0) ? cursor.getCount() : 0;
    }

    /**
     * Najde prvu polozku, ktorej datum nie je neskorsi ako zadany datum.
     * Pri nalezeni nastavi pendingPosition.
     * @return index v zozname, -1 ak sa nenasla
     */
    public int findIndexOnOrBefore(String compactDate) {
        // Each search first clears the previous pending position; -1 matches no row.
        setPendingPosition(-1);

        if (getItemCount() == 0)
            return -1;

        for (int i = 0; i < cursor.getCount(); i++) {
            Gratitude theEntry = getEntry(i);
            // Compact dates are compared as integers. Because rows run in _id descending order,
            // this returns the first row in that order whose date is not later than the target.
            if (theEntry != null && Integer.parseInt(theEntry.compactDate) <= Integer.parseInt(compactDate)) {
                setPendingPosition(i);
                return i;
            }
        }
        // nenaslo
        return -1;
    }

    public int findIndexByDate(String compactDate) {
        setPendingPosition(-1);

        if (getItemCount() == 0)
            return -1;

        for (int i = 0; i < cursor.getCount(); i++) {
            Gratitude gratitude = getEntry(i);
            if (gratitude != null && gratitude.compactDate.equals(compactDate)) {
                setPendingPosition(i);
                return i;
            }
        }
        // nenaslo
        return -1;
    }

    public int findNthMatch(String text, int n) {
        setPendingPosition(-1);

        if (getItemCount() == 0)
            return -1;

        // Both the needle and each text lose diacritics and are lowercased, so matching ignores
        // accents and case.
        String needle = TextUtils.removeDiacritics(text).toLowerCase();
        int matchCount = 0;

        for (int i = 0; i < cursor.getCount(); i++) {
            Gratitude gratitude = getEntry(i);
            if (gratitude != null) {
                String haystack = TextUtils.removeDiacritics(gratitude.text).toLowerCase();
                if (haystack.contains(needle)) {
                    // n is zero-based: n = 0 returns the first match and n = 2 the third.
                    if (matchCount == n) {
                        setPendingPosition(i);
                        return i;
                    }
                    matchCount++;
                }
            }
        }
        return -1;  // nenájdená n-ta zhoda
    }

    /**
     * Vrati gratitude na danej pozicii, alebo null ak cursor este nebol otvoreny.
     *
     * @param position pozicia záznamu v cursore
     */
    public Gratitude getEntry(int position) {
        // Returns null until the cursor opening has finished (state 2).
        if (state == 2)
            return DatabaseHelper.readGratitude(cursor, position);
        else
            return null;
    }

    /**
     * @return pozicia nastavena vyhladavanim, alebo null
     */
    public Integer getPendingPosition() {
        return pendingPosition;
    }
}
