/*
 * Diary page that lists thoughts in a fast-scroll RecyclerView and runs add, edit, delete and
 * search on them through ThoughtsViewModel. The host activity calls the DiaryPage methods, each of
 * which opens a dialog or posts work to a Handler. The view model reports outcomes through
 * LiveData signals, which observeViewModel turns into adapter notifications or info dialogs. A
 * row's menu icon stores its position in the view model as the selected index, and the edit and
 * delete actions read it back from there.
 */
package sk.melverio.ilive.mydiary.thoughts;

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

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dialogs.DialogHelper;
import datetime.DateUtils;

import sk.melverio.ilive.R;
import sk.melverio.ilive.database.model.Thought;
import sk.melverio.ilive.mydiary.DiaryPage;
import sk.melverio.ilive.mydiary.ToolbarListener;
import sk.melverio.ilive.settings.AppSettings;
import sk.melverio.utils.fastscroll.FastScrollDelegate;
import sk.melverio.utils.fastscroll.FastScrollRecyclerView;
import sk.melverio.utils.color.ColorResolver;

public class ThoughtsFragment extends Fragment
        implements DiaryPage, ThoughtsAdapter.OnItemMenuListener, PopupMenu.OnMenuItemClickListener
    {
    ThoughtsViewModel viewModel;
    View rootView;
    FastScrollRecyclerView recyclerView;
    ThoughtsAdapter adapter;
    RecyclerView.LayoutManager layoutManager;
    RelativeLayout progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
        {
        return inflater.inflate(R.layout.fragment_my_diary_thoughts, container, false);
        }

    /**
     * Order matters: views are found before the observers and fast-scroll setup use recyclerView,
     * and the adapter is built after the view model because it reads counts and items from it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
        {
        super.onActivityCreated(savedInstanceState);
        findViews();
        viewModel = ViewModelProviders.of(this).
                get(ThoughtsViewModel.class);
        observeViewModel();
        setupFastScroll();

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ThoughtsAdapter(getActivity(), this, viewModel);
        recyclerView.setAdapter(adapter);

        }

    /**
     * getView returns the layout inflated in onCreateView; if it is null the view fields stay
     * unset.
     */
    private void findViews()
        {
        rootView = getView();
        if (rootView != null)
            {
            recyclerView = (FastScrollRecyclerView) (rootView.findViewById(R.id.rvMyDiaryThoughtsRecyclerView));
            progressBar = (RelativeLayout) (rootView.findViewById(R.id.rlProgressBar));
            }
        }

    private void observeViewModel()
        {
        // Messages have the form "type;title;text", type being W, I or H
        Observer<String> searchObserver = new Observer<String>()
            {
            @Override
            public void onChanged(String searchResult)
                {
                if (searchResult != null)
                    {
                    if (!searchResult.equals(""))
                        {
                        Runnable clearSearch = new Runnable()
                            {
                            @Override
                            public void run()
                                {
                                if (viewModel != null)
                                    {
                                    viewModel.clearSearch();
                                    }
                                }
                            };

                        // Splitting on ';' cuts a title or text at any ';' it contains, and fields
                        // past the third are dropped. A message with fewer than three fields or an
                        // unknown type shows nothing. E.g. "W;Warning;Database unavailable" gives
                        // a warning dialog titled Warning.
                        String[] params = searchResult.split(";");
                        if ((params[0].equals("W")) && (params.length >= 3))
                            {
                            DialogHelper.showWarningDialogWithAction((androidx.appcompat.app.AppCompatActivity) ThoughtsFragment.this.getActivity(), params[1],
                                    params[2], clearSearch);
                            }
                        else if ((params[0].equals("I")) && (params.length >= 3))
                            {
                            DialogHelper.showInfoDialogWithAction((androidx.appcompat.app.AppCompatActivity) ThoughtsFragment.this.getActivity(), params[1],
                                    params[2], clearSearch);
                            }
                        else if ((params[0].equals("H")) && (params.length >= 3))
                            {
                            DialogHelper.showHelpDialogWithAction((androidx.appcompat.app.AppCompatActivity) ThoughtsFragment.this.getActivity(), params[1],
                                    params[2], clearSearch);
                            }
                        }
                    }
                }
            };
        viewModel.getSearchResult().observe(getViewLifecycleOwner(), searchObserver);

        // Any dataChanged value, including the one sent after the first cursor load, triggers a
        // full rebind.
        Observer<Boolean> dataChangedObserver = new Observer<Boolean>()
            {
            @Override
            public void onChanged(Boolean b)
                {
                refreshList();
                }
            };
        viewModel.getDataChangedSignal().observe(getViewLifecycleOwner(), dataChangedObserver);

        // Only rebinds that one row, so its search marker appears or disappears; the list itself
        // is scrolled by searchThought.
        Observer<Integer> scrollPositionObserver = new Observer<Integer>()
            {
            @Override
            public void onChanged(Integer integer)
                {
                notifyItemChanged(integer);
                }
            };
        viewModel.getScrollPositionSignal().observe(getViewLifecycleOwner(), scrollPositionObserver);

        // The view model has already reloaded its cursor, so the count the adapter sees is one
        // less when the removal animates.
        Observer<Integer> deletedPositionObserver = new Observer<Integer>()
            {
            @Override
            public void onChanged(Integer integer)
                {
                adapter.notifyItemRemoved(integer);
                }
            };
        viewModel.getDeletedPositionSignal().observe(getViewLifecycleOwner(), deletedPositionObserver);

        // Sent after a thought is added; because the cursor is ordered by descending id, the top
        // of the list is where the new row is expected.
        Observer<Boolean> scrollToTopObserver = new Observer<Boolean>()
            {
            @Override
            public void onChanged(Boolean ok)
                {
                refreshAndScroll(0);
                }
            };
        viewModel.getScrollToTopSignal().observe(getViewLifecycleOwner(), scrollToTopObserver);
        }

    private void notifyItemChanged(int position)
        {
        adapter.notifyItemChanged(position);
        }

    private void refreshList()
        {
        adapter.notifyDataSetChanged();
        }
    /**
     * Reports one row inserted at position and brings the top of the list into view.
     */
    private void refreshAndScroll(int position)
        {
        adapter.notifyItemInserted(position);
        layoutManager.scrollToPosition(0);
        }

    private void setupFastScroll()
        {
        FastScrollDelegate.ScrollListener scrollListener = new FastScrollDelegate.ScrollListener()
            {
            @Override
            public void onScroll(View view, FastScrollDelegate fastScrollDelegate, int dx, int dy, float progress)
                {
                // Maps scroll progress onto a row index, e.g. progress 0.5 with 40 thoughts gives
                // index 20, whose month label the bubble shows; progress 1.0 gives 40, one past
                // the last row, which getDateLabel clamps to the last recorded label.
                int index = (int) (progress * (viewModel.getCount()));
                fastScrollDelegate.setBubbleText(adapter.getDateLabel(index));
                }

            @Override
            public void onScrollStart(View view, FastScrollDelegate fastScrollDelegate)
                {

                }

            @Override
            public void onScrollEnd(View view, FastScrollDelegate fastScrollDelegate)
                {

                }
            };


        // The thumb takes the theme's colorPrimary, is kept always visible, and reports drags to
        // the listener above.
        FastScrollDelegate fastScrollDelegate = recyclerView.getFastScrollDelegate();
        FastScrollDelegate.ScrollStyle.ScrollStyleBuilder scrollStyleBuilder = new FastScrollDelegate.ScrollStyle.ScrollStyleBuilder(recyclerView.getFastScrollDelegate());
        scrollStyleBuilder.setThumbWidth(20);
        scrollStyleBuilder.setThumbColor(ColorResolver.resolveColor(getContext(), R.attr.colorPrimary));
        fastScrollDelegate.setStyle(scrollStyleBuilder.build());
        recyclerView.getFastScrollDelegate().setAlwaysVisible(true);
        recyclerView.getFastScrollDelegate().setMinMaxPadding(30, 48);
        recyclerView.getFastScrollDelegate().setScrollListener(scrollListener);
        }

    /**
     * Save inserts a new Thought only when the field is non-empty, after which the view model
     * reloads and signals a scroll to the top; Cancel just closes the dialog.
     */
    private void showAddDialog()
        {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity(), AppSettings.themeResId);
        builder.setTitle(getActivity().getResources().getString(R.string.activity_mydiary_thought_add_dialog_title));
        View viewInflated = getActivity().getLayoutInflater().inflate(R.layout.dialog_thought_edit, null);
        builder.setView(viewInflated);
        final EditText input = (EditText) viewInflated.findViewById(R.id.edDialogEditThoughtText);
        builder.setPositiveButton(getActivity().getResources().getString(R.string.bt_save), new DialogInterface.OnClickListener()
            {
            public void onClick(DialogInterface dialog, int which)
                {
                // One timestamp feeds both the stored time and its compact date code, as in
                // AddThoughtActivity.
                long l = DateUtils.getCurrentTimeMillis();

                if (!input.getText().toString().equals(""))
                    {
                    Thought thought = new Thought(0, false, true, false, l,
                            DateUtils.formatDateCompact(l), input.getText().toString(), -99, "", "");
                    viewModel.addThought(thought);
                    }
                }
            });
        builder.setNegativeButton(getActivity().getResources().getString(R.string.bt_cancel), new DialogInterface.OnClickListener()
            {
            public void onClick(DialogInterface dialog, int which)
                {
                }
            });
        Dialog dlg = builder.create();
        // Keeps the soft keyboard hidden when the dialog first appears.
        dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dlg.show();
        }

    /**
     * Edits the row stored as the selected index by onMenuClick. The Thought is read from the
     * cursor when the dialog opens, changed in place on Save, written back, and the same position
     * is rebound. Unlike adding, an empty text is saved as it is.
     */
    private void showEditDialog()
        {
        Integer index;

        index = viewModel.getSelectedIndex();
        final Thought thought = viewModel.getThought(index);
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity(), AppSettings.themeResId);
        builder.setTitle(getActivity().getResources().getString(R.string.activity_mydiary_thought_edit_dialog_title));
        View viewInflated = getActivity().getLayoutInflater().inflate(R.layout.dialog_thought_edit, null);
        builder.setView(viewInflated);
        final EditText input = (EditText) viewInflated.findViewById(R.id.edDialogEditThoughtText);
        input.setText(thought.text);
        builder.setPositiveButton(getActivity().getResources().getString(R.string.bt_save), new DialogInterface.OnClickListener()
            {
            public void onClick(DialogInterface dialog, int which)
                {
                thought.text = input.getText().toString();
                viewModel.updateThought(thought);
                }
            });
        builder.setNegativeButton(getActivity().getResources().getString(R.string.bt_cancel), new DialogInterface.OnClickListener()
            {
            public void onClick(DialogInterface dialog, int which)
                {
                }
            });
        Dialog dlg = builder.create();
        dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dlg.show();
        }

    private void showDeleteThoughtDialog()
        {
        // DialogHelper runs deleteThought only on confirmation, and it reads the selected index at
        // that moment.
        DialogHelper.showDeleteDialog((androidx.appcompat.app.AppCompatActivity) this.getActivity(), getString(R.string.activity_mydiary_thought_delete_dialog_title),
                getString(R.string.activity_mydiary_thought_delete_dialog_message), this::deleteThought);
        }
    private void showDeleteAllDialog()
        {
        DialogHelper.showDeleteDialog((androidx.appcompat.app.AppCompatActivity) this.getActivity(), getString(R.string.activity_mydiary_delete_dialog_title),
                getString(R.string.activity_mydiary_delete_dialog_message_all), this::onDeleteAllConfirmed);
        }
    /**
     * dateMillis is shown localized in the message and captured by the lambda, so confirming
     * deletes relative to the same instant.
     */
    private void showDeleteOlderDialog(long dateMillis)
        {
        DialogHelper.showDeleteDialog((androidx.appcompat.app.AppCompatActivity) this.getActivity(), getString(R.string.activity_mydiary_delete_dialog_title),
                String.format(getString(R.string.activity_mydiary_delete_dialog_message_older_than), DateUtils.formatDateLocalized(dateMillis)),
                () -> onDeleteOlderConfirmed(dateMillis));
        }

    /**
     * Runs on the main thread after search posts it, and every branch ends by hiding the progress
     * overlay. Date queries try an exact date-code match first, then the nearest earlier row with
     * an info dialog saying so. Text queries return the match after the startIndex earlier ones
     * and show or hide the toolbar's find-next button.
     */
    private void searchThought(String query, int startIndex)
        {
        int index;

        // A query starting with "#DATE#" searches by the date code that follows
        if (query.startsWith("#DATE#"))
            {
            // substring(6) drops exactly the six characters of the "#DATE#" prefix.
            String date = query.substring(6);
            index = viewModel.findExactDateIndex(date);
            if (index > -1)
                {
                // The list is scrolled here directly; reloadAndScrollTo then rebinds the row so
                // its search marker shows.
                recyclerView.scrollToPosition(index);
                viewModel.reloadAndScrollTo(index);
                }
            else
                {
                index = viewModel.findDateIndex(date);
                if (index > -1)
                    {
                    // Aspoň niečo sme našli
                    recyclerView.scrollToPosition(index);
                    viewModel.reloadAndScrollTo(index);
                    DialogHelper.showInfoDialog((androidx.appcompat.app.AppCompatActivity) ThoughtsFragment.this.getActivity(),
                            getString(R.string.activity_mydiary_thought_search_date_notfound_dialog_title),
                            getString(R.string.activity_mydiary_thought_search_date_notfound_butniearest_dialog_message));

                    }
                else
                    {
                    // Nič
                    DialogHelper.showInfoDialog((androidx.appcompat.app.AppCompatActivity) ThoughtsFragment.this.getActivity(),
                            getString(R.string.activity_mydiary_thought_search_date_notfound_dialog_title),
                            getString(R.string.activity_mydiary_thought_search_date_notfound_dialog_message));
                    }
                }
            }
        else
            {
            // Text
            index = viewModel.findNextMatch(query, startIndex);
            if (index > -1)
                {
                // The host activity must implement ToolbarListener, as the cast below assumes.
                recyclerView.scrollToPosition(index);
                viewModel.reloadAndScrollTo(index);
                // Otvorenie tlačidla pre hľadanie ďalšieho výskyu
                ((ToolbarListener) getActivity()).setFindNextVisible((true));
                }
            else
                {
                // Nič
                String message;
                // startIndex 0 means a fresh search found nothing at all; a larger value means no
                // match remains after earlier ones, so a different message is used.
                if (startIndex == 0)
                    {
                    message = String.format(getString(R.string.activity_mydiary_thought_searchdialoginfo_message), query);
                    }
                else
                    {
                    message = String.format(getString(R.string.activity_mydiary_thought_searchdialoginfo_next_message), query);
                    }
                DialogHelper.showInfoDialog((androidx.appcompat.app.AppCompatActivity) ThoughtsFragment.this.getActivity(),
                        getString(R.string.activity_mydiary_thought_search_date_notfound_dialog_title),
                        message);
                ((ToolbarListener) getActivity()).setFindNextVisible((false));
                }
            }
        progressBar.setVisibility(View.GONE);
        }

    /**
     * Runs after the delete confirmation; the view model ignores a null selection and clears it
     * before deleting.
     */
    private void deleteThought()
        {
        Integer index;
        index = viewModel.getSelectedIndex();
        viewModel.deleteThought(index);
        }

    private void finishDeleteAll()
        {
        viewModel.deleteAllThoughts();
        progressBar.setVisibility(View.GONE);
        }

    private void deleteOlderThanNow(long dateMillis)
        {
        viewModel.deleteThoughtsOlderThan(dateMillis);
        progressBar.setVisibility(View.GONE);
        }

    /**
     * Shows the overlay and runs the delete 100 ms later on a Handler for this thread, so the
     * overlay can be drawn before the database work; finishDeleteAll hides it again.
     */
    private void deleteAllDelayed()
        {
        progressBar.setVisibility(View.VISIBLE);
        Handler handler = new Handler();
        handler.postDelayed(() -> finishDeleteAll(), 100);
        }
    /**
     * Same deferral as deleteAllDelayed, with deleteOlderThanNow hiding the overlay afterwards.
     */
    private void deleteOlderThanDelayed(long dateMillis)
        {
        progressBar.setVisibility(View.VISIBLE);
        Handler handler = new Handler();
        handler.postDelayed(() -> deleteOlderThanNow(dateMillis), 100);
        }

    /**
     * Item clicks in the popup come back to onMenuItemClick on this fragment.
     */
    public void showPopupMenu(View view)
        {
        PopupMenu popup = new PopupMenu(this.getContext(), view);
        popup.setOnMenuItemClickListener(this);
        popup.inflate(R.menu.popupmenu_edit_delete);
        popup.show();
        }

    /**
     * Stores the tapped position in the view model before showing the popup, because the edit and
     * delete paths read the selected index rather than taking a position. Clicks from any other
     * view are ignored.
     */
    @Override
    public void onMenuClick(View v, int position)
        {
        if (v.getId() == R.id.ivPopUpMenu)
            {
            viewModel.setSelectedIndex(position);
            showPopupMenu(v);
            }
        }

    /**
     * Returning true marks the item as handled; any other id returns false.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item)
        {
        switch (item.getItemId())
            {
            case R.id.popupmenu_edit:
                showEditDialog();
                return true;
            case R.id.popupmenu_delete:
                showDeleteThoughtDialog();
                return true;
            default:
                return false;
            }
        }

    private void onDeleteAllConfirmed()
        {
        deleteAllDelayed();
        }

    private void onDeleteOlderConfirmed(long dateMillis)
        {
        deleteOlderThanDelayed(dateMillis);
        }

    /**
     * Shows the overlay and defers the search by 10 ms. startIndex is the number of earlier
     * matches to skip, 0 for a new search.
     */
    @Override
    public void search(String query, int startIndex)
        {
        progressBar.setVisibility(View.VISIBLE);
        Handler handler = new Handler();
        handler.postDelayed(() -> searchThought(query, startIndex), 10);
        }

    @Override
    public void addEntry()
        {
        showAddDialog();
        }

    /**
     * Only opens the confirmation; the actual deletion runs deferred through
     * deleteOlderThanDelayed.
     */
    @Override
    public void deleteOlderThan(long dateMillis)
        {
        showDeleteOlderDialog(dateMillis);
        }

    /**
     * Only opens the confirmation; the actual deletion runs deferred through deleteAllDelayed.
     */
    @Override
    public void deleteAll()
        {
        showDeleteAllDialog();
        }

    }
