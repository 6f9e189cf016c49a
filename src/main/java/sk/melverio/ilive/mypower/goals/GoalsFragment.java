/*
 * Hosts the goals list and wires the parts together: it gets a fragment-scoped GoalsViewModel,
 * then attaches a GoalsAdapter and an ItemTouchHelper to the RecyclerView. LiveData events from
 * the view model become adapter notifications and message dialogs. A tap on a card opens the
 * detail activity; a tap on the menu icon stores the selected position in the view model and opens
 * a popup whose edit, delete, archive and restore actions act on that position. The
 * MyPowerFragment methods let the host activity start a search, add a goal, refresh a row or load
 * default goals.
 */
package sk.melverio.ilive.mypower.goals;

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

/**
 * Shows goals content.
 */

public class GoalsFragment  extends Fragment implements MyPowerFragment, GoalsAdapter.OnItemClickListener, PopupMenu.OnMenuItemClickListener {

    private GoalsViewModel viewModel;
    private View rootView;
    private RecyclerView recyclerView;
    private GoalsAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private RelativeLayout progressLayout;
    private ItemTouchHelper touchHelper;
    /**
     * Kept here so the flag can be passed on when the view model is created in onActivityCreated;
     * it also chooses which popup menu is shown.
     */
    private boolean archived = false;

    /**
     * Asks for confirmation and then deletes the goal at the selected position.
     */
    private void confirmDelete() {
        DialogHelper.showDeleteDialog(
                (AppCompatActivity) getActivity(),
                getString(R.string.activity_mypower_goals_deletedialog_title),
                getString(R.string.activity_mypower_goals_deletedialog_message),
                () -> deleteSelectedGoal()
        );
    }

    private void deleteSelectedGoal() {
        // deleteGoal does nothing when no position is selected (null).
        viewModel.deleteGoal(viewModel.getSelectedPosition());
    }

    /**
     * Confirming only shows the progress overlay; the reset itself runs in hideProgress after a
     * short delay.
     */
    private void onLoadDefaultConfirmed() {
        showProgress();
    }

    private void hideProgress() {
        // Loads the default goals and reloads the cursor with a data-changed event, so the whole
        // list is redrawn before the overlay is hidden.
        viewModel.resetGoals();
        progressLayout.setVisibility(View.GONE);
    }

    private void scrollToPosition(int aPosition){

        layoutManager.scrollToPosition(aPosition);
    }
    
    private void confirmLoadDefault() {
        // Reuses the delete-style confirmation dialog with the load-default title and message.
        DialogHelper.showDeleteDialog(
                (AppCompatActivity) getActivity(),
                getString(R.string.activity_mypower_goals_loaddefaultdialog_title),
                getString(R.string.activity_mypower_goals_loaddefaultdialog_message),
                () -> onLoadDefaultConfirmed()
        );
    }

    private void showProgress() {
        progressLayout.setVisibility(View.VISIBLE);
        // The handler belongs to the calling main thread, so the reset starts 100 ms after the
        // overlay is made visible.
        new Handler().postDelayed(() -> hideProgress(), 100) ;
    }

