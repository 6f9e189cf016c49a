/*
 * Shows the diary as a book-style pager in which each page is one entry read through
 * DiaryViewModel, whose positions follow ascending date order, and DiaryPagerAdapter builds one
 * page fragment per position. Commands from the host activity (search, add, delete all, delete
 * older) and edit or delete choices from a page's popup menu arrive here. They are confirmed
 * through dialogs and written through DatabaseHelper or the view model, and then the pager is
 * refreshed, either directly or through the view model's refresh signal. The field
 * selectedPosition is shared state: onItemClick and openOrAddEntry set it, and the edit and
 * delete-entry paths read it. Slow steps are posted to a Handler after a short delay so the
 * progress overlay is drawn first, and the pager stays invisible until it has scrolled to the
 * saved page.
 */
package sk.melverio.ilive.mydiary.pages;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import datetime.DateUtils;
import dialogs.DialogHelper;

import java.util.Calendar;

import bookflip.pager.transformer.BookPageTransformer;
import sk.melverio.ilive.R;
import sk.melverio.ilive.database.DatabaseHelper;
import sk.melverio.ilive.database.model.DiaryEntry;
import sk.melverio.ilive.mydiary.DiaryPage;
import sk.melverio.ilive.mydiary.ItemClickListener;
import sk.melverio.ilive.mydiary.ToolbarListener;
import sk.melverio.ilive.settings.AppSettings;

/**
 * Implements DiaryPage for commands from the host activity, ItemClickListener for taps on a page's
 * popup icon, and the popup menu listener for the edit and delete choices.
 */
public class DiaryFragment extends Fragment implements DiaryPage, ItemClickListener, PopupMenu.OnMenuItemClickListener {

    //region Variables
    private DiaryViewModel viewModel;

    /**
     * The root view of the fragment.
     */
    private View rootView;

    /**
     * The pager widget, which handles animation and allows swiping horizontally
     * to access previous and next entries.
     */
    private ViewPager viewPager;

    /**
     * The pager adapter, which provides entries to the view pager widget.
     */
    private DiaryPagerAdapter pagerAdapter;

    /**
     * Overlay shown while searches and bulk deletes run; it is made visible before their posted
     * task starts and hidden at the end of that task.
     */
    RelativeLayout progressBar;

    /**
     * The currently open position.
     */
    private int selectedPosition = 0;

    //endregion

    //region Private Methods

    private void showAddDialog (long timestamp) {
        // Asks for the text of a new entry for the day of timestamp; the title ends with that
        // day's localized date.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), AppSettings.popupThemeResId);

        alertDialogBuilder.setTitle(getActivity().getResources().getString(R.string.activity_mydiary_mydiary_add_dialog_title) + " " + DateUtils.formatDateLocalized(timestamp));

        LayoutInflater li = getActivity().getLayoutInflater();
        View promptsView = li.inflate(R.layout.dialog_diary_edit, null);

        alertDialogBuilder.setView(promptsView);

        final EditText edText = (EditText) promptsView.findViewById(R.id.edDialogEditDiaryText);

        alertDialogBuilder.setPositiveButton(getActivity().getResources().getString(R.string.bt_save), (dialog, id) -> {
            // An empty text saves nothing, so pressing Save with no text leaves the diary
            // unchanged.
            if (!edText.getText().toString().equals(""))
            {
                // The date key is built from the same timestamp with the compact formatter, which
                // is the form the view model's date lookups compare against.
                DiaryEntry entry = new DiaryEntry(
                        0,
                        false,
                        true,
                        false,
                        timestamp,
                        DateUtils.formatDateCompact(timestamp),
                        edText.getText().toString()
                );

                addEntry(entry);
            }
        });
        alertDialogBuilder.setNegativeButton(getActivity().getResources().getString(R.string.bt_cancel), (dialog, id) -> { });

        // create alert dialog
        Dialog dialog = alertDialogBuilder.create();
        // The window is taken from the created dialog, so this step sits between create() and
        // show() and keeps the keyboard hidden when the dialog first appears.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.show();

    }

