/*
 * Shows the stored problem patterns in a RecyclerView, turns user actions into calls on
 * PatternsViewModel, and redraws the list when the view model's LiveData channels fire. Host-level
 * requests arrive through the PatternListener methods, row taps through onItemAction, and popup
 * choices through onMenuItemClick. Detail, add and edit screens are started on the host activity
 * with request codes 400 and 410, so their results reach the activity rather than this fragment.
 * The view model holds the selected row between opening the popup and acting on it, and its
 * message channel is shown as dialogs.
 */
package sk.melverio.ilive.mysafety.patterns;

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
import sk.melverio.ilive.mysafety.MySafetyHost;
import sk.melverio.ilive.mysafety.PatternListener;

public class PatternListFragment extends Fragment implements
        PatternListener, PatternListAdapter.ItemClickListener, PopupMenu.OnMenuItemClickListener {
    private RecyclerView recyclerView;
    private View rootView;
    private PatternListAdapter adapter;
    private RelativeLayout progressBar;
    private PatternsViewModel patternsViewModel;
    private RecyclerView.LayoutManager layoutManager;
    private ItemTouchHelper itemTouchHelper;
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_safety_patterns, container, false);
    }
    /**
     * Order matters here: views are bound from the already inflated layout, observers are
     * registered, and only then is the adapter built. LiveData delivers to a view-lifecycle owner
     * only once that owner is started, which comes after this method, so the adapter exists before
     * any observer runs.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
        // Scoped to this fragment, so the same PatternsViewModel, with its open cursor, survives
        // configuration changes and is cleared together with the fragment.
        patternsViewModel = ViewModelProviders.of(this).get(PatternsViewModel.class);
        observeViewModel();
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PatternListAdapter(getActivity(), this, patternsViewModel);
        recyclerView.setAdapter(adapter);
        ItemTouchCallback itemTouchCallback = new ItemTouchCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }
    /**
     * Uses the position stored when the popup was opened; if none is stored, the view model gets
     * null and returns without deleting anything.
     */
    private void deleteProblem() {
        patternsViewModel.deleteItem(patternsViewModel.getSelectedPosition());
    }
    /**
     * Only shows the overlay; the defaults themselves are written about 100 ms later, in
     * hideProgress, through patternsViewModel.refresh.
     */
    private void loadDefaultProblems() {
        showProgress();
    }
    /**
     * refresh writes the default problems and reloads the cursor with notify set, which fires
     * dataChanged and redraws the whole list before the overlay is removed.
     */
    private void hideProgress() {
        patternsViewModel.refresh();
        progressBar.setVisibility(View.GONE);
    }
    private void scrollToPosition(int position) {
        layoutManager.scrollToPosition(position);
    }
    /**
     * Reuses the delete-confirmation dialog helper with the load-defaults title and message;
     * loadDefaultProblems runs only when the user confirms.
     */
    private void showLoadDefaultDialog() {
        DialogHelper.showDeleteDialog((AppCompatActivity) getActivity(),
                getString(R.string.activity_mysafety_patterns_loaddefaultdialog_title),
                getString(R.string.activity_mysafety_patterns_loaddefaultdialog_message),
                () -> loadDefaultProblems());
    }
    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        // A Handler built without a looper binds to the current thread, here the main thread, so
        // the delayed hideProgress runs there; the 100 ms pause lets the overlay be drawn before
        // the database work starts.
        new Handler().postDelayed(() ->
                hideProgress(), 100);
    }
    private void observeViewModel() {
        // Messages have the form "type;title;text", type being W, I or H
        Observer<String> messageObserver = new Observer<String>() {
            @Override
            public void onChanged(String message) {
                // An empty string is the cleared state set by clearMessage, so a message already
                // handled is not shown again when the observer re-attaches.
                if (message != null) {
                    if (!message.equals("")) {
                        // Passed to the dialog, so the message is cleared once the dialog action
                        // runs.
                        final Runnable action = new Runnable() {
                            @Override
                            public void run() {
                                if (patternsViewModel != null) {
                                    patternsViewModel.clearMessage();
                                }
                            }
                        };
                        // Only the first three parts are used: "I;Title;a;b" shows the text "a". A
                        // message with fewer than three parts, or with an unknown type, shows
                        // nothing.
                        String[] messages = message.split(";");
                        if (messages[0].equals("W")) {
                            if (messages.length >= 3) {
                                DialogHelper.showWarningDialogWithAction(
                                        (AppCompatActivity) getActivity(), messages[1], messages[2], action);
                            }
                        } else if (messages[0].equals("I")) {
                            if (messages.length >= 3) {
                                DialogHelper.showInfoDialogWithAction(
                                        (AppCompatActivity) getActivity(), messages[1], messages[2], action);
                            }
                        } else if (messages[0].equals("H")) {
                            if (messages.length >= 3) {
                                DialogHelper.showHelpDialogWithAction(
                                        (AppCompatActivity) getActivity(), messages[1], messages[2], action);
                            }
                        }
                    }
                }
            }
        };
        patternsViewModel.getMessageData().observe(getViewLifecycleOwner(), messageObserver);
        // Any dataChanged value, true or false, redraws every row.
        Observer<Boolean> dataChangedObserver = new Observer<Boolean>() {
            @Override
      public void onChanged(Boolean state) {
                refreshList();
            }
        };
        patternsViewModel.getDataChanged().observe(getViewLifecycleOwner(), dataChangedObserver);
        Observer<Integer> itemChangedObserver = new Observer<Integer>() {
            @Override
            public void onChanged(Integer position) {
                notifyItemChanged(position);
            }
        };
        patternsViewModel.getItemChanged().observe(getViewLifecycleOwner(), itemChangedObserver);
        // itemInserted is what PatternsViewModel.deleteItem sets, carrying the deleted row's
        // position, and here it is announced to the adapter as a removal.
        Observer<Integer> itemInsertedObserver = new Observer<Integer>() {
            @Override
            public void onChanged(Integer position) {
                adapter.notifyItemRemoved(position);
            }
        };
        patternsViewModel.getItemInserted().observe(getViewLifecycleOwner(), itemInsertedObserver);
        // itemRemoved is set by notifyItemsRemoved after the cursor is reloaded, and the count is
        // read afterwards, so with 7 rows the call goes to position 6, the last one.
        Observer<Boolean> itemRemovedObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean state) {
                removeItemAt(patternsViewModel.getItemCount() - 1);
            }
        };
        patternsViewModel.getItemRemoved().observe(getViewLifecycleOwner(), itemRemovedObserver);
    }
    private void notifyItemChanged(int position) {
        adapter.notifyItemChanged(position);
    }
    /**
     * Tells the adapter a row was inserted at the given position, then scrolls to it after 100 ms
     * so layout can catch up with the new row first.
     */
    private void removeItemAt(int position) {
        adapter.notifyItemInserted(position);
        new Handler().postDelayed(() -> scrollToPosition(position), 100);
    }
    private void refreshList() {
        adapter.notifyDataSetChanged();
    }
    /**
     * getView returns the layout inflated in onCreateView, which never returns null here; both
     * views must exist in fragment_my_safety_patterns, or later calls on these fields throw.
     */
    private void bindViews() {
        rootView = getView();
        if(rootView == null) {
            return;
        }
        recyclerView = rootView.findViewById(R.id.rvMySafetyPatternsRecyclerView);
        progressBar = rootView.findViewById(R.id.rlProgressBar);
    }
    /**
     * The chosen menu item is handled by this fragment in onMenuItemClick.
     */
    public void showPopupMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(getContext(), view);
        popupMenu.setOnMenuItemClickListener(PatternListFragment.this);
        popupMenu.inflate(R.menu.popupmenu_edit_delete);
        popupMenu.show();
    }
    @Override
    public void onItemAction(View view, int position) {
        // The popup icon and the card are both reported here and told apart by view id; any other
        // id does nothing.
        if(view.getId() == R.id.ivPopUpMenu) {
            // onMenuItemClick and the delete dialog read this position later, after the popup has
            // closed.
            patternsViewModel.setSelectedPosition(position);
            showPopupMenu(view);
        } else if(view.getId() == R.id.cvItemProblemCard) {
            Intent edit_problem_intent =
                    new Intent(getActivity(), PatternDetailActivity.class);
            edit_problem_intent.putExtra("problem_record",
                    patternsViewModel.getProblem(position));
            edit_problem_intent.putExtra("problem_position", position);
            // The card becomes the shared element under the name transition:CONTENT, and the
            // detail screen has to use that name for the transition to match.
            ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                    new Pair<View, String>(view, "transition:CONTENT"));
            // Started from the activity, so request code 400 comes back to the activity's
            // onActivityResult, not to this fragment.
            getActivity().startActivityForResult(edit_problem_intent,
                    400,
                    activityOptions.toBundle());
        }
    }
    @Override
    public void search(String query, int last_position_number) {
        // last_position_number counts the matches already passed: 0 finds the first match, 1 the
        // second, and -1 means there is no match at that count.
        int position = patternsViewModel.findPosition(query, last_position_number);
        if (position > -1) {
            recyclerView.scrollToPosition(position);
            // Goes through the view model, so the cursor is reloaded before the row is redrawn.
            patternsViewModel.notifyItemChanged(position);
            ((MySafetyHost) getActivity()).setFindNextEnabled(true);
        } else {

            String message = "";
            // A first search and a find-next use different texts: a count of 0 means nothing
            // matched at all, and any higher count means no further match.
            if (last_position_number == 0) {
                message = String.format(getString(R.string.activity_mysafety_patterns_searchdialoginfo_message), query);
            } else {
                message = String.format(getString(R.string.activity_mysafety_patterns_searchdialoginfo_next_message), query);
            }

            // On failure find-next is turned off on the host; the host activity must implement
            // MySafetyHost, or the cast throws.
            DialogHelper.showInfoDialog((AppCompatActivity) getActivity(),
                    getString(R.string.activity_mysafety_patterns_searchdialoginfo_title),
                    message);
            ((MySafetyHost) getActivity()).setFindNextEnabled(false);
        }
    }
    @Override
    public void addItem() {
        // Adding and editing from the popup share request code 410 and PatternAddActivity; only
        // editing adds the problem_record and problem_position extras.
        Intent add_problem_intent =
                new Intent(getActivity(), PatternAddActivity.class);
        getActivity().startActivityForResult(add_problem_intent, 410);
    }
    @Override
    public void reload() {
        // Reloads the cursor and fires itemRemoved, which ends with the last row being announced
        // and scrolled to.
        patternsViewModel.notifyItemsRemoved();
    }
    @Override
    public void updateItem(int position) {
        // Reloads the cursor before the row at that position is redrawn.
        patternsViewModel.notifyItemChanged(position);
    }
    @Override
    public void loadDefaults() {
        showLoadDefaultDialog();
    }
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Both known items return true to mark the click as handled; any other item returns false.
        switch (item.getItemId()) {
            case R.id.popupmenu_edit:
                Intent edit_problem_intent = new Intent(getActivity(), PatternAddActivity.class);
                // Reads the position stored by onItemAction when the popup opened.
                edit_problem_intent.putExtra("problem_record",
                        patternsViewModel.getProblem(patternsViewModel.getSelectedPosition()));
                edit_problem_intent.putExtra("problem_position", patternsViewModel.getSelectedPosition());
                getActivity().startActivityForResult(edit_problem_intent, 410);
                return true;
            case R.id.popupmenu_delete:
                showDeleteConfirmDialog();
                return true;
        }
        return false;
    }
    private void showDeleteConfirmDialog() {
        DialogHelper.showDeleteDialog((AppCompatActivity) getActivity(),
                getString(R.string.activity_mysafety_patterns_deletedialog_title),
                getString(R.string.activity_mysafety_patterns_deletedialog_message),
                () -> deleteProblem());
    }
}
