/*
 * Builds and holds one CauseOnlyIconView for each id from 1 to 799 that CauseCatalog has an icon
 * for, and tracks which one is selected. loadIcons starts an AsyncTask that builds the map in the
 * background, preselects the lowest id, and then posts iconsLoaded on the main thread. The view
 * model is every icon's click listener; onCauseClicked and selectIconById change the selection and
 * post iconSelected. The LiveData objects are created lazily in their getters, so the observer
 * setup must call getIconsLoaded and getIconSelected before any value is posted.
 */
package sk.melverio.ilive.activities;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.view.ContextThemeWrapper;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;

import sk.melverio.ilive.cause.CauseCatalog;
import sk.melverio.ilive.cause.CauseClickListener;
import sk.melverio.ilive.cause.CauseOnlyIconView;
import sk.melverio.ilive.settings.AppSettings;

public class AddActivityViewModel extends AndroidViewModel implements CauseClickListener {

    Context context;
    /**
     * Keyed by icon id; ids without a catalog resource have no entry.
     */
    HashMap<Integer, CauseOnlyIconView> iconViews;
    protected MutableLiveData<Boolean> iconsLoaded;
    protected MutableLiveData<Boolean> iconSelected;
    private CauseOnlyIconView selectedIcon = null;

    public AddActivityViewModel(Application app) {
        super(app);
        getApplication();
    }

    @Override
    public void onCauseClicked(CauseOnlyIconView iconView) {
        // The previous icon is deselected and recoloured before the new one is recorded.
        if (selectedIcon != null) {
            selectedIcon.setSelection(false);
            selectedIcon.updateColors();
        }
        selectedIcon = iconView;
        iconSelected.setValue(true);
    }

    public void loadIcons(Context con) {
        // The views are built from the application context wrapped in the current theme, so they
        // do not reference the activity that asked for them.
        context = new ContextThemeWrapper(con.getApplicationContext(), AppSettings.themeResId);
        LoadIconsTask t = new LoadIconsTask();
        t.execute("");
    }

    public MutableLiveData<Boolean> getIconsLoaded() {
        if (iconsLoaded == null) {
            iconsLoaded = new MutableLiveData<>();
        }
        return iconsLoaded;
    }

    public MutableLiveData<Boolean> getIconSelected() {
        if (iconSelected == null) {
            iconSelected = new MutableLiveData<>();
        }
        return iconSelected;
    }

    public CauseOnlyIconView getSelectedIcon() {
        return selectedIcon;
    }

    public Integer getSelectedIconId() {
        if (selectedIcon == null) return null;
        return selectedIcon.getIconId();
    }

    public void selectIconById(int id) {
        if (selectedIcon != null) {
            selectedIcon.setSelection(false);
        }
        // Ids are scanned in ascending order, and the first view whose icon id matches becomes the
        // selection.
        for (int i = 1; i < 800; i++) {
            if (iconViews.containsKey(i)) {
                CauseOnlyIconView ic = iconViews.get(i);
                if (ic.getIconId() == id) {
                    ic.setSelection(true);
                    selectedIcon = ic;
                    break;
                }
            }
        }
        // Posting iconSelected makes the observing screen refresh its preview.
        iconSelected.setValue(true);
    }

    private class LoadIconsTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            iconViews = new HashMap<>();
            // A view is created for every id, but only those with a catalog resource are kept in
            // the map.
            for (int i = 1; i < 800; i++) {
                CauseOnlyIconView newView = new CauseOnlyIconView(context);
                Integer res = CauseCatalog.getIconResource(i);
                if (res != null) {
                    newView.setIconAndId(i, res);
                    newView.setListener(AddActivityViewModel.this);
                    iconViews.put(i, newView);
                }
            }
            // Preselect the first available icon
            int i = 1;
            // Finds the lowest id that has an icon: if ids 1 and 2 have none but 3 does, icon 3 is
            // preselected. The loop assumes the map holds at least one icon.
            while (true) {
                if (iconViews.containsKey(i)) break;
                i++;
            }
            selectedIcon = iconViews.get(i);
            selectedIcon.setSelection(true);
            return "";
        }

        @Override
        protected void onPostExecute(String params) {
            // onPostExecute runs on the main thread, where setValue may be called; doInBackground
            // may not call it.
            iconsLoaded.setValue(true);
        }

    }
}