    /**
     * All observers are tied to the fragment's view lifecycle, so they receive values only while it is
     * started.
     */
    private void observeViewModel() {

        // message observer
        final Observer messageObserver = new Observer<String>() {

            @Override
            public void onChanged(final String message) {
                // Messages have the form kind;title;text, for example "W;Warning;..." gives a
                // warning dialog titled "Warning". An empty string, which clearMessage sets, is
                // ignored, so an already handled message is not shown again when LiveData replays
                // its last value to a new observer.
                if ((message != null) && (!message.equals(""))) {
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            if (viewModel != null) {
                                viewModel.clearMessage();
                            }
                        }
                    };

                    String[] items = message.split(";");
                    if ((items[0].equals("W")) && (items.length >= 3)) {
                        DialogHelper.showWarningDialogWithAction((AppCompatActivity)getActivity(),items[1],items[2],r);
                    } else if ((items[0].equals("I")) && (items.length >= 3)) {
                        DialogHelper.showInfoDialogWithAction((AppCompatActivity)getActivity(),items[1],items[2],r);
                    } else if ((items[0].equals("H")) && (items.length >= 3)) {
                        DialogHelper.showHelpDialogWithAction((AppCompatActivity)getActivity(),items[1],items[2],r);
                    }
                }
            }
        };
        // Bound to the view lifecycle, so events arrive only while the view exists and the adapter
        // is in place.
        viewModel.getMessageData().observe(getViewLifecycleOwner(), messageObserver);

        // data changed observer
        final Observer dataChangedObserver = new Observer<Boolean>() {

            @Override
            public void onChanged(final Boolean unused) {
                // Any value leads to a full notifyDataSetChanged.
                onDataChanged();
            }
        };
        viewModel.getDataChangedData().observe(getViewLifecycleOwner(),dataChangedObserver);

        // item changed
        final Observer itemChangedObserver = new Observer<Integer>() {
            @Override
            public void onChanged(final Integer unused) {
                // The value is the position of the changed row.
                onItemChanged(unused);
            }
        };
        viewModel.getItemChangedData().observe(getViewLifecycleOwner(),itemChangedObserver);

        // item removed
        final Observer itemRemovedObserver = new Observer<Integer>() {
            @Override
            public void onChanged(final Integer unused) {
                // The view model reloads its cursor before it posts the removed position, so the
                // row count already matches.
                adapter.notifyItemRemoved(unused);
            }
        };
        viewModel.getItemRemovedData().observe(getViewLifecycleOwner(),itemRemovedObserver);

        // item added
        final Observer itemAddedObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(final Boolean unused) {
                // The new goal is taken to be the last row, at position count minus one.
                onItemInserted(viewModel.getGoalCount() - 1);
            }
        };
        viewModel.getItemAddedData().observe(getViewLifecycleOwner(),itemAddedObserver);
    }

    private void onItemChanged(int aPosition) {
        adapter.notifyItemChanged(aPosition);
    }

    private void onItemInserted(int aPosition) {

        adapter.notifyItemInserted(aPosition);
        // Scrolls 100 ms after the insert notification, so the new row is in the list when the
        // scroll runs.
        new Handler().postDelayed(() -> scrollToPosition(aPosition), 100) ;
    }

    /**
     * Data changed
     */
    private void onDataChanged() {
        adapter.notifyDataSetChanged();
    }

    private void bindViews() {

        // root
        rootView = getView();

        if (rootView != null) {

            // recycler view
            recyclerView = rootView.findViewById(R.id.rvMyPowerGoalsRecyclerView);

            // progress bar
            progressLayout = rootView.findViewById(R.id.rlProgressBar);
        }
    }

    public boolean getArchived() {
        return archived;
    }

    /**
     * Before the view model exists, the call is ignored and the flag is left unchanged.
     */
    public void setArchived(boolean aArchive) {

        if (viewModel != null) {
            archived = aArchive;
            viewModel.setArchived(aArchive);
        }
    }

    /**
     * An archived list offers Restore and an active list offers Archive; onMenuItemClick handles
     * both IDs.
     */
    public void showPopupMenu(View v) {

        PopupMenu p = new PopupMenu(getContext(), v);
        p.setOnMenuItemClickListener(this);

        if (archived) {
            p.inflate(R.menu.popupmenu_edit_delete_restore);
        } else {
            p.inflate(R.menu.popupmenu_edit_delete_archive);
        }
        p.show();
    }

    @Override
    public void onItemClick(View aView, int aPosition) {
        // The position is stored before the menu is shown because the menu actions and the delete
        // confirmation read it later.
        if (aView.getId() == R.id.ivPopUpMenu) {
            viewModel.setSelectedPosition(aPosition);
            showPopupMenu(aView);
        } else if (aView.getId() == R.id.cvItemGoalCard) {

            Intent intent = new Intent(getActivity(), GoalDetailActivity.class);
            intent.putExtra("goal_record", viewModel.getGoal(aPosition));
            intent.putExtra("goal_position", aPosition);

            // A shared-element transition animates from the tapped card under the name
            // "transition:CONTENT".
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    getActivity(),
                    new Pair<View, String>(aView,"transition:CONTENT"));

            // Started through the activity with request code 300, so the result goes to the
            // activity's onActivityResult.
            getActivity().startActivityForResult(intent, 300, options.toBundle());

        }
    }

    @Override
    public void find(String aText, int aOccurrence) {

        // Returns the row of the aOccurrence-th match, counted from 0, or -1; a hit also becomes
        // the pending marked row.
        int position = viewModel.searchGoal(aText, aOccurrence);

        if (position > -1) {
            recyclerView.scrollToPosition(position);
            // Rebinds the found row so its marker icon appears.
            viewModel.reloadAndNotifyChanged(position);
            ((MyPowerView)getActivity()).setFindNextVisible(true);
        } else {

            String info = "";
            // Occurrence 0 means nothing matched at all; a higher occurrence means there is no
            // further match.
            if (aOccurrence == 0) {
                info = String.format(getString(R.string.activity_mypower_goals_searchdialoginfo_message), aText);
            } else {
                info = String.format(getString(R.string.activity_mypower_goals_searchdialoginfo_next_message), aText);
            }

            DialogHelper.showInfoDialog((AppCompatActivity)getActivity(),
                    getString(R.string.activity_mypower_goals_searchdialoginfo_title),
                    info);
            ((MyPowerView)getActivity()).setFindNextVisible(false);
        }
    }

    @Override
    public void refresh() {
        // Opens the add screen with code 301, the same code the edit action uses.
        Intent intent = new Intent(getActivity(), GoalAddActivity.class);
        getActivity().startActivityForResult(intent, 301);
    }

    @Override
    public void resetPosition() {
        // Reloads the cursor and sends an item-added event, which inserts and scrolls to the last
        // row.
        viewModel.notifyGoalAdded();
    }

    @Override
    public void selectItem(int aPosition) {
        viewModel.reloadAndNotifyChanged(aPosition);
    }

    @Override
    public void clearFilter() {

    }

    @Override
    public void loadDefaults() {
        confirmLoadDefault();
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        // The order matters: views are bound before recyclerView is used, the view model is
        // created before it is observed, and the adapter is built after the view model because it
        // reads rows from it.
        super.onActivityCreated(savedInstanceState);

        // bind views
        bindViews();

        // viewmodel
        viewModel = ViewModelProviders.of(this).get(GoalsViewModel.class);
        // At this point the database is not open yet because the first load is posted, so
        // reloadCursor returns early; loadGoals then reads the archived flag set here.
        viewModel.setArchived(archived);

        // observe viewmodel
        observeViewModel();

        // layout manager
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // adapter
        adapter = new GoalsAdapter(getActivity(), this, viewModel);
        recyclerView.setAdapter(adapter);

        // touch helper
        ItemTouchCallback callback = new ItemTouchCallback(adapter);
        // The callback wraps the adapter, so gestures reach its onItemMove and onItemDismiss.
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view.
        return inflater.inflate(R.layout.fragment_my_power_goals, container, false);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        // Every action acts on the position stored in onItemClick.
        switch (item.getItemId()) {

            case R.id.popupmenu_edit:

                Intent intent = new Intent(getActivity(), GoalAddActivity.class);
                // Edit opens the add screen with code 301, passing the record and its position.
                intent.putExtra("goal_record", viewModel.getGoal(viewModel.getSelectedPosition()));
                intent.putExtra("goal_position", viewModel.getSelectedPosition());
                getActivity().startActivityForResult(intent, 301);
                return true;

            case R.id.popupmenu_delete:
                confirmDelete();
                return true;

            case R.id.popupmenu_archive:
                // Archiving sets enabled to false, so the goal leaves the active list and its row
                // is removed.
                viewModel.setGoalArchived(viewModel.getGoal(viewModel.getSelectedPosition()), true);
                return true;

            case R.id.popupmenu_restore:
                viewModel.setGoalArchived(viewModel.getGoal(viewModel.getSelectedPosition()), false);
                return true;

            default:
        }
        // Unknown items are reported as not handled.
        return false;
    }
}
