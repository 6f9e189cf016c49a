/*
 * Shows the solutions of the current problem in a list and lets the user add, edit, delete, expand
 * and reorder them. The fragment keeps no data itself: SolutionsViewModel holds the database
 * cursor, and the fragment observes its LiveData values (load finished, item changed, item
 * removed, item added, message) and turns each one into the matching adapter notification or
 * dialog. onActivityCreated sets things up in order: find the views, get the view model, register
 * the observers, then attach the adapter and drag helper, and finally, if the view model has no
 * problem yet, ask the host activity for one 400 ms later. User actions arrive through onItemClick
 * and the popup menu, and any edit goes through the view model, which writes to the database,
 * requeries and posts the position that changed.
 */
package sk.melverio.ilive.mysafety.patterns.solutions;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dialogs.DialogHelper;
import app.recycler.ItemTouchCallback;

import sk.melverio.ilive.R;
import sk.melverio.ilive.calmdown.CalmDownActivity;
import sk.melverio.ilive.database.DatabaseHelper;
import sk.melverio.ilive.database.model.Problem;
import sk.melverio.ilive.database.model.Solution;
import sk.melverio.ilive.mypower.MyPowerActivity;
import sk.melverio.ilive.mysafety.PatternListener;
import sk.melverio.ilive.mysafety.patterns.ProblemSource;
import sk.melverio.ilive.needhelp.NeedHelpActivity;
import sk.melverio.ilive.settings.AppSettings;

