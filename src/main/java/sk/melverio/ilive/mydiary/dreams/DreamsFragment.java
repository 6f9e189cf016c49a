package sk.melverio.ilive.mydiary.dreams;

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
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import bookflip.pager.transformer.BookPageTransformer;

import datetime.DateUtils;
import dialogs.DialogHelper;

import java.util.Calendar;

import sk.melverio.ilive.R;
import sk.melverio.ilive.database.DatabaseHelper;
import sk.melverio.ilive.database.model.Dream;
import sk.melverio.ilive.mydiary.DiaryPage;
import sk.melverio.ilive.mydiary.ItemClickListener;
import sk.melverio.ilive.mydiary.ToolbarListener;
import sk.melverio.ilive.settings.AppSettings;

/**
 * The dreams section of the diary: a book-style ViewPager over the view model's rows, with add,
 * edit, delete and search driven by the toolbar (DiaryPage) and by each page's popup menu.
 */
public class DreamsFragment extends androidx.fragment.app.Fragment implements DiaryPage, ItemClickListener, PopupMenu.OnMenuItemClickListener {
    private View rootView;

    private DreamsViewModel viewModel;

    private DreamsPagerAdapter adapter;

    private ViewPager viewPager;

    RelativeLayout progressBar;

    private int selectedPage = 0;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_diary_dreams, container, false);


        // set colors according to the dark theme settings
        if (AppSettings.isDarkTheme() || AppSettings.isBlackTheme()) {
            ImageView iv = (ImageView) view.findViewById(R.id.ivDreamsBackground);
            iv.setImageResource(R.drawable.book3_dark);
        }


        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Views are bound here instead of in onCreateView because bindViews reads getView(), which
        // is set only after onCreateView has returned.
        super.onActivityCreated(savedInstanceState);

        // bind all views of this fragment
        bindViews();

        // get a reference to the view model for this fragment
        viewModel = ViewModelProviders.of(this).get(DreamsViewModel.class);

        // create a pager adapter
        adapter = new DreamsPagerAdapter(getChildFragmentManager(), viewModel, this);

        // set pager as invisible until everything is loaded and we have our correct position
        viewPager.setVisibility(View.INVISIBLE);

        // set adapter for the viewpager
        viewPager.setAdapter(adapter);
        viewPager.setClipToPadding(true);


        BookPageTransformer bookPageTransformer = new BookPageTransformer();
        bookPageTransformer.setEffectEnabled(false);

        // True makes the pager draw its pages in reverse order.
        viewPager.setPageTransformer(true, bookPageTransformer);

        // observe live data
        observeLiveData();

        // read the saved position in the dreams view
        int diaryAlbumsPosition = AppSettings.getIntPreference(getContext(), "mydreams_current_position", viewModel.getCount() - 1);
        // On a first start the view model's load is still pending, so getCount() is 0 and the
        // default is -1. After a recreation with a loaded model, the default is the last and
        // newest page. The 10 ms post lets this setup pass finish before the scroll.
        new Handler().postDelayed(() -> scrollToPage(diaryAlbumsPosition), 10);
    }

    /**
     * The pager is shown 500 ms after the jump, so the user never sees it scroll to the saved
     * page.
     */
    private void scrollToPage(int diaryAlbumsPosition) {
        // scroll to the defined position
        viewPager.setCurrentItem(diaryAlbumsPosition);

        // show viewpager
        new Handler().postDelayed(() -> showPager(), 500);
    }

    /**
     * The position is saved so the next onActivityCreated reopens the same page. The static
     * listener is cleared so pages stop calling back into this fragment once its view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // save current scroll position in the dreams view
        AppSettings.saveIntPreference(getContext(), "mydreams_current_position", viewPager.getCurrentItem());

        // release listener
        DreamPageFragment.listener = null;
    }

    private void bindViews() {
        rootView = getView();
        if (rootView == null) return;
        viewPager = (ViewPager) rootView.findViewById(R.id.vpDreamsViewPager);

        // a permanent progressbar : invisible by default
        progressBar = (RelativeLayout) rootView.findViewById(R.id.rlProgressBar);
    }

    /**
     * Offers a date picker that starts at the current date and cannot go past now. The chosen day
     * then opens an existing dream or the add dialog.
     */
    private void showDatePicker() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(DateUtils.getCurrentTimeMillis());
        int year = c.get(Calendar.YEAR);
        int m = c.get(Calendar.MONTH);
        int d = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dateDialog = new DatePickerDialog(getContext(), AppSettings.popupThemeResId, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                final Calendar selectedDate = Calendar.getInstance();
                // DatePicker months are zero-based, as Calendar expects, so the month is passed
                // through unchanged.
                selectedDate.set(year, month, day);
                selectedDate.set(Calendar.HOUR_OF_DAY, DateUtils.getHour(0));
                selectedDate.set(Calendar.MINUTE, DateUtils.getMinute(0));
                selectedDate.set(Calendar.SECOND, DateUtils.getSecond(0));
                selectedDate.set(Calendar.MILLISECOND, DateUtils.getMillisecond(0));
                // Posted so the next dialog opens after the picker's callback has returned.
                new Handler().postDelayed(() -> openSelected(selectedDate), 10);
            }

            private void openSelected(Calendar selectedDate) {
                openDateEntry(selectedDate.getTimeInMillis());
            }
        }, year, m , d);

        // the date can not be in the future
        dateDialog.getDatePicker().setMaxDate(System.currentTimeMillis());

        dateDialog.setTitle(getActivity().getResources().getString(R.string.activity_mydiary_dreams_add_date_dialog_title));
        dateDialog.show();
    }

    /**
     * If a dream on the selected date exists, it offers to edit it, else it shows the add dialog.
     */
    private void openDateEntry(long timestamp) {
        // indexOfDate compares compact day strings, so any dream on the same day counts as
        // existing, whatever its time.
        int index = viewModel.indexOfDate(timestamp);
        if (index > -1) {
            DialogHelper.showConfirmDialog((AppCompatActivity) getActivity(),
                    getString(R.string.activity_mydiary_dreams_entry_exists_dialog_title),
                    getString(R.string.activity_mydiary_dreams_entry_exists_dialog_message),
                    new Runnable() {
                        private void editExistingDream() {
                            showEditDialog();
                        }

                        @Override
                        public void run() {
                            // scroll to the existing dream and edit it
                            viewPager.setCurrentItem(index);
                            // selectedPage must be set before showEditDialog, which reads the
                            // dream at that index. The 100 ms delay lets the pager move to the
                            // page first.
                            selectedPage = index;
                            new Handler().postDelayed(() -> editExistingDream(), 100);
                        }
                    });
        } else {
            showAddDialog(timestamp);
        }
    }

    /**
     * It shows the progressbar and delete all records on background.
     */
    private void showProgressAndDeleteAll() {
        // activate the permanent progress bar
        progressBar.setVisibility(View.VISIBLE);

        // Deletion runs on the main thread. Posting it returns control to the looper, so the
        // progress bar can be drawn before the work blocks.
        new Handler().postDelayed(() -> deleteAllDreams(), 100);
    }

    /**
     * It shows the delete dialog and starts the deleting of all dreams on positive button click.
     */
    private void askDeleteAll() {
        DialogHelper.showDeleteDialog((AppCompatActivity) getActivity(),
                getString(R.string.activity_mydiary_delete_dialog_title),
                getString(R.string.activity_mydiary_delete_dialog_message_all),
                () -> onDeleteAllConfirmed()
                );
    }

    /**
     * It shows the progressbar and delete records older than defined timestamp on background.
     */
    private void showProgressAndDeleteOlder(long timestamp) {
        // activate the permanent progress bar
        progressBar.setVisibility(View.VISIBLE);

        // Same delay as for delete-all, so the progress bar is drawn before the deletion runs.
        new Handler().postDelayed(() -> deleteOlderDreams(timestamp), 100);
    }

    /**
     * It shows the delete dialog and starts the deleting of older dreams on positive button click.
     */
    private void askDeleteOlder(final long timestamp) {
        DialogHelper.showDeleteDialog((AppCompatActivity) getActivity(),
                getString(R.string.activity_mydiary_delete_dialog_title),
                String.format(getString(R.string.activity_mydiary_delete_dialog_message_older_than),
                        DateUtils.formatDateLocalized(timestamp)),
                () -> onDeleteOlderConfirmed(timestamp)
        );
    }

    /**
     * It shows the delete dialog and starts the deleting of the selected dream on positive button click.
     */
    private void askDeleteDream() {
        // selectedPage was set from the page whose popup was opened. getDream returns null while
        // the view model is not loaded.
        Dream dream = viewModel.getDream(selectedPage);
        DialogHelper.showDeleteDialog((AppCompatActivity) getActivity(),
                getString(R.string.activity_mydiary_dreams_delete_dialog_title),
                getString(R.string.activity_mydiary_dreams_delete_dialog_message) + " " +
                        DateUtils.formatDateLocalized(dream.timestamp),
                () -> onDeleteDreamConfirmed(dream)
        );
    }

    /**
     * Edits the Dream read at selectedPage in place. Unlike adding, an edit is saved even when the
     * dream text is empty.
     */
    private void showEditDialog() {
        // get the dream to be edited
        Dream dream = viewModel.getDream(selectedPage);

        AlertDialog.Builder builder = null;

        builder = new AlertDialog.Builder(getActivity(), AppSettings.popupThemeResId);


        // set title of dialog to the date of the dream
        builder.setTitle(getActivity().getResources().getString(R.string.activity_mydiary_dreams_edit_dialog_title) + " " + DateUtils.formatDateLocalized(dream.timestamp));

        final View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_dream_edit, null);

        builder.setView(dialogView);

        // connect edittext components to dialog layout, the dreams and message may be empty
        final EditText edDream = (EditText) dialogView.findViewById(R.id.edDialogEditDreamDream);
        edDream.setText(dream.dream);
        final EditText edMessage = (EditText) dialogView.findViewById(R.id.edDialogEditDreamMessage);
        edMessage.setText(dream.message);

        final CheckBox cbRepeated = (CheckBox) dialogView.findViewById(R.id.cbDialogEditDreamRepeated);
        cbRepeated.setChecked(dream.repeated);

        builder.setPositiveButton(getActivity().getResources().getString(R.string.bt_save), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                // save the edited dream
                dream.dream = edDream.getText().toString();
                dream.message = edMessage.getText().toString();
                dream.repeated = cbRepeated.isChecked();
                saveEditedDream(dream);
            }
        });
        builder.setNegativeButton(getActivity().getResources().getString(R.string.bt_cancel), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                // do nothing
            }
        });
        final Dialog dialog = builder.create();

        // Keeps the soft keyboard closed when the dialog opens, until the user taps a field.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.show();
    }

    /**
     * reloadDreams(true) fires dataChanged, and the observer then rebuilds the pages.
     */
    private void saveEditedDream(Dream dream) {
        DatabaseHelper.updateDream(getContext(), dream);
        viewModel.reloadDreams(true);
    }

    /**
     * Adds a dream for the chosen day. Nothing is saved if the dream text is empty, but the
     * message may be empty.
     */
    private void showAddDialog(final long timestamp) {

        AlertDialog.Builder builder = null;

            builder = new AlertDialog.Builder(getActivity(), AppSettings.popupThemeResId);


        // set title of dialog to the date of adding
        builder.setTitle(getActivity().getResources().getString(R.string.activity_mydiary_dreams_add_dialog_title) + " " + DateUtils.formatDateLocalized(timestamp));

        final View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_dream_edit, null);

        builder.setView(dialogView);

        // connect edittext components to dialog layout, the dreams and message may be empty
        final EditText edDream = (EditText) dialogView.findViewById(R.id.edDialogEditDreamDream);
        final EditText edMessage = (EditText) dialogView.findViewById(R.id.edDialogEditDreamMessage);
        final CheckBox cbRepeated = (CheckBox) dialogView.findViewById(R.id.cbDialogEditDreamRepeated);

        builder.setPositiveButton(getActivity().getResources().getString(R.string.bt_save), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                // save the dream only if its text is not empty
                if (!edDream.getText().toString().equals("")) {
                    // the dream object gets id 0 and the values from the dialog
                    Dream newDream = new Dream(0,
                            false,
                            true,
                            false,
                            timestamp,
                            DateUtils.formatDateCompact(timestamp),
                            cbRepeated.isChecked(),
                            edDream.getText().toString(),
                            edMessage.getText().toString());
                    saveNewDream(newDream);
                }


            }
        });
        builder.setNegativeButton(getActivity().getResources().getString(R.string.bt_cancel), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                // do nothing
            }
        });
        final Dialog dialog = builder.create();

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.show();
    }



    /**
     * The reload is done without notification because the adapter is notified directly here. It
     * must know the new count before setCurrentItem can reach the new page.
     */
    private void saveNewDream(Dream newDream) {
        // save record to the database
        DatabaseHelper.insertDream(getContext(), newDream);

        // reload dreams and update adapter
        viewModel.reloadDreams(false);
        // This must come before setCurrentItem, or the pager's count would not yet include the new
        // page.
        adapter.notifyDataSetChanged();
        // scroll to newly created dream
        viewPager.setCurrentItem(viewModel.indexOfDate(newDream.timestamp));
    }


    /**
     * Runs on the main thread after the posted delay. The view model reloads and notifies, so the
     * pages are rebuilt once the bar is hidden.
     */
    private void deleteAllDreams() {
        // deletes all dream records
        viewModel.deleteAll();

        // hide progressbar and update the adapter
        progressBar.setVisibility(View.GONE);

        adapter.notifyDataSetChanged();
    }

    private void onDeleteAllConfirmed() {
        showProgressAndDeleteAll();
    }


    /**
     * Counterpart of deleteAllDreams for records older than the timestamp.
     */
    private void deleteOlderDreams(long timestamp) {
        // remove records from database
        viewModel.deleteOlder(timestamp);

        // hide progress bar and update the adapter
        progressBar.setVisibility(View.GONE);

        adapter.notifyDataSetChanged();
    }

    private void onDeleteOlderConfirmed(long timestamp) {
        showProgressAndDeleteOlder(timestamp);
    }


    /**
     * Deletes by id and reloads with notification. No progress bar is shown for a single record.
     */
    private void deleteDream(Dream dream) {
        // remove dream from the database
        DatabaseHelper.deleteDreamById(getContext(), dream.id);

        // reload dreams and update the view
        viewModel.reloadDreams(true);
    }

    private void onDeleteDreamConfirmed(Dream dream) {
        deleteDream(dream);
    }


    /**
     * Make the viewpager visible after the initial scroll position has been performed.
     */
    private void showPager() {
        viewPager.setVisibility(View.VISIBLE);
    }

    /**
     * This method searches the dreams by date (prefix #DATE#) or by text and scrolls to the found entry.
     * @param s
     *      The searched word or phrase, or the date with the #DATE# prefix.
     * @param occurrence
     *      The number of occurrence, 0 = first.
     */
    private void searchDreams(String s, int occurrence) {
        if (s.startsWith("#DATE#")) {
            // search for date

            String date  = s.substring(6);
            // "#DATE#" is six characters long, so "#DATE#20200105" leaves "20200105" to compare
            // with each dream's compact date.
            int index = viewModel.indexOfDateString(date);
            if (index > -1) {
                viewPager.setCurrentItem(index);
            } else {
                // If no dream has that exact day, the newest one not later than it is shown, along
                // with a note that the date was not found.
                index = viewModel.indexOfNearestDate(date);
                if (index > -1) {
                    viewPager.setCurrentItem(index);

                    DialogHelper.showInfoDialog(
                            (AppCompatActivity) getActivity(),
                            getString(R.string.activity_mydiary_dreams_search_date_notfound_dialog_title),
                            getString(R.string.activity_mydiary_dreams_search_date_notfound_butniearest_dialog_message)
                    );
                } else {
                    // show info dialog
                    DialogHelper.showInfoDialog(
                            (AppCompatActivity) getActivity(),
                            getString(R.string.activity_mydiary_dreams_search_date_notfound_dialog_title),
                            getString(R.string.activity_mydiary_dreams_search_date_notfound_dialog_message)
                    );
                }
            }
        } else {
            // search by text

            int indexNextRecord = viewModel.indexOfSearch(s, occurrence);

            // if we found the record than we show it
            // else we display a "Not found" dialog
            if (indexNextRecord > -1) {
                // found a matching record
                viewPager.setCurrentItem(indexNextRecord);

                // enable the "Find next" menu item to be able search further
                ((ToolbarListener) getActivity()).setFindNextVisible(true);
            } else {
                String message = "";
                // Occurrence 0 means there was no match at all. A higher value means there is no
                // further match after those already shown.
                if (occurrence == 0) {
                    message = String.format(getString(R.string.activity_mydiary_dreams_searchdialoginfo_message), s);
                } else {
                    message = String.format(getString(R.string.activity_mydiary_dreams_searchdialoginfo_next_message), s);
                }
                DialogHelper.showInfoDialog(
                        (AppCompatActivity) getActivity(),
                        getString(R.string.activity_mydiary_dreams_search_date_notfound_dialog_title),
                        message);

                // disable the "Find next" menu item as we have nothing to search
                ((ToolbarListener) getActivity()).setFindNextVisible(false);
            }
        }

        // hide progressbar
        progressBar.setVisibility(View.GONE);
    }



    /**
     * The method observes both LiveData data objects.
     */
    private void observeLiveData() {
        // the observer for the live data "messages"
        final Observer<String> messagesObserver = new Observer<String>() {
            @Override
            public void onChanged(final String message) {
                if (message != null && !message.equals("")) {
                    // clears the message when the dialog closes
                    Runnable action = new Runnable() {
                        // LiveData hands its last value to every new observer, so the message is
                        // cleared on close to stop the same dialog reappearing.
                        @Override
                        public void run() {
                            if (viewModel != null) {
                                viewModel.clearMessage();
                            }
                        }
                    };
                    String[] splitted = message.split(";");
                    if (splitted[0].equals("W") && splitted.length >= 3) {
                        // show warning dialog with action
                        DialogHelper.showWarningDialogWithAction((AppCompatActivity) getActivity(), splitted[1], splitted[2], action);
                    } else
                    if (splitted[0].equals("I") && splitted.length >= 3) {
                        // show info dialog with action
                        DialogHelper.showInfoDialogWithAction((AppCompatActivity) getActivity(), splitted[1], splitted[2], action);
                    } else
                    if (splitted[0].equals("H") && splitted.length >= 3) {
                        // show help dialog with action
                        DialogHelper.showHelpDialogWithAction((AppCompatActivity) getActivity(), splitted[1], splitted[2], action);
                    }
                }
            }
        };
        viewModel.getMessages().observe(getViewLifecycleOwner(), messagesObserver);

        // the observer for the live data "datachanged"
        final Observer<Boolean> dataChangedObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(final Boolean changed) {
                // The Boolean's value is ignored; any change rebuilds all pages.
                adapter.notifyDataSetChanged();
            }
        };
        viewModel.getDataChanged().observe(getViewLifecycleOwner(), dataChangedObserver);
    }



    @Override
    public void onItemClick(View view, int position) {
        // Only the popup icon is handled. The page index is kept for the menu choice that follows.
        if (view.getId() == R.id.ivPopUpMenu) {
            selectedPage = position;
            // open a popup menu
            showPopupMenu(view);
        }
    }

    @Override
    public void search(String text, int occurrence) {
        // The progress bar is shown before the posted search, and searchDreams hides it again on
        // every path.
        progressBar.setVisibility(View.VISIBLE);

        new Handler().postDelayed(() -> searchDreams(text, occurrence), 10);
    }

    @Override
    public void addEntry() {
        showDatePicker();
    }

    @Override
    public void deleteOlderThan(long tm) {
        askDeleteOlder(tm);
    }


    public void showPopupMenu(View v) {
        PopupMenu popup = new PopupMenu(getContext(), v);
        popup.setOnMenuItemClickListener(this);
        popup.inflate(R.menu.popupmenu_edit_delete);
        popup.show();
    }

    @Override
    public void deleteAll() {
        askDeleteAll();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns true only for the edit and delete items, so other items are left to the menu.
        switch (item.getItemId())
        {
            case R.id.popupmenu_delete:
                askDeleteDream();
                return true;
            case R.id.popupmenu_edit:
                showEditDialog();
                return true;
            default:
                return false;

        }
    }


}
