package sk.melverio.ilive.mysafety.tips;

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
import sk.melverio.ilive.database.model.Quote2;

/**
 * Prezentacna vrstva pre prepojenie HostActivity a Fragmentu
 * Komunikacia medzi viacerymi fragmentami/activity
 */
public class TipsViewModel extends AndroidViewModel {
    protected Application application = null;
    protected MutableLiveData<String> messageLiveData;
    protected MutableLiveData<Boolean> dataLoadedLiveData;
    protected MutableLiveData<Integer> selectedPositionLiveData;
    protected MutableLiveData<Integer> deletedLiveData;
    protected MutableLiveData<Boolean> refreshDoneLiveData;
    /**
     * 0 before opening, 1 while opening, 2 afterwards. getTip and getTipCount return data only in
     * state 2.
     */
    private int loadState = 0;
    private SQLiteDatabase database = null;
    private Cursor cursor = null;
    // vybrana pozicia v zozname
    private Integer selectedPosition = null;
    // cakajuca pozicia najdena pri vyhladavani
    private Integer pendingPosition = null;
    private final Handler pendingHandler = new Handler(Looper.getMainLooper());

    /**
     * Spusti sa oneskorene po nastaveni cakajucej pozicie
     */
    private void retryPendingSelection() {
        applyPendingSelection();
    }

    /**
     * Pripoji sa na databazu
     * Po pripojeni na databazu sa nastavuje aktualizacia kurzoru.
     */
    private void openDatabase() {
        loadState = 1;
        // ak je cursor otvoreny uzavrie ho
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        // ak je databaza otvorena uzavrie ju
        if (database != null) {
            database.close();
            database = null;
        }
        // Otvori databazu a cursor
        try {
            database = new DatabaseHelper(application).getReadableDatabase();
            // defaultne zobrazenie poloziek
            cursor = database.query("TIPS", null, null, null, null, null, "USERORDER ASC");
        } catch (SQLiteException e) {
            // Uses the "KIND;title;text" format that the fragment splits on ";".
            messageLiveData.setValue("W;" +
                    "Warning;" +
                    application.getResources().getString(R.string.warning_message_database_unavailable));
        }
        // data su nacitane
        loadState = 2;
        dataLoadedLiveData.setValue(true);
    }

    /**
     * Vybraty jeden z tipov podla ponucky pri vyhladavani
     * Po vybrati sa zobrazi daný tip
     * @param position zadana pozicia
     */
    public void selectPosition(int position) {
        reloadCursor(false);
        selectedPositionLiveData.setValue(position);
    }

    /**
     * Obnovenie kurzoru vo viewmodeli
     * @param notify ak je true, oznami zmenu dat
     */
    public void reloadCursor(boolean notify) {
        // kontrola otvorenia databazy
        if (database == null) {
            return;
        }
        // ak je cursor otvoreny uzavrie ho
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        // Priradi databazovy kurzor pre použitie v zozname
        try {
            cursor = database.query ("TIPS",
                    null,
                    null,
                    null,
                    null, null,
                    "USERORDER ASC");
        } catch (Throwable e) {
            // Any query failure leaves cursor null, so the list counts 0 tips.
            cursor = null;
        }
        if (notify) {
            dataLoadedLiveData.setValue(true);
        }
    }

    /**
     * Nastavi cakajucu poziciu a vyberie ju
     * @param position Poizicia na vybratie
     */
    public void setPendingSelection(Integer position) {
        // predchadzajucu cakajucu poziciu najprv spracuje
        if (pendingPosition != null) {
            // A pending position is applied once more before it is replaced.
            applyPendingSelection();
        }
        pendingPosition = position;
        selectPosition(position);
        // po 5 sekundach spracuje cakajucu poziciu a zrusi ju; an earlier scheduled run is
        // cancelled, so it cannot take the new position early
        pendingHandler.removeCallbacksAndMessages(null);
        pendingHandler.postDelayed(() -> retryPendingSelection(), 5000);
    }

    /**
     * Nastavi vybraty zaznam vo viewModel-i
     * @param position Zadana pozicia
     */
    public void setSelectedPosition(Integer position) {
        selectedPosition = position;
    }

    public void swapTips(int fromPosition, int toPosition) {
        Quote2 fromTip = getTip(fromPosition);
        Quote2 toTip = getTip(toPosition);
        // The two rows swap USERORDER. With from=3 and to=7, the "to" row gets 3 and the "from"
        // row gets 7.
        int userOrder = toTip.userOrder;
        ContentValues noteInfo = new ContentValues();
        noteInfo.put("USERORDER", fromTip.userOrder);
        database.update("TIPS", noteInfo,
                "_id = ?",
                new String[]{Integer.toString(toTip._id)});
        // put replaces the existing USERORDER value, so the same ContentValues is reused for the
        // second row.
        noteInfo.put("USERORDER", userOrder);
        database.update("TIPS", noteInfo,
                "_id = ?",
                new String[]{Integer.toString(fromTip._id)});
        // Reloads without a dataLoaded event, so the adapter is not told to refresh by this call.
        reloadCursor(false);
    }

