/*
 * Shows one goal's steps in a RecyclerView and lets the user add, edit, delete, check, expand and
 * drag them. onActivityCreated sets things up in a fixed order: views, then the
 * GoalStepsViewModel, then the LiveData observers, then the StepsAdapter and drag helper, and last
 * a delayed fetch of the goal from the host activity. The view model does the database work and
 * reports each change on one of five LiveData channels. The observers turn these into adapter
 * notifications and tell the activity, cast to GoalDetailListener, that the goal changed.
 */
package sk.melverio.ilive.mypower.goals.steps;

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

import app.recycler.ItemTouchCallback;
import dialogs.DialogHelper;

import sk.melverio.ilive.R;
import sk.melverio.ilive.database.DatabaseHelper;
import sk.melverio.ilive.database.model.GoalStep;
import sk.melverio.ilive.database.model.Goal;
import sk.melverio.ilive.mypower.MyPowerFragment;
import sk.melverio.ilive.mypower.goals.GoalDetailListener;
import sk.melverio.ilive.settings.AppSettings;

public class GoalStepsFragment extends Fragment implements MyPowerFragment, GoalUpdateListener, StepsAdapter.OnStepClickListener, PopupMenu.OnMenuItemClickListener {


    private GoalStepsViewModel viewModel;

    private View rootView;

    private RecyclerView recyclerView;
    private StepsAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private ItemTouchHelper touchHelper;


    /**
     * getView is non-null only after onCreateView has returned, which holds when this runs from
     * onActivityCreated.
     */
    private void initViews() {

        rootView = getView();
        if (rootView != null) {
            recyclerView = (RecyclerView) rootView.findViewById(R.id.rvMyPowerGoalStepsRecyclerView);
            RelativeLayout rlProgressBar =(RelativeLayout) rootView.findViewById(R.id.rlProgressBar);
        }


    }


    /**
     * Only a confirmed delete runs deleteSelectedStep, which uses the position stored when the
     * popup menu was opened.
     */
    private void showDeleteDialog(){

        AppCompatActivity activity = (AppCompatActivity) getActivity();

        String title = getString(R.string.activity_mypower_goals_detail_deletedialog_title);
        String message = getString(R.string.activity_mypower_goals_detail_deletedialog_message);

        DialogHelper.showDeleteDialog(activity, title,message,      () -> deleteSelectedStep());
    }

