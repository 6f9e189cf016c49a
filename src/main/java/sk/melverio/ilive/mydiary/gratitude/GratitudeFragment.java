/*
 * Shows the gratitude diary page: a fast-scrolling list backed by GratitudeViewModel, with add,
 * edit, delete, bulk delete and search driven by the DiaryPage interface and a per-row popup menu.
 * User actions call into the view model, which changes the database, requeries its cursor and
 * signals back through LiveData. The observers here turn those signals into adapter notifications,
 * scrolls and dialogs. The position picked in the popup menu is stored in the view model and read
 * back by edit and delete. Bulk deletes and search show a progress overlay, are posted to the main
 * thread after a short delay, and hide the overlay when done.
 */
package sk.melverio.ilive.mydiary.gratitude;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import datetime.DateUtils;

import dialogs.DialogHelper;

import sk.melverio.ilive.R;
import sk.melverio.ilive.database.model.Gratitude;
import sk.melverio.ilive.mydiary.DiaryPage;
import sk.melverio.ilive.mydiary.ToolbarListener;
import sk.melverio.ilive.settings.AppSettings;
import sk.melverio.utils.fastscroll.FastScrollDelegate;
import sk.melverio.utils.fastscroll.FastScrollRecyclerView;
import sk.melverio.utils.color.ColorResolver;

public class GratitudeFragment extends Fragment implements DiaryPage, GratitudeAdapter.OnItemClickListener, PopupMenu.OnMenuItemClickListener
{
    GratitudeViewModel viewModel;

    FastScrollRecyclerView recyclerView;
    GratitudeAdapter adapter;
    RecyclerView.LayoutManager layoutManager;
    View rootView;
    RelativeLayout progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_my_diary_gratitude, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up first because observeViewModel and setupFastScroll use the recycler
        // view. If getView() returns null, the fields stay null.
        bindViews();

        // The view model is scoped to this fragment, so it and its cursor survive configuration
        // changes.
        viewModel = ViewModelProviders.of(this).get(GratitudeViewModel.class);

        observeViewModel();