public class SolutionsFragment extends Fragment implements
        PatternListener, ProblemListener, SolutionAdapter.SolutionClickListener, PopupMenu.OnMenuItemClickListener {

    /**
     * Cached result of getView, filled by initViews.
     */
    private View rootView;

    /**
     * Kept so the observers can scroll the list after inserts and full reloads.
     */
    private RecyclerView.LayoutManager layoutManager;
    private SolutionAdapter adapter;
    private SolutionsViewModel viewModel;

    private ItemTouchHelper itemTouchHelper;

    private RecyclerView recyclerView;

    /**
     * Must run after onCreateView has returned its layout; if getView is still null it returns
     * without finding the RecyclerView.
     */
    private void initViews() {
        rootView = getView();

        if (rootView == null) {
            return;
        }

        recyclerView = rootView.findViewById(R.id.rvMySafetySolutionsRecyclerView);
        RelativeLayout progressBar = rootView.findViewById(R.id.rlProgressBar);
    }

    /**
     * Deletion runs only from the dialog's confirm action, and it acts on the position stored when
     * the popup menu was opened.
     */
    private void showDeleteDialog() {
        DialogHelper.showDeleteDialog((AppCompatActivity) getActivity(),
                getString(R.string.activity_mysafety_patterns_detail_deletedialog_title),
                getString(R.string.activity_mysafety_patterns_detail_deletedialog_message), () -> deleteSelectedSolution());
    }

    /**
     * Edits the given Solution in place. The radio buttons are preset from its type (1 Need help,
     * 4 My power, 2 Calm down), and any other type leaves none checked.
     */
    private void showEditDialog(Solution solution) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity(), AppSettings.popupThemeResId);
        builder.setTitle(getActivity().getResources().getString(R.string.activity_mysafety_patterns_detail_edit_dialog_title));
        View dialogLayout = getActivity().getLayoutInflater().inflate(R.layout.dialog_solution_edit, null);
        builder.setView(dialogLayout);

        EditText nameEdit = dialogLayout.findViewById(R.id.edDialogEditSolutionName);
        EditText descriptionEdit = dialogLayout.findViewById(R.id.edDialogEditSolutionDescription);

        RadioButton buttonNeedHelp = dialogLayout.findViewById(R.id.rbSolutionButtonNeedHelp);
        RadioButton buttonMyPower = dialogLayout.findViewById(R.id.rbSolutionButtonMyPower);
        RadioButton buttonCalmDown = dialogLayout.findViewById(R.id.rbSolutionButtonCalmDown);

        nameEdit.setText(solution.title);
        descriptionEdit.setText(solution.description);

        if (solution.type == 1) {
            buttonNeedHelp.setChecked(true);
        } else if (solution.type == 4) {
            buttonMyPower.setChecked(true);
        } else if (solution.type == 2) {
            buttonCalmDown.setChecked(true);
        }

        builder.setPositiveButton(getActivity().getResources().getString(R.string.bt_save), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // An empty name drops the whole edit: nothing is written and the passed Solution
                // stays unchanged.
                if (!nameEdit.getText().toString().equals("")) {
                    solution.title = nameEdit.getText().toString();
                    solution.description = descriptionEdit.getText().toString();

                    // With no radio button checked the type becomes 0, which the adapter shows
                    // with no action button.
                    int type = 0;
                    if (buttonNeedHelp.isChecked()) {
                        type = 1;
                    } else if (buttonMyPower.isChecked()) {
                        type = 4;
                    } else if (buttonCalmDown.isChecked()) {
                        type = 2;
                    }

                    solution.type = type;

                    // The view model notifies the row at its stored selected position, which
                    // onItemClick set when the popup was opened, so the right row is rebound.
                    viewModel.updateSolution(solution);
                }
            }
        });
        builder.setNegativeButton(getActivity().getResources().getString(R.string.bt_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
            }
        });

        Dialog dialog = builder.create();
        // Keeps the soft keyboard hidden when the dialog first appears.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.show();
    }

    private void deleteSelectedSolution() {
        // getSelectedPosition may be null; deleteSolution then does nothing.
        viewModel.deleteSolution(viewModel.getSelectedPosition());
    }

    private void loadProblem() {
        // The host activity must implement ProblemSource, or this cast throws ClassCastException.
        viewModel.setProblem(((ProblemSource) getActivity()).getProblem());
    }

    private void scrollToTop() {
        layoutManager.scrollToPosition(0);
    }

    private void scrollToPosition(int position) {
        layoutManager.scrollToPosition(position);
    }

    /**
     * Observers are tied to this fragment's view lifecycle. Each getter creates its LiveData on first
     * use, so this must run before anything posts to them.
     */
    private void observeViewModel() {

        Observer<String> messageObserver = new Observer<String>() {
            @Override
            public void onChanged(String message) {
                // An empty string is what clearMessage leaves behind, so a message that was
                // already shown and cleared is not shown again when a new observer receives the
                // current value.
                if (message == null || message.equals("")) return;

                Runnable done = () -> {if (viewModel != null) {viewModel.clearMessage();}};
                String[] chunk = message.split(";");

                if (chunk[0].equals("W") && chunk.length >= 3) {
                    DialogHelper.showWarningDialogWithAction((AppCompatActivity) getActivity(), chunk[1], chunk[2], done);
                } else if (chunk[0].equals("I") && chunk.length >= 3) {
                    DialogHelper.showInfoDialogWithAction((AppCompatActivity) getActivity(), chunk[1], chunk[2], done);
                } else if (chunk[0].equals("H") && chunk.length >= 3) {
                    DialogHelper.showHelpDialogWithAction((AppCompatActivity) getActivity(), chunk[1], chunk[2], done);
                }

            }
        };

        viewModel.getMessage().observe(getViewLifecycleOwner(), messageObserver);

        Observer<Boolean> dataLoadedObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean dataLoaded) {
                // Every value, true or not, triggers a full rebind.
                onDataSetChanged();
            }
        };

        viewModel.getDataLoaded().observe(getViewLifecycleOwner(), dataLoadedObserver);

        Observer<Integer> changedItemObserver = new Observer<Integer>() {
            @Override
            public void onChanged(Integer position) {
                // The value is the row whose data was rewritten; the rebind also reruns
                // getItemViewType, which switches the layout after a toggle.
                onItemChanged(position);
            }
        };

        viewModel.getChangedItem().observe(getViewLifecycleOwner(), changedItemObserver);

        Observer<Integer> itemsChangedObserver = new Observer<Integer>() {
            @Override
            public void onChanged(Integer position) {
                // The value is the position of the deleted row.
                onItemsChanged(position);
            }
        };

        viewModel.getItemsChanged().observe(getViewLifecycleOwner(), itemsChangedObserver);

        Observer<Boolean> itemAddedObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean item) {
                // Treats the last row of the requeried cursor as the newly added one.
                onItemAdded(viewModel.getSolutionCount() - 1);
            }
        };

        viewModel.getItemAdded().observe(getViewLifecycleOwner(), itemAddedObserver);
    }

    private void onItemChanged(int position) {
        adapter.notifyItemChanged(position);
    }

    private void onItemAdded(int position) {
        adapter.notifyItemInserted(position);
        // The scroll is posted 100 ms later on this thread's looper instead of running in the same
        // step as the insert notification.
        new Handler().postDelayed(() -> scrollToPosition(position), 100);
    }

    /**
     * Removes the row, then asks the view model to requery and notify each row above it. Example:
     * deleting at 3 removes row 3 and then rebinds rows 0, 1 and 2, each with its own requery.
     * Rows below the removed one are shifted by notifyItemRemoved itself.
     */
    private void onItemsChanged(int position) {
        adapter.notifyItemRemoved(position);

        for (int i = 0; i < position; i++) {
            viewModel.notifyItemChanged(i);
        }
    }

    /**
     * After a full reload the list is rebound and scrolled back to the first row.
     */
    private void onDataSetChanged() {
        adapter.notifyDataSetChanged();
        new Handler().postDelayed(() -> scrollToTop(), 100);
    }

    /**
     * Builds a new Solution for the current problem with id 0, the chosen type and the next order
     * value from DatabaseHelper. As in the edit dialog, an empty name discards the input. The view
     * model inserts it, requeries and posts itemAdded, and the observer inserts the last row.
     */
    private void showAddDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity(), AppSettings.popupThemeResId);
        builder.setTitle(getActivity().getResources().getString(R.string.activity_mysafety_patterns_detail_add_dialog_title));
        View dialogLayout = getActivity().getLayoutInflater().inflate(R.layout.dialog_solution_edit, null);
        builder.setView(dialogLayout);

        EditText nameEdit = dialogLayout.findViewById(R.id.edDialogEditSolutionName);
        EditText descriptionEdit = dialogLayout.findViewById(R.id.edDialogEditSolutionDescription);

        RadioButton buttonNeedHelp = dialogLayout.findViewById(R.id.rbSolutionButtonNeedHelp);
        RadioButton buttonMyPower = dialogLayout.findViewById(R.id.rbSolutionButtonMyPower);
        RadioButton buttonCalmDown = dialogLayout.findViewById(R.id.rbSolutionButtonCalmDown);

        builder.setPositiveButton(getActivity().getResources().getString(R.string.bt_save), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                int type = 0;
                if (buttonNeedHelp.isChecked()) {
                    type = 1;
                } else if (buttonMyPower.isChecked()) {
                    type = 4;
                } else if (buttonCalmDown.isChecked()) {
                    type = 2;
                }

                if (!nameEdit.getText().toString().equals("")) {
                    Solution solution = new Solution(
                            0,
                            viewModel.getProblem().id,
                            false,
                            true,
                            false,
                            type,
                            nameEdit.getText().toString(),
                            descriptionEdit.getText().toString(),
                            DatabaseHelper.getNextOrderSolution(getContext()));

                    viewModel.addSolution(solution);
                }
            }
        });
        builder.setNegativeButton(getActivity().getResources().getString(R.string.bt_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
            }
        });

        Dialog dialog = builder.create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.show();
    }

    /**
     * The caller must already have stored the selected position, because both menu actions read it
     * later.
     */
    public void showPopupMenu(View view) {
        PopupMenu popup = new PopupMenu(getContext(), view);
        popup.setOnMenuItemClickListener(this);
        popup.inflate(R.menu.popupmenu_edit_delete);
        popup.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Edit and delete act on the stored selected position; any other menu id is left unhandled
        // by returning false.
        switch (item.getItemId()){
            case R.id.popupmenu_edit:
                showEditDialog(viewModel.getSolution(viewModel.getSelectedPosition()));
                return true;
            case R.id.popupmenu_delete:
                // Delete button
                showDeleteDialog();
                return true;

        }
        return false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();

        // The view model is scoped to this fragment, so it outlives configuration changes together
        // with its cursor and problem.
        viewModel = ViewModelProviders.of(this).get(SolutionsViewModel.class);
        // Must come before anything can post to the view model, because its LiveData fields exist
        // only once these getters have run.
        observeViewModel();

        layoutManager = new LinearLayoutManager(this.getContext());
        recyclerView.setLayoutManager(layoutManager);

        // The adapter reads everything from the view model, so it has to be created after the view
        // model.
        adapter = new SolutionAdapter(getActivity(), this, viewModel);
        recyclerView.setAdapter(adapter);

        ItemTouchHelper.Callback callback = new ItemTouchCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // A retained view model already has its problem; only a fresh one asks the host activity,
        // after a 400 ms delay.
        if (viewModel.getProblem() == null) {
            new Handler().postDelayed(() -> loadProblem(), 400);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Only inflates the layout; views are looked up later in onActivityCreated, once getView
        // returns it.
        return inflater.inflate(R.layout.fragment_my_safety_solutions, container, false);
    }

    @Override
    public void search(String msg, int position) {

    }

    @Override
    public void addItem() {
        showAddDialog();
    }

    @Override
    public void reload() {
        viewModel.notifyDataChanged();
    }

    @Override
    public void updateItem(int position) {
        viewModel.notifyItemChanged(position);
    }

    @Override
    public void onItemClick(View view, int position) {
        if (view.getId() == R.id.ivPopUpMenu) {
            viewModel.setSelectedPosition(position);
            showPopupMenu(view);
        } else if (view.getId() == R.id.cvItemSolutionCard) {
            viewModel.toggleSolutionState(position);
        } else if (view.getId() == R.id.fabItemSolutionNeedHelp) {
            Intent intent = new Intent(this.getContext(), NeedHelpActivity.class);
            this.getActivity().startActivity(intent);
        } else if (view.getId() == R.id.fabItemSolutionCalmDown) {
            Intent intent = new Intent(this.getContext(), CalmDownActivity.class);
            this.getActivity().startActivity(intent);
        } else if (view.getId() == R.id.fabItemSolutionMyPower) {
            Intent intent = new Intent(this.getContext(), MyPowerActivity.class);
            this.getActivity().startActivity(intent);
        }
    }

    @Override
    public void loadDefaults() {

    }

    @Override
    public void onProblemChanged(Problem problem) {
        viewModel.setProblem(problem);
    }
}