    /**
     * Ak je vytvoreny cursor alebo otvorena databaza v viewModeli
     * tak sa zavrie a uvolnia sa zdroje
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
     * Ak je definovana cakajuca pozicia, zrusi ju a znovu ju vyberie
     */
    public void applyPendingSelection() {
        try {
            // The field is cleared before selecting, so a nested call sees null and does not apply
            // the same position twice. Exceptions from selectPosition are swallowed.
            Integer pendingPositionLocal = pendingPosition;
            // po spracovani zresetuj globalnu premennu
            pendingPosition = null;
            if (pendingPositionLocal != null) {
                selectPosition(pendingPositionLocal);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Zrusi vybranu poziciu
     */
    public void clearSelectedPosition() {
        // po spracovani zresetuj globalnu premennu
        this.selectedPosition = null;
    }

    /**
     * Vynuluje spravu pre observerov
     */
    public void emitMessage() {
        if (messageLiveData == null) {
            messageLiveData = new MutableLiveData<>();
        }
        // "" is the value the fragment's observer ignores.
        messageLiveData.setValue("");
    }

    /**
     * Mazanie jedneho tipu podla pozicie
     * @param position Ponicia na vymazanie
     */
    public void deleteTip(Integer position) {
        if (position == null) {
            return;
        }
        // po spracovani zresetuj globalnu premennu
        clearSelectedPosition();
        // realize deleting
        Quote2 tip = getTip(position);
        if (tip != null) {
            DatabaseHelper.deleteTipRecordById(application, tip._id);
            reloadCursor(false);
            // The deleted position is published only when a row existed at that position.
            deletedLiveData.setValue(position);
        }
    }

    /* properties */

    /**
     * Event, nasatveny hostom aktivitou
     * @return LiveData
     */
    public MutableLiveData<Boolean> getDataLoadedLiveData() {
        if (dataLoadedLiveData == null) {
            dataLoadedLiveData = new MutableLiveData<>();
        }
        return dataLoadedLiveData;
    }

    public MutableLiveData<Boolean> getRefreshDoneLiveData() {
        if (refreshDoneLiveData == null) {
            refreshDoneLiveData = new MutableLiveData<>();
        }
        return refreshDoneLiveData;
    }

    public MutableLiveData<Integer> getSelectedPositionLiveData() {
        if (selectedPositionLiveData == null) {
            selectedPositionLiveData = new MutableLiveData<>();
        }
        return selectedPositionLiveData;
    }

    public MutableLiveData<Integer> getDeletedLiveData() {
        if (deletedLiveData == null) {
            deletedLiveData = new MutableLiveData<>();
        }
        return deletedLiveData;
    }

    public int getTipCount() {
        // Returns 0 before loading finishes, when there is no cursor, and when the table is empty.
        if (loadState == 2 && cursor != null && cursor.getCount() > 0) {
            // vrati pocet riadkov v DataTable
            return cursor.getCount();
        } else {
            return 0;
        }
    }

    /**
     * Vyhlada zadany string vzoru v zozname tipov v datovej tabulke
     * @param patternString - nazov tipu
     * @param startPosition - poradie zhody (0 znamena prva zhoda)
     * @return Ak nenájde tak vrati -1, inak vrati poziciu v zozname
     */
    public int findTipPosition(String patternString, int startPosition) {
        // zrusi predchadzajuci vyber
        setPendingSelection(-1);
        // ak je zoznam prazdy vyjdi
        if (getTipCount() == 0) {
            return -1;
        }
        // odstran diakritiku
        patternString = TextUtils.removeDiacritics(patternString);
        // prekonvertuj na male pismena
        patternString = patternString.toLowerCase();
        int i = 0;
        // Counts the matches skipped so far. With matches at rows 2, 5 and 9, startPosition 1
        // returns 5, and startPosition 3 returns -1.
        int foundPosition = 0;
        while (i < cursor.getCount()) {
            Quote2 tip = getTip(i);
            if (tip != null) {
                // odstran diakritiku a prekonvertuj na male pismena
                String tipName = TextUtils.removeDiacritics(tip.title).toLowerCase();
                // A match in the name or the description counts. Both sides have diacritics
                // removed and are lower-cased in the default locale.
                if (tipName.contains(patternString)
                        || TextUtils.removeDiacritics(tip.text).toLowerCase().contains(patternString)) {
                    if (foundPosition == startPosition) {
                        // do pending position pozicia v zozname
                        setPendingSelection(i);
                        // vrat poziciu v zozname
                        return i;
                    } else {
                        foundPosition++;
                    }
                }
            }
            i++;
        }
        return -1;
    }

    /**
     * Vrati tip z poziccie i v kurzore
     * @param position Zadana Pozicia v kurzore
     * @return Zaznam v DB
     */
    public Quote2 getTip(int position) {
        if (loadState == 2) {
            return DatabaseHelper.readTip(cursor, position);
        } else {
            return null;
        }
    }

    /**
     * Vrati cakajucu poziciu v zozname, alebo null
     * @return Position
     */
    public Integer getPendingPosition() {
        return pendingPosition;
    }

    /**
     * Vrati poziciu indexu v zozname, ak je hodnota null nefokusuj sa na nic
     * @return Position
     */
    public Integer getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Event, nasatveny hostom aktivitou
     * @return LiveData
     */
    public MutableLiveData<String> getMessageLiveData() {
        if (messageLiveData == null) {
            messageLiveData = new MutableLiveData<>();
        }
        return messageLiveData;
    }

    public void refresh() {
        reloadCursor(false);
        refreshDoneLiveData.setValue(true);
    }

    /**
     * Konstruktor a metody
     * @param application aplikacia
     */
    public TipsViewModel(Application application) {
        super(application);
        this.application = getApplication();
        // openDatabase is posted, not called directly, so it runs after the fragment's
        // observeViewModel has created messageLiveData and dataLoadedLiveData. openDatabase writes
        // to both of them.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run () {
                openDatabase();
            }
        });
    }

}