        setupFastScroll();

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the same view model instance, so the list count and rows read the
        // cursor that the observers react to.
        adapter = new GratitudeAdapter(getActivity(), this, viewModel);
        recyclerView.setAdapter(adapter);
    }

    private void bindViews() {
        rootView = getView();
        if (rootView != null) {
            recyclerView = rootView.findViewById(R.id.rvMyDiaryGratitudeRecyclerView);
            progressBar = rootView.findViewById(R.id.rlProgressBar);
        }
    }


    // Observácia ViewModel
    private void observeViewModel() {
        Observer<String> messageObserver = new Observer<String>() {
            @Override
            public void onChanged(String message) {
                // An empty string is what clearMessage sets, so it is ignored and no dialog opens
                // again.
                if (message != null && !message.equals("")) {
                    Runnable clearAction = new Runnable() {
                        @Override
                        public void run() {
                            if (viewModel != null) viewModel.clearMessage();
                        }
                    };

                    // Messages have the form type;title;text, e.g. "W;Warning;..." splits into W,
                    // Warning and the text. Other types, or fewer than three parts, show nothing.
                    String[] parts = message.split(";");
                    if (parts[0].equals("W") && parts.length >= 3) {
                        // The dialog gets clearAction, which resets the stored message to empty.
                        // Without the reset, LiveData would hand the old warning to a newly
                        // attached observer and show it again.
                        DialogHelper.showWarningDialogWithAction((AppCompatActivity) getActivity(),
                                parts[1], parts[2], clearAction);
                    } else if (parts[0].equals("I") && parts.length >= 3) {
                        DialogHelper.showInfoDialogWithAction((AppCompatActivity) getActivity(),
                                parts[1], parts[2], clearAction);
                    } else if (parts[0].equals("H") && parts.length >= 3) {
                        DialogHelper.showHelpDialogWithAction((AppCompatActivity) getActivity(),
                                parts[1], parts[2], clearAction);
                    }
                }
            }
        };
        viewModel.getMessageLiveData().observe(getViewLifecycleOwner(), messageObserver);

        Observer<Boolean> dataChangedObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean changed) {
                // Fires after the cursor is opened, or requeried with notify as after bulk
                // deletes, so the whole list is rebound.
                refreshList();
            }
        };
        viewModel.getDataChanged().observe(getViewLifecycleOwner(), dataChangedObserver);

        Observer<Integer> scrollPositionObserver = new Observer<Integer>() {
            @Override
            public void onChanged(Integer position) {
                // Posted by requestScrollTo. Rebinding the single row refreshes its text after an
                // edit and shows or hides the search icon.
                notifyItemChanged(position);
            }
        };
        viewModel.getScrollPosition().observe(getViewLifecycleOwner(), scrollPositionObserver);

        Observer<Integer> removedObserver = new Observer<Integer>() {
            @Override
            public void onChanged(Integer position) {
                // The cursor is already requeried when this fires, so the item count has already
                // dropped by one to match the removal notice.
                adapter.notifyItemRemoved(position);
            }
        };
        viewModel.getRemovedPosition().observe(getViewLifecycleOwner(), removedObserver);

        Observer<Boolean> scrollToTopObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean scrollToTop) {
                // Sent by refreshAll after an insert. The new entry lands at index 0 because the
                // cursor is ordered by _id descending.
                refreshAndScrollTo(0);
            }
        };
        viewModel.getScrollToTop().observe(getViewLifecycleOwner(), scrollToTopObserver);
    }

    private void notifyItemChanged(int position) {
        adapter.notifyItemChanged(position);
    }

    private void refreshAndScrollTo(int position) {
        // Only the insertion at position is announced; the scroll always goes to the top.
        adapter.notifyItemInserted(position);
        layoutManager.scrollToPosition(0);
    }

    private void refreshList() {
        adapter.notifyDataSetChanged();
    }


    // Fast scroll
    private void setupFastScroll() {
        FastScrollDelegate.ScrollListener listener = new FastScrollDelegate.ScrollListener() {
            @Override
            public void onScroll(View bubble, FastScrollDelegate scroller,
                                 int position, int visibleCount, float percentage) {
                // The drag fraction maps to a list position, e.g. 0.5 of 40 items gives 20. At 1.0
                // the result equals the count, and the adapter clamps it to the last cached label.
                int pos = (int) (percentage * viewModel.getItemCount());
                scroller.setBubbleText(adapter.getCachedLabel(pos));
            }
            @Override public void onScrollStart(View bubble, FastScrollDelegate scroller) {}
            @Override public void onScrollEnd(View bubble, FastScrollDelegate scroller) {}
        };

        FastScrollDelegate fastScrollDelegate = recyclerView.getFastScrollDelegate();

        FastScrollDelegate.ScrollStyle.ScrollStyleBuilder scrollStyleBuilder =
                new FastScrollDelegate.ScrollStyle.ScrollStyleBuilder(recyclerView.getFastScrollDelegate());

        scrollStyleBuilder.setThumbWidth(20);

        // The thumb color follows the theme's primary color attribute.
        scrollStyleBuilder.setThumbColor(ColorResolver.resolveColor(getContext(), R.attr.colorPrimary));

        FastScrollDelegate.ScrollStyle scrollStyle = scrollStyleBuilder.build();

        fastScrollDelegate.setStyle(scrollStyle);

        recyclerView.getFastScrollDelegate().setAlwaysVisible(false);
        recyclerView.getFastScrollDelegate().setMinMaxPadding(30, 48);
        recyclerView.getFastScrollDelegate().setScrollListener(listener);
    }


    // Popup menu
    @Override
    public boolean onMenuItemClick(MenuItem menuItem)
    {
        boolean result = false;
        // Only the edit and delete items are handled and return true; any other item returns
        // false.
        switch (menuItem.getItemId())
        {
            case R.id.popupmenu_edit:
                showEditDialog();
                result = true;
                break;
            case R.id.popupmenu_delete:
                showDeleteEntryDialog();
                result = true;
                break;
        }
        return result;
    }

    public void showPopupMenu(View v) {
        PopupMenu popup = new PopupMenu(getContext(), v);
        popup.setOnMenuItemClickListener(this);
        popup.inflate(R.menu.popupmenu_edit_delete);
        popup.show();
    }


    // Deleting
    private void performDeleteAll() {
        // Runs on the main thread, then hides the overlay shown by showProgressAndDeleteAll.
        viewModel.deleteAll();
        progressBar.setVisibility(View.GONE);
    }

    private void performDeleteOlderThan(long time) {
        viewModel.deleteOlderThan(time);
        progressBar.setVisibility(View.GONE);
    }

    private void showProgressAndDeleteOlderThan(long time) {
        progressBar.setVisibility(View.VISIBLE);
        // The Handler is bound to the creating thread, here the main thread. The 100 ms delay lets
        // the overlay be drawn before the delete occupies that thread.
        new Handler().postDelayed(() -> performDeleteOlderThan(time), 100);
    }

    private void showProgressAndDeleteAll() {
        progressBar.setVisibility(View.VISIBLE);
        new Handler().postDelayed(() -> performDeleteAll(), 100);
    }

    private void deleteOlderEntries(long deleteOlderThan) {
        showProgressAndDeleteOlderThan(deleteOlderThan);
    }

    private void deleteAllEntries() {
        showProgressAndDeleteAll();
    }

    private void deleteSelectedEntry() {
        // Uses the position stored by onItemClick; deleteEntry returns without change when it is
        // null.
        viewModel.deleteEntry(viewModel.getSelectedPosition());
    }

    private void showDeleteAllDialog() {
        DialogHelper.showDeleteDialog((AppCompatActivity) getActivity(),
                getString(R.string.activity_mydiary_delete_dialog_title),
                getString(R.string.activity_mydiary_delete_dialog_message_all),
                () -> deleteAllEntries());

    }

    private void showDeleteOlderThanDialog(long deleteOlderThan) {
        // The cutoff appears in the message as a localized date.
        DialogHelper.showDeleteDialog((AppCompatActivity) getActivity(),
                getString(R.string.activity_mydiary_delete_dialog_title),
                String.format(getString(R.string.activity_mydiary_delete_dialog_message_older_than), DateUtils.formatDateLocalized(deleteOlderThan)),
                () -> deleteOlderEntries(deleteOlderThan));
    }

    private void showDeleteEntryDialog() {
        DialogHelper.showDeleteDialog((AppCompatActivity) getActivity(),
                getString(R.string.activity_mydiary_gratitude_delete_dialog_title),
                getString(R.string.activity_mydiary_gratitude_delete_dialog_message),
                () -> deleteSelectedEntry());
    }


    // Edit
    private void showEditDialog() {
        // The entry comes from the position stored when the popup opened, and save changes its
        // text in place.
        final Gratitude gratitude = viewModel.getEntry(viewModel.getSelectedPosition());
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AppSettings.popupThemeResId);
        builder.setTitle(getActivity().getResources().getString(R.string.activity_mydiary_gratitude_edit_dialog_title));
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_gratitude_edit, null);
        builder.setView(dialogView);
        final EditText editText = dialogView.findViewById(R.id.edDialogEditGratitudeText);

        editText.setText(gratitude.text);

        builder.setPositiveButton(getActivity().getResources().getString(R.string.bt_save), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                gratitude.text = editText.getText().toString();
                // updateEntry writes the record, then rebinds the selected row through the
                // scrollPosition observer.
                viewModel.updateEntry(gratitude);
            }
        });

        builder.setNegativeButton(getActivity().getResources().getString(R.string.bt_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) { }
        });

        Dialog dialog = builder.create();
        // Keeps the soft keyboard hidden when the dialog opens.
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.show();
    }


    // Interface DiaryPage
    @Override
    public void addEntry() {
        showAddEntryDialog();
    }

    @Override
    public void deleteAll() {
        showDeleteAllDialog();
    }

    @Override
    public void deleteOlderThan(long deleteOlderThan) {
        showDeleteOlderThanDialog(deleteOlderThan);
    }

    @Override
    public void search(String s, int occurrence) {
        // The overlay is shown first, and the search is posted 10 ms later on the main thread so
        // the overlay can be drawn before the search runs.
        progressBar.setVisibility(View.VISIBLE);
        new Handler().postDelayed(() -> handleSearchResult(s, occurrence), 10);
    }


    // Search
    private void handleSearchResult(String s, int occurrence) {
        // Date searches carry a "#DATE#" prefix. substring(6) drops those six characters and
        // leaves a compact date, which is compared with each entry's compactDate as stored by
        // formatDateCompact on add.
        if (s.startsWith("#DATE#")) {
            String date8 = s.substring(6);
            // Each find method sets the hit as the pending position itself, which drives the
            // search icon in the adapter.
            int position = viewModel.findIndexByDate(date8);

            if (position > -1) {
                recyclerView.scrollToPosition(position);
                // requestScrollTo requeries and posts the position, so the observer rebinds the
                // row with its search icon.
                viewModel.requestScrollTo(position);
            } else {
                // With no exact date, this takes the first entry in cursor order (_id descending)
                // whose compact date, compared as an integer, is not later than the target.
                int nearestPosition = viewModel.findIndexOnOrBefore(date8);
                if (nearestPosition > -1) {
                    recyclerView.scrollToPosition(nearestPosition);
                    viewModel.requestScrollTo(nearestPosition);
                    DialogHelper.showInfoDialog((AppCompatActivity) getActivity(),
                            getString(R.string.activity_mydiary_gratitude_search_date_notfound_dialog_title),
                            getString(R.string.activity_mydiary_gratitude_search_date_notfound_butniearest_dialog_message));
                } else {
                    DialogHelper.showInfoDialog((AppCompatActivity) getActivity(),
                            getString(R.string.activity_mydiary_gratitude_search_date_notfound_dialog_title),
                            getString(R.string.activity_mydiary_gratitude_search_date_notfound_dialog_message));
                }
            }
        } else {
            // occurrence is zero-based: 0 finds the first match, 1 the second. Matching ignores
            // case and diacritics.
            int position = viewModel.findNthMatch(s, occurrence);

            // A hit shows the find-next control and a miss hides it.
            if (position > -1) {
                recyclerView.scrollToPosition(position);
                viewModel.requestScrollTo(position);
                ((ToolbarListener) getActivity()).setFindNextVisible(true);
            } else {
                // A miss on occurrence 0 means no match at all; on a later occurrence it means no
                // further match.
                String msg = occurrence == 0
                        ? String.format(getString(R.string.activity_mydiary_gratitude_searchdialoginfo_message), s)
                        : String.format(getString(R.string.activity_mydiary_gratitude_searchdialoginfo_next_message), s);

                DialogHelper.showInfoDialog((AppCompatActivity) getActivity(),
                        getString(R.string.activity_mydiary_gratitude_search_date_notfound_dialog_title), msg);

                ((ToolbarListener) getActivity()).setFindNextVisible(false);
            }
        }

        // Hides the overlay shown by search, whichever branch ran.
        progressBar.setVisibility(View.GONE);
    }


    // Adding
    private void showAddEntryDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AppSettings.popupThemeResId);
        builder.setTitle(getActivity().getResources().getString(R.string.activity_mydiary_gratitude_add_dialog_title));
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_gratitude_edit, null);
        builder.setView(dialogView);
        final EditText editText = dialogView.findViewById(R.id.edDialogEditGratitudeText);

        builder.setPositiveButton(getActivity().getResources().getString(R.string.bt_save), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                long currentTime = DateUtils.getCurrentTimeMillis();
                // An empty text saves nothing.
                if (!editText.getText().toString().equals("")) {
                    // The current time serves both as timestamp and, formatted, as the compact
                    // date that date searches compare against.
                    Gratitude gratitude = new Gratitude(0, false, true, false, currentTime,
                            DateUtils.formatDateCompact(currentTime), editText.getText().toString());
                    // insertEntry requeries and fires scrollToTop, which shows the new entry at
                    // the top.
                    viewModel.insertEntry(gratitude);
                }
            }
        });

        builder.setNegativeButton(getActivity().getResources().getString(R.string.bt_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) { }
        });

        Dialog dialog = builder.create();
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.show();
    }


    // Click na popup menu
    @Override
    public void onItemClick(View v, int position) {
        // Only clicks from the popup button are handled. The position is stored before the menu
        // shows, so edit and delete act on that row.
        if (v.getId() == R.id.ivPopUpMenu) {
            viewModel.setSelectedPosition(position);
            showPopupMenu(v);
        }
    }
}