    /**
     * Chooses between editing and adding for the picked day. findPositionForDate matches the day's
     * compact date key, so an entry at any time of that day counts as existing, and -1 leads to
     * the add dialog.
     */
    private void openOrAddEntry (long timestamp) {
        int position = viewModel.findPositionForDate(timestamp);
        if (position > -1)
        {
            DialogHelper.showYesNoDialog((AppCompatActivity)getActivity(),
                    getString(R.string.activity_mydiary_mydiary_entry_exists_dialog_title),
                    getString(R.string.activity_mydiary_mydiary_entry_exists_dialog_message), new Runnable() {
                        @Override
                        public void run() {
                            // Moves to the existing entry and sets selectedPosition before the
                            // edit dialog opens, because showEditDialog reads the entry at
                            // selectedPosition; the 100 ms delay lets the pager move before the
                            // dialog appears.
                            viewPager.setCurrentItem(position);
                            selectedPosition = position;
                            new Handler().postDelayed(() ->
                            {
                                openEdit();
                            }, 100);
                        }

                        private void openEdit () {
                            showEditDialog();
                        }
                    }
            );
        }
        else
        {
            showAddDialog(timestamp);
        }
    }

    /**
     * Reloads the cursor without the refresh signal and notifies the adapter here, so the pager
     * has the new count before setCurrentItem runs. The new entry's position is looked up again by
     * date because the insert can shift every later-dated entry by one.
     */
    private void addEntry (DiaryEntry entry) {
        DatabaseHelper.insertDiary(getContext(), entry);
        viewModel.reloadCursor(false);
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(viewModel.findPositionForDate(entry.timestamp));
    }


    /**
     * Assigns the respective instance variables to views defined in the layout.
     */
    private void bindViews()
    {
        // getView() is null until onCreateView has returned a view, and in that case nothing is
        // bound.
        rootView = getView();
        if (rootView != null) {
            viewPager = (ViewPager) rootView.findViewById(R.id.vpDiaryViewPager);
            progressBar = (RelativeLayout) rootView.findViewById(R.id.rlProgressBar);
        }
    }