    /**
     * Changes the given step object in place. On Save with a non-empty name, saveStep writes the
     * step and rebinds the row at the view model's selected position. An empty name closes the
     * dialog without saving.
     */
    private void  showEditDialog(GoalStep step){

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), AppSettings.popupThemeResId);
        alertDialog.setTitle(getActivity().getResources().getString(R.string.activity_mypower_goals_detail_edit_dialog_title));

        View customLayout = getActivity().getLayoutInflater().inflate(R.layout.dialog_goal_step_edit, null);
        alertDialog.setView(customLayout);


        EditText editTextName = (EditText) customLayout.findViewById(R.id.edDialogEditStepName);
        EditText editTextDescription = (EditText) customLayout.findViewById(R.id.edDialogEditStepDescription);

        editTextName.setText(step.name);
        editTextDescription.setText(step.description);


        alertDialog.setPositiveButton(getActivity().getResources().getString(R.string.bt_save),new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                if(!editTextName.getText().toString().equals("")){

                    step.name=editTextName.getText().toString();
                    step.description=editTextDescription.getText().toString();
                    viewModel.saveStep(step);
                }

            }
        });

        alertDialog.setNegativeButton(getActivity().getResources().getString(R.string.bt_cancel),new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {


            }
        });


        Dialog dialog = alertDialog.create();

        // The soft keyboard stays hidden when the dialog opens, even though it holds text fields.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        dialog.show();


    }

    /**
     * If no position is stored, deleteStep does nothing.
     */
    private void deleteSelectedStep(){

        viewModel.deleteStep(viewModel.getSelectedPosition());

    }

    /**
     * A null activity means the fragment is detached, so nothing is loaded; otherwise setGoal
     * starts the step query.
     */
    private void loadGoal(){
            GoalDetailListener listener = (GoalDetailListener) getActivity();
            if (listener == null) return;
            viewModel.setGoal(listener.getGoal());
    }


    /**
     * The last position is the bottom row, the step with the lowest USERORDER, since steps are
     * queried in descending order.
     */
    private void scrollToLast(){
        layoutManager. scrollToPosition (viewModel.getStepCount()-1);
    }


    private void scrollTo(int index){
        layoutManager. scrollToPosition (index);
    }



    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container,

                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_my_power_goal_steps, container, false);

    }




    /**
     * This must run before a goal is set: the getters called here create the LiveData objects that
     * the view model's loadSteps writes to directly. Binding to the view lifecycle stops delivery
     * once the view is destroyed.
     */
    private void observeViewModel(){


        Observer<String> messageObserver = new Observer<String>() {
            @Override
            public void onChanged(@Nullable final String message) {

                if (message != null && !message.equals("")) {

                    // The dialog action sets the message to an empty string, which this observer
                    // ignores. Without it, LiveData would hand the last message to a re-attached
                    // observer and the dialog would appear again.
                    Runnable clearMessage=new Runnable() {
                        @Override
                        public void run() {
                            if(viewModel!=null) {
                                viewModel.clearMessage();
                            }
                        }
                    };

                    String[] sParts = message.split(";");
                    if (sParts[0].equals("W") && sParts.length >= 3) {
                        DialogHelper.showWarningDialogWithAction((AppCompatActivity) getActivity(), sParts[1], sParts[2],clearMessage);
                    }else if (sParts[0].equals("I") && sParts.length >= 3) {
                        DialogHelper.showInfoDialogWithAction((AppCompatActivity) getActivity(), sParts[1], sParts[2],clearMessage);
                    }else if (sParts[0].equals("H") && sParts.length >= 3) {
                        DialogHelper.showHelpDialogWithAction((AppCompatActivity) getActivity(), sParts[1], sParts[2],clearMessage);}
                }
            }
        };

        viewModel.getMessageData().observe(getViewLifecycleOwner(), messageObserver);




        // refreshData leads to a full rebind and a scroll to the bottom row.
        Observer observerCheck = new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable final Boolean ok) {

               onRefresh();
            }
        };

        // Observe the LiveData, passing in this fragment as the LifecycleOwner and the observer.
        viewModel.getRefreshData().observe(getViewLifecycleOwner(), observerCheck);



        Observer observerEdit = new Observer<Integer>() {

            @Override
            public void onChanged(@Nullable final Integer position) {

                onCompletedChanged(position);

            }
        };


        viewModel.getEditData().observe(getViewLifecycleOwner(), observerEdit);



        // resetData carries the position of a step that was just deleted.
        Observer observerReset = new Observer<Integer>() {

            @Override
            public void onChanged(@Nullable final Integer position) {

                onStepCountChanged(position);

            }
        };


        viewModel.getResetData().observe(getViewLifecycleOwner(), observerReset);



        // deleteData is handled as an insertion at position 0, whatever value it carries.
        Observer observerDelete = new Observer<Boolean>() {

            @Override
            public void onChanged(@Nullable final Boolean ok) {

                onResetProgress(0);

            }
        };


        viewModel.getDeleteData().observe(getViewLifecycleOwner(), observerDelete);
    }


    /**
     * The goal's counts may have changed, so the activity is told; the host must implement
     * GoalDetailListener for this cast.
     */
    private void onCompletedChanged(int position){

            adapter.notifyItemChanged(position);

            GoalDetailListener listener = (GoalDetailListener) getActivity();
            listener.onGoalChanged(viewModel.getGoal());
    }


    /**
     * The view model triggers this after addStep and from resetPosition. The scroll runs 100 ms
     * later on the main thread.
     */
    private void onResetProgress(int position) {

        adapter.notifyItemInserted(position);

        GoalDetailListener listener = (GoalDetailListener) getActivity();
        listener.onGoalChanged(viewModel.getGoal());

        Handler handler = new Handler();
        Runnable r = () -> scrollTo(position);

        handler.postDelayed(r, 100);

    }

    /**
     * Every row above the removed one is rebound, because each row's number and indent depend on
     * the item count minus its position. For example, deleting position 3 rebinds positions 0, 1
     * and 2. Each requestEdit requeries and sets editData; setValue delivers to the active
     * observer at once, so onCompletedChanged runs for that row within this loop.
     */
    private void onStepCountChanged(int position){

                adapter.notifyItemRemoved(position);

                for(int i=0;i<position;i++){
                    viewModel.requestEdit(i);
                }

                GoalDetailListener listener = (GoalDetailListener) getActivity();
                listener.onGoalChanged(viewModel.getGoal());
    }


    private void onRefresh(){

        adapter.notifyDataSetChanged();

        Handler handler = new Handler();
        Runnable r = () -> scrollToLast();

        handler.postDelayed(r, 100);
    }



    /**
     * The ViewModel is scoped to this fragment, so it keeps its goal and open cursor across
     * recreation. The goal is fetched, 400 ms after setup, only when the view model has none.
     */
    @Override

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();

        viewModel = ViewModelProviders.of(this).get(GoalStepsViewModel.class);
        observeViewModel();



        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new StepsAdapter(getActivity(),this,viewModel);

        recyclerView.setAdapter(adapter);

        ItemTouchHelper.Callback callback =new ItemTouchCallback(adapter);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);




        if(viewModel.getGoal()==null) {

            Handler handler = new Handler();
            Runnable r = () -> loadGoal();

            handler.postDelayed(r, 400);
        }
    }


    /**
     * The new step takes its order from DatabaseHelper.getNextGoalStepOrder. addStep inserts it,
     * raises the goal's step count and triggers an insertion notice at position 0. An empty name
     * saves nothing.
     */
    private void showAddDialog(){


        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), AppSettings.popupThemeResId);
        alertDialog.setTitle(getActivity().getResources().getString(R.string.activity_mypower_goals_detail_add_dialog_title));

        View customLayout = getActivity().getLayoutInflater().inflate(R.layout.dialog_goal_step_edit, null);
        alertDialog.setView(customLayout);

        EditText editTextName = (EditText) customLayout.findViewById(R.id.edDialogEditStepName);
        EditText editTextDescription = (EditText) customLayout.findViewById(R.id.edDialogEditStepDescription);

        alertDialog.setPositiveButton(getActivity().getResources().getString(R.string.bt_save),new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                if(!editTextName.getText().toString().equals("")){

                    GoalStep step=new GoalStep(0,viewModel.getGoal().id,false,true,false,false,editTextName.getText().toString(),editTextDescription.getText().toString(),DatabaseHelper.getNextGoalStepOrder(getContext()));

                    viewModel.addStep(step);
                }

            }
        });

        alertDialog.setNegativeButton(getActivity().getResources().getString(R.string.bt_cancel),new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {


            }
        });


        Dialog dialog = alertDialog.create();

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        dialog.show();

    }


    public void showPopupMenu(View view) {
        PopupMenu popup = new PopupMenu(getContext(), view);
        popup.setOnMenuItemClickListener(this);
        popup.inflate(R.menu.popupmenu_edit_delete);
        popup.show();
    }



    /**
     * The adapter passes the clicked child view, so the branch is chosen by view id. The menu icon
     * stores the position that edit and delete later use.
     */
    @Override
    public void onItemClick(View view, int position) {


        if (view.getId()==R.id.ivPopUpMenu){

            viewModel.setSelectedPosition(position);
            showPopupMenu(view);

        }else if (view.getId()==R.id.ivItemGoalStepCheck){

            viewModel.onStepChecked(position);
        }else if (view.getId()==R.id.cvItemGoalStepCard){

            viewModel.toggleExpanded(position);
        }else if (view.getId()==R.id.ivItemGoalStepEmoticon){

            GoalDetailListener listener = (GoalDetailListener) getActivity();
            listener.showProgressPicker();

        }
    }


    /**
     * These MyPowerFragment methods act by their code, not their names: find and loadDefaults do
     * nothing, refresh opens the add dialog, resetPosition runs requestDelete, selectItem runs
     * requestEdit, and clearFilter rebinds every row.
     */
    @Override
    public void find(String lookFor, int resultDirection) {

    }

    @Override
    public void refresh() {

        showAddDialog();
    }


    @Override
    public void resetPosition() {

        viewModel.requestDelete();
    }

    @Override
    public void selectItem(int position) {

        viewModel.requestEdit(position);
    }

    @Override
    public void clearFilter() {

        adapter.notifyDataSetChanged();

    }

    @Override
    public void loadDefaults() {


    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {

        switch(item.getItemId()){
            case R.id.popupmenu_edit:{
                showEditDialog(viewModel.getStep(viewModel.getSelectedPosition()));
                return true;
            }
            case R.id.popupmenu_delete:{

                showDeleteDialog();
                return true;
            }

            default: return false;
        }
    }

    /**
     * setGoal reloads all steps of the new goal from the database.
     */
    @Override
    public void onGoalUpdated(Goal goal) {

            viewModel.setGoal(goal);
    }
}
