/*
 * Connects the achievements RecyclerView to its adapter and to the view model that holds the
 * database cursor. It sends item clicks either to an edit/delete popup menu or to the detail
 * screen. It carries out the search, add and reload requests that the hosting activity makes
 * through the MyPowerFragment methods. It turns the view model's LiveData events into adapter
 * notifications. The view model's selected position is shared state: the menu click stores it,
 * then the edit and delete actions read it.
 */
package sk.melverio.ilive.mypower.achievements;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dialogs.DialogHelper;
import app.recycler.ItemTouchCallback;
import sk.melverio.ilive.R;
import sk.melverio.ilive.mypower.MyPowerFragment;
import sk.melverio.ilive.mypower.MyPowerView;

/*
 * This fragment presents the data in the RecyclerView.
 * Finding and refreshing are performed by the MyPowerView activity
 * by calling the interface methods.
 *
 */
public class AchievementsFragment extends Fragment implements MyPowerFragment,
        AchievementsAdapter.ItemClickListener,
        PopupMenu.OnMenuItemClickListener{

    private View rootView;

    private RecyclerView recyclerView;
    private AchievementsAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private ItemTouchHelper touchHelper;

    AchievementsViewModel viewModel;


    public AchievementsFragment() {
        // Required empty public constructor
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getView() is non-null only after onCreateView has returned, and recyclerView must be
        // found here before the layout manager and adapter are attached below.
        bindViews();

        // The view model constructor posts loadCursor() to the main looper, so it runs after this
        // method returns. By then observeViewModel() has created refreshEvent through its getter,
        // so loadCursor's refreshEvent.setValue has a LiveData to set.
        viewModel = ViewModelProviders.of(this).get(AchievementsViewModel.class);
        observeViewModel();

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter reads the item count and rows from the same view model, so it always shows
        // the view model's current cursor.
        adapter = new AchievementsAdapter(getActivity(), this, viewModel);
        recyclerView.setAdapter(adapter);
        // the drag and drop helper
        ItemTouchCallback callback = new ItemTouchCallback(adapter);
        // The callback forwards drags to the adapter's onItemMove, which swaps USERORDER values
        // one neighbour at a time. For example, moving row 1 to row 3 swaps rows 1 and 2, then
        // rows 2 and 3.
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_power_achievements, container, false);
    }

    /**
     * Open popup menu on Edit button (clicked)
     */
    public void showPopupMenu(View view) {
        PopupMenu popup = new PopupMenu(getContext(), view);
        popup.setOnMenuItemClickListener(this);
        popup.inflate(R.menu.popupmenu_edit_delete);
        popup.show();
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.popupmenu_edit:
                Intent intent = new Intent(getActivity(), AchievementAddActivity.class);
                // The position comes from onItemClick, which stored it before the popup opened.
                // Request code 210 is the same one that refresh() uses for the add screen, and the
                // hosting activity receives the result.
                intent.putExtra("achievement_record", viewModel.getRecord(
                        viewModel.getSelectedPosition().intValue()));
                intent.putExtra("achievement_position", viewModel.getSelectedPosition());
                getActivity().startActivityForResult(intent, 210);
                return true;

            case R.id.popupmenu_delete:
                showDeleteConfirmation();
                return true;

            default:
                return false;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The adapter passes the menu button for menu clicks and holder.photo for content clicks,
        // so the view id tells the two actions apart.
        if (view.getId() == R.id.ivPopUpMenu) {
            // Popup menu on Edit button
            viewModel.setSelectedPosition(position);
            showPopupMenu(view);
        } else if (view.getId() == R.id.civItemAchievementPhoto) {
            // open the detail activity on click to the photo
            // pass the selected record
            Intent intent = new Intent(getActivity(), AchievementDetailActivity.class);
            intent.putExtra("achievement_record", viewModel.getRecord(position));
            intent.putExtra("achievement_position", position);

            // set the transition scene animation
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                    new Pair<>(view, "transition:PHOTO"));
            // Request code 200 marks the detail screen. The tapped photo is shared with it under
            // the transition name "transition:PHOTO".
            getActivity().startActivityForResult(intent, 200, options.toBundle());
        }
    }

    @Override
    public void find(String queryText, int startPosition) {
        // Returns the row of the match that follows startPosition skipped matches, or -1. For
        // example, with matches at rows 2, 5 and 9 and startPosition 1, it returns 5. The view
        // model also marks that row, and the mark is cleared 5 seconds later.
        int position = viewModel.findPosition(queryText, startPosition);

        if (position > -1) {
            recyclerView.scrollToPosition(position);
            // update the row to set the SearchedOutIcon
            viewModel.postItemChanged(position);
            // make the Find Next button active
            ((MyPowerView)getActivity()).setFindNextVisible(true);
        } else {
            String infoMessage;
            // A start position of 0 is a fresh search, so the dialog says nothing was found. A
            // larger value means no further match exists.
            if (startPosition == 0) {
                infoMessage = String.format(getString(R.string.activity_mypower_achievements_searchdialoginfo_message),
                        queryText);
            } else {
                infoMessage = String.format(getString(R.string.activity_mypower_achievements_searchdialoginfo_next_message),
                        queryText);
            }
            DialogHelper.showInfoDialog((AppCompatActivity)getActivity(),
                    getString(R.string.activity_mypower_achievements_searchdialoginfo_title),
                    infoMessage);
            // make the Find Next button inactive
            ((MyPowerView)getActivity()).setFindNextVisible(false);
        }
    }

    @Override
    public void clearFilter() {
        // not used
    }

    @Override
    public void refresh() {
        // Refreshing here means opening the add screen, not reloading data. The data is reloaded
        // later through resetPosition().
        Intent intent = new Intent(getActivity(), AchievementAddActivity.class);
        getActivity().startActivityForResult(intent, 210);
    }

    @Override
    public void loadDefaults() {
        // not used
    }

    @Override
    public void resetPosition() {
        // Requeries and fires the scroll event, which announces an insertion at row 0. Row 0 is
        // where a new record lands, because the cursor is sorted by USERORDER in descending order.
        viewModel.requestReload();
    }

    @Override
    public void selectItem(int position) {
        viewModel.postItemChanged(position);
    }

    // views are bound here, after the fragment's view has been created
    private void bindViews() {
        rootView = getView();
        if (rootView != null) {
            recyclerView = rootView.findViewById(R.id.rvMyPowerAchievementsRecyclerView);
            RelativeLayout relativeLayout = rootView.findViewById(R.id.rlProgressBar);
        }
    }

    private void showDeleteConfirmation() {
        // The dialog runs confirmDelete only when the user confirms.
        DialogHelper.showDeleteDialog((AppCompatActivity)getActivity(),
                getString(R.string.activity_mypower_achievements_deletedialog_title),
                getString(R.string.activity_mypower_achievements_deletedialog_message),
                () -> confirmDelete());
    }

    /**
     * The view model ignores a null selection. Otherwise it clears the selection, deletes the
     * photo and the row, and emits the position on insertEvent.
     */
    private void confirmDelete() {
        // remove from database and notify RecyclerView.Adapter
        viewModel.deleteAchievement(viewModel.getSelectedPosition());
    }

    private void observeViewModel() {
        // show message dialog
        final Observer<String> messageObserver = new Observer<String>() {

            @Override
            public void onChanged(String message) {
                // emitEmptyMessage() sets an empty string after each dialog closes, so this check
                // keeps that reset from opening a new dialog.
                if (message != null && !message.equals("")) {
                    Runnable dismissAction = new Runnable() {
                        @Override
                        public void run() {
                            // reset the message
                            if (viewModel != null) {
                                viewModel.emitEmptyMessage();
                            }
                        }
                    };

                    // message format: type;title;text
                    String[] parts = message.split(";");
                    if (parts[0].equals("W") && parts.length >= 3) {
                        DialogHelper.showWarningDialogWithAction((AppCompatActivity)getActivity(),
                                parts[1], parts[2], dismissAction);
                    } else if (parts[0].equals("I") && parts.length >= 3) {
                        DialogHelper.showInfoDialogWithAction((AppCompatActivity)getActivity(),
                                parts[1], parts[2], dismissAction);
                    } else if (parts[0].equals("H") && parts.length >= 3) {
                        DialogHelper.showHelpDialogWithAction((AppCompatActivity)getActivity(),
                                parts[1], parts[2], dismissAction);
                    }
                }
            }
        };
        // Observers are bound to the fragment's view lifecycle, so they receive values only while it is
        // started.
        viewModel.getMessageEvent().observe(getViewLifecycleOwner(), messageObserver);

        // refresh the RecyclerView
        final Observer<Boolean> refreshObserver = new Observer<Boolean>() {

            @Override
            public void onChanged(Boolean trigger) {
                // The Boolean value is ignored, and every emission triggers a full rebind.
                refreshAdapter();
            }
        };
        viewModel.getRefreshEvent().observe(getViewLifecycleOwner(), refreshObserver);

        // update the item at the given position
        final Observer<Integer> updateObserver = new Observer<Integer>() {

            @Override
            public void onChanged(Integer position) {
                // Rebinds a single row. Search marking and clearing use this path.
                updateItem(position.intValue());
            }
        };
        viewModel.getUpdateEvent().observe(getViewLifecycleOwner(), updateObserver);

        // remove the deleted item from the RecyclerView.Adapter
        final Observer<Integer> insertObserver = new Observer<Integer>() {

            @Override
            public void onChanged(Integer position) {
                // The insert event carries the position of a deleted row, so a removal is
                // announced here.
                adapter.notifyItemRemoved(position.intValue());
            }
        };
        viewModel.getInsertEvent().observe(getViewLifecycleOwner(), insertObserver);

        // scroll to the highest position after the achievement is added
        final Observer<Boolean> scrollObserver = new Observer<Boolean>() {

            @Override
            public void onChanged(Boolean trigger) {
                // The value is ignored, and the new item is always announced at the top.
                addItemAndScroll(0);
            }
        };
        viewModel.getScrollEvent().observe(getViewLifecycleOwner(), scrollObserver);

    }

    private void updateItem(int position) {
        adapter.notifyItemChanged(position);
    }

    private void addItemAndScroll(final int position) {
        // The insertion notification must come before the scroll, so that the layout manager
        // already counts the new row.
        adapter.notifyItemInserted(position);
        // shift the list after a short delay
        new Handler().postDelayed(() -> scrollToPosition(position), 100);
    }

    private void scrollToPosition(int position) {
        layoutManager.scrollToPosition(position);
    }

    private void refreshAdapter() {
        // Used after the view model opens a new cursor, because every row and the item count may
        // have changed.
        adapter.notifyDataSetChanged();
    }

}