    /**
     * Opens a date picker at today's date; the picked day goes through openOrAddEntry.
     */
    private void showDatePicker ()
    {
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(DateUtils.getCurrentTimeMillis());
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(getContext(), AppSettings.popupThemeResId, new DatePickerDialog.OnDateSetListener() {
            private void selectDate (Calendar c) {
                openOrAddEntry(c.getTimeInMillis());
            }
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                Calendar c = Calendar.getInstance();
                c.set(year, monthOfYear, dayOfMonth);
                c.set(Calendar.HOUR_OF_DAY, DateUtils.getHour(0));
                c.set(Calendar.MINUTE, DateUtils.getMinute(0));
                c.set(Calendar.SECOND, DateUtils.getSecond(0));
                c.set(Calendar.MILLISECOND, DateUtils.getMillisecond(0));

                // The lookup and its dialogs run 10 ms later, after the picker has finished its
                // own callback.
                new Handler().postDelayed(() -> {
                    selectDate(c);
                }, 10);
            }
        }, year, month, day);
        // Days after today cannot be picked, so entries can be added only for today or earlier.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.setTitle(getActivity().getResources().getString(R.string.activity_mydiary_mydiary_add_date_dialog_title));
        dialog.show();
    }



    /**
     * Shows the overlay first and runs the delete 100 ms later on the same thread, which gives the
     * overlay time to be drawn before the delete blocks the thread.
     */
    private void startDeleteAll () {
        progressBar.setVisibility(View.VISIBLE);
        new Handler().postDelayed(() -> {
            deleteAllEntries();
        }, 100);
    }

    /**
     * Only a confirmed dialog leads to a delete; onDeleteAllConfirmed then starts the delayed
     * delete.
     */
    private void confirmDeleteAll () {
        DialogHelper.showDeleteDialog((AppCompatActivity)getActivity(),
                getString(R.string.activity_mydiary_delete_dialog_title),
                getString(R.string.activity_mydiary_delete_dialog_message_all), () -> {
            onDeleteAllConfirmed();
        });
    }

    private void startDeleteOlder (long timestamp) {
        progressBar.setVisibility(View.VISIBLE);
        new Handler().postDelayed(() -> {
            deleteOlderEntries(timestamp);
        }, 100);
    }

    /**
     * The message template receives the localized cutoff date through String.format.
     */
    private void confirmDeleteOlder (long timestamp) {
        DialogHelper.showDeleteDialog((AppCompatActivity)getActivity(),
                getString(R.string.activity_mydiary_delete_dialog_title),
                String.format (getString(R.string.activity_mydiary_delete_dialog_message_older_than), DateUtils.formatDateLocalized(timestamp)),
                () -> {
                    onDeleteOlderConfirmed(timestamp);
                });
    }

    /**
     * reloadCursor(true) fires the refresh signal, and its observer notifies the adapter, so the
     * page disappears without a notify call here.
     */
    private void deleteEntry (DiaryEntry entry) {
        DatabaseHelper.deleteDiaryById(getContext(), entry.id);
        viewModel.reloadCursor(true);
    }

    private void confirmDeleteEntry () {
        // The entry is read when the dialog opens, so the entry deleted is the one whose popup was
        // tapped, even if the pager moves meanwhile.
        DiaryEntry entry = viewModel.getEntry(selectedPosition);
        DialogHelper.showDeleteDialog((AppCompatActivity)getActivity(),
                getString(R.string.activity_mydiary_mydiary_delete_dialog_title),
                getString(R.string.activity_mydiary_mydiary_delete_dialog_message) + " " + DateUtils.formatDateLocalized(entry.timestamp), () -> {
            onDeleteEntryConfirmed(entry);
        });
    }

    private void showEditDialog () {
        // Edits the entry at selectedPosition, which onItemClick or openOrAddEntry must set first;
        // the text field starts with the entry's current text.
        DiaryEntry entry = viewModel.getEntry(selectedPosition);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), AppSettings.popupThemeResId);

        alertDialogBuilder.setTitle(getActivity().getResources().getString(R.string.activity_mydiary_mydiary_edit_dialog_title) + " " + DateUtils.formatDateLocalized(entry.timestamp) );

        LayoutInflater li = getActivity().getLayoutInflater();
        View promptsView = li.inflate(R.layout.dialog_diary_edit, null);

        alertDialogBuilder.setView(promptsView);

        final EditText edText = (EditText) promptsView.findViewById(R.id.edDialogEditDiaryText);
        edText.setText(entry.text);

        alertDialogBuilder.setPositiveButton(getActivity().getResources().getString(R.string.bt_save), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id)
            {
                // Unlike the add dialog, this path saves an empty text as it is.
                updateEntryText(edText.getText().toString(), entry);
            }
        });
        alertDialogBuilder.setNegativeButton(getActivity().getResources().getString(R.string.bt_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id)
                    {
                    }
                });

        Dialog dialog = alertDialogBuilder.create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.show();
    }

    /**
     * Changes the text on the entry object read from the cursor and writes the whole entry back;
     * the reload with the refresh signal redraws the pages.
     */
    private void updateEntryText (String text, DiaryEntry entry) {
        entry.text = text;
        DatabaseHelper.updateDiary(getContext(), entry);

        viewModel.reloadCursor(true);
    }

    /**
     * viewModel.deleteAll already reloads with the refresh signal; hiding the overlay and the
     * extra notify run right after the delete, in the same posted task.
     */
    private void deleteAllEntries () {
        viewModel.deleteAll();
        progressBar.setVisibility(View.GONE);
        pagerAdapter.notifyDataSetChanged();
    }

    private void onDeleteAllConfirmed () {
        startDeleteAll();
    }

    private void deleteOlderEntries (long timestamp) {
        viewModel.deleteOlder(timestamp);
        progressBar.setVisibility(View.GONE);
        pagerAdapter.notifyDataSetChanged();
    }

    private void onDeleteOlderConfirmed (long timestamp) {
        startDeleteOlder(timestamp);
    }


    private void onDeleteEntryConfirmed (DiaryEntry entry) {
        deleteEntry(entry);
    }

    private void showPager()
    {
        viewPager.setVisibility(View.VISIBLE);
    }

    /**
     * Jumps while the pager is still invisible and shows it 500 ms later, so the jump to the saved
     * page is not seen as a run of page turns.
     */
    private void scrollToPage(int position) {
        viewPager.setCurrentItem(position);

        new Handler().postDelayed(() ->
        {
            showPager();
        }, 500);
    }

    /**
     * Runs the search that search() posted. Text beginning with #DATE# jumps to the entry with the
     * yyyymmdd key that follows the prefix, and any other text runs a text search that ignores
     * case and diacritics.
     */
    private void searchEntries (String txt, int nextDiff) {
        // a "#DATE#" prefix means a search by the yyyymmdd date key
        if (txt.startsWith("#DATE#")) {
            // 6 is the length of the #DATE# prefix, so the rest of the string is the date key.
            String yyyymmdd = txt.substring(6);
            int position = viewModel.findPositionByDateKey(yyyymmdd);
            if (position > -1) {
                viewPager.setCurrentItem(position);
            }
            else
            {
                // With no exact match, the latest entry dated on or before the key is shown,
                // together with a note that only a nearest entry was found.
                position = viewModel.findPositionBeforeDate(yyyymmdd);
                if (position > -1) {
                    viewPager.setCurrentItem(position);
                    DialogHelper.showInfoDialog((AppCompatActivity) getActivity(),
                            getString(R.string.activity_mydiary_mydiary_search_date_notfound_dialog_title),
                            getString(R.string.activity_mydiary_mydiary_search_date_notfound_butniearest_dialog_message));
                }
                else {
                    DialogHelper.showInfoDialog((AppCompatActivity) getActivity(),
                            getString(R.string.activity_mydiary_mydiary_search_date_notfound_dialog_title),
                            getString(R.string.activity_mydiary_mydiary_search_date_notfound_dialog_message));
                }
            }
        }
        else {
            // nextDiff picks which match to show, counting from the newest: 0 gives the newest
            // match and 1 the next older one, which is how find-next steps through the results.
            int position = viewModel.findPositionContaining(txt, nextDiff);
            if (position > -1) {
                viewPager.setCurrentItem(position);
                ((ToolbarListener)getActivity()).setFindNextVisible(true);
            }
            else {
                ((ToolbarListener)getActivity()).setFindNextVisible(false);
                // The no-result message differs between a first search (nextDiff 0) and a
                // find-next.
                String s = nextDiff == 0 ? String.format(getString(R.string.activity_mydiary_mydiary_searchdialoginfo_message), txt) :
                        String.format(getString(R.string.activity_mydiary_mydiary_searchdialoginfo_next_message), txt);
                DialogHelper.showInfoDialog((AppCompatActivity) getActivity(),
                        getString(R.string.activity_mydiary_mydiary_search_date_notfound_dialog_title),
                        s);
            }
        }

        // Reached on every branch, so the overlay that search() showed is always hidden.
        progressBar.setVisibility(View.GONE);
    }

    //endregion

    //region Observers


    private void observeViewModel ()
    {
        Observer<String> messageObserver = new Observer<String>() {
            @Override
            public void onChanged(@Nullable String message) {

                if (message != null)
                {
                    if (!message.equals("")) {
                        // Dismissing the dialog clears the message to an empty string, which this
                        // observer ignores, so LiveData does not show the same dialog again when
                        // it redelivers its last value to a new observer.
                        Runnable dismissAction = new Runnable() {
                            @Override
                            public void run() {
                                if (viewModel != null) {
                                    viewModel.clearMessage();
                                }
                            }
                        };

                        String [] s = message.split(";");
                        if (s [0].equals("W") && s.length >= 3) {
                            DialogHelper.showWarningDialogWithAction((AppCompatActivity) getActivity(), s[1], s[2], dismissAction);
                        } else if (s[0].equals("I") && s.length >= 3) {
                            DialogHelper.showInfoDialogWithAction((AppCompatActivity) getActivity(), s[1], s[2], dismissAction);
                        } else if (s[0].equals("H") && s.length >= 3) {
                            DialogHelper.showHelpDialogWithAction((AppCompatActivity) getActivity(), s[1], s[2], dismissAction);
                        }

                    }
                }
            }
        };

        // Both observers are bound to this fragment's view lifecycle.
        viewModel.getMessages().observe(getViewLifecycleOwner(), messageObserver);

        // A refresh signal of any value makes the adapter rebuild its pages.
        Observer<Boolean> refreshObserver = new Observer<Boolean>() {
            @Override
                public void onChanged(@Nullable Boolean b) {
                pagerAdapter.notifyDataSetChanged();
            }
        };

        viewModel.getRefreshSignal().observe(getViewLifecycleOwner(),refreshObserver);
    }

    //endregion

    //region Overrided Methods

    @Override
    public void onItemClick(View view, int position) {
        // Only taps on the popup icon are handled; the page's position is stored so the chosen
        // menu action works on that page.
        if (view.getId() == R.id.ivPopUpMenu) {
            selectedPosition = position;
            showPopupMenu(view);
        }
    }

    //endregion

    //region Public Methods

    @Override
    public void search(String txt, int nextDiff) {
        // Shows the overlay now and runs the search 10 ms later, so the overlay is drawn before
        // the search blocks the thread.
        progressBar.setVisibility(View.VISIBLE);
        new Handler().postDelayed(() -> {
            searchEntries (txt, nextDiff);
        }, 10);
    }

    @Override
    public void addEntry()
    {
        // Adding starts by picking a day; the add or edit dialog follows from that choice.
        showDatePicker();
    }

    @Override
    public void deleteOlderThan(long timestamp)
    {
        confirmDeleteOlder(timestamp);
    }

    public void showPopupMenu(View v) {
        PopupMenu popup = new PopupMenu(getContext(), v);
        popup.setOnMenuItemClickListener(this);
        popup.inflate(R.menu.popupmenu_edit_delete);
        popup.show();
    }

    @Override
    public void deleteAll()
    {
        confirmDeleteAll();
    }

    //endregion

    //region Android Life Cycle

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are bound here because getView() is set by this point.
        bindViews();

        // The view model is scoped to this fragment. It loads its cursor in a task posted from its
        // constructor, so it reports zero entries until that task runs.
        viewModel = ViewModelProviders.of (this).get(DiaryViewModel.class);

        pagerAdapter = new DiaryPagerAdapter(getChildFragmentManager(), viewModel, this);

        // Stays invisible until scrollToPage shows it.
        viewPager.setVisibility(View.INVISIBLE);

        viewPager.setAdapter(pagerAdapter);

        viewPager.setClipToPadding(true);

        // Set the PageTransformer.
        BookPageTransformer transformer = new BookPageTransformer();
        // The book transformer is attached with its effect turned off.
        transformer.setEffectEnabled(false);
        viewPager.setPageTransformer(true, transformer);

        // Observers are registered in the same main-thread task that created the view model,
        // before its posted load sets the refresh signal.
        observeViewModel();

        // Restores the page saved in onDestroyView. Without a saved value, the default is the
        // count minus one, which is the last entry in date order.
        int currPos = AppSettings.getIntPreference(getContext(), "mydiary_current_position", viewModel.getCount() - 1);
        new Handler().postDelayed(() ->
        {
            scrollToPage(currPos);
        }, 10);

    }

    @Override
    public View onCreateView (@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Only the layout is inflated here, and views are looked up later in bindViews; dark and
        // black themes swap the book background image.
        View rootView = inflater.inflate(R.layout.fragment_my_diary_diary, container, false);

        if (AppSettings.isDarkTheme() || AppSettings.isBlackTheme())
        {
            ImageView ivDiaryBackground = (ImageView) rootView.findViewById(R.id.ivDiaryBackground);
            ivDiaryBackground.setImageResource(R.drawable.book3_dark);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stores the current page so the next onActivityCreated can restore it.
        AppSettings.saveIntPreference(getContext(), "mydiary_current_position", viewPager.getCurrentItem());

        // release static object
        DiaryPageFragment.callback = null;
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Both actions work on the selectedPosition that onItemClick set; any other item is
        // reported as not handled.
        switch (item.getItemId()) {
            case R.id.popupmenu_edit:
                showEditDialog();
                return true;
            case R.id.popupmenu_delete:
                confirmDeleteEntry();
                return true;
            default:
                return false;
        }
    }

    //endregion

}
