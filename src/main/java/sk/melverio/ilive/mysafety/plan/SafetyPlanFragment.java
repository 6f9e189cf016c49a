/*
 * Shows the safety plan as a reorderable list and routes every action on it. Row clicks from
 * SafetyPlanAdapter either open the edit/delete popup, after storing the row index as the view
 * model's selected id, or start one of three helper activities. Add and edit are launched through
 * the host activity with request codes 300 and 310. Delete and reset are confirmed with dialogs
 * before the view model is called. Changes in the view model come back as LiveData events, and the
 * observers turn each one into the matching adapter notification, scroll or dialog.
 */
package sk.melverio.ilive.mysafety.plan;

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
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dialogs.DialogHelper;
import app.recycler.ItemTouchCallback;
import sk.melverio.ilive.R;
import sk.melverio.ilive.calmdown.CalmDownActivity;
import sk.melverio.ilive.mypower.MyPowerActivity;
import sk.melverio.ilive.mysafety.PatternListener;
import sk.melverio.ilive.needhelp.NeedHelpActivity;

public class SafetyPlanFragment extends Fragment implements PatternListener,
        SafetyPlanAdapter.ItemClickListener, PopupMenu.OnMenuItemClickListener {

    private View rootView;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private SafetyPlanAdapter adapter;
    private ItemTouchHelper itemTouchHelper;
    private RelativeLayout progressBar;
    private SafetyPlanViewModel viewModel;

    /**
     * Required by PatternListener; this list ignores the search text and position.
     */
    @Override
    public void search(String text, int position){
    }

    /**
     * The menu's item clicks are handled by onMenuItemClick, which acts on the index stored in the
     * view model's selected id.
     */
    public void showPopupMenu(View view){
        PopupMenu popup = new PopupMenu(getContext(), view);
        popup.setOnMenuItemClickListener(this);     //udalost onMenuItemClick budu realizovane v triede SafetyPlanFragment, kedze ta implementuje PopupMenu.OnMenuItemClickListener
        popup.inflate(R.menu.popupmenu_edit_delete);
        popup.show();
    }

    // Metoda volana zo SafetyPlanAdapter (kliknutia nastavene v onCreateViewHolder()) cez listener
    @Override
    public void onItemClick(View view, final int position){
        // The selected id must be stored before the menu opens, because onMenuItemClick and the
        // delete dialog read it later.
        if(view.getId() == R.id.ivPopUpMenu){
            viewModel.setSelectedId(position);
            showPopupMenu(view);
        }
        else{
            Intent intent;
            if(view.getId() == R.id.fabItemSafetyPlanNeedHelp){
                intent = new Intent(getContext(), NeedHelpActivity.class);
            }
            else if(view.getId() == R.id.fabItemSafetyPlanCalmDown){
                intent = new Intent(getContext(), CalmDownActivity.class);
            }
            else if(view.getId() == R.id.fabItemSafetyPlanMyPower){
                intent = new Intent(getContext(), MyPowerActivity.class);
            }
            else{
                // Any other view, such as a tap on the row content, does nothing.
                return;
            }
            startActivity(intent);
        }
    }

    @Override
    public void addItem(){
        Intent intent = new Intent(getActivity(), MySafetyPlanAddItemActivity.class);
        // Started from the host activity, so the result with request code 300 goes to the
        // activity's onActivityResult and not to this fragment.
        getActivity().startActivityForResult(intent, 300);
    }

    @Override
    public void reload(){
        // Forwards to the view model; the list is then refreshed by whichever LiveData events the
        // view model emits.
        viewModel.notifyFinished();
    }

    @Override
    public void updateItem(int newPosition){
        viewModel.notifyPosition(newPosition);
    }

    @Override
    public void loadDefaults(){
        // Nothing is reset until the user confirms the dialog.
        showLoadDefaultDialog();
    }

    // click na polozku v popup menu (edit, delete)
    @Override
    public boolean onMenuItemClick(MenuItem item){
        switch(item.getItemId()){
            //  EDIT THIS ITEM
            case R.id.popupmenu_edit:
                Intent intent = new Intent(getActivity(), MySafetyPlanEditItemActivity.class);
                // The record goes in as a Serializable extra under the same key the edit activity
                // reads, along with its index; the result comes back to the host activity with
                // request code 310.
                intent.putExtra("safety_plan_record", viewModel.getItem(viewModel.getSelectedId()));
                intent.putExtra("safety_plan_position", viewModel.getSelectedId());
                getActivity().startActivityForResult(intent, 310);
                return true;

            // DELETE THIS ITEM
            case R.id.popupmenu_delete:
                showDeleteDialog();
                return true;

            default:
                return false;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);

        // findViews needs getView(), which is available here because onCreateView has already
        // returned the inflated layout.
        findViews();
        viewModel = ViewModelProviders.of(this).get(SafetyPlanViewModel.class);
        // The observers use adapter, which is only assigned a few lines later. LiveData delivers
        // values only once the view lifecycle is at least STARTED, which happens after this method
        // returns.
        observeViewModel();

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter shares the same view model instance, so the list and the fragment work on
        // the same data and selection.
        adapter = new SafetyPlanAdapter(getActivity(), this, viewModel);
        recyclerView.setAdapter(adapter);
        DividerItemDecoration dividerDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerDecoration);

        // The touch helper uses a callback built on the adapter, which provides onItemMove,
        // onItemDismiss and the row highlight.
        ItemTouchHelper.Callback callback = new ItemTouchCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return inflater.inflate(R.layout.fragment_my_safety_plan, container, false);
    }

    private void showDeleteDialog(){
        String title = getString(R.string.activity_mysafety_plan_deletedialog_title);
        String message = getString(R.string.activity_mysafety_plan_deletedialog_message);
        // Deletion happens only on confirmation and uses the selected id stored when the popup was
        // opened.
        DialogHelper.showDeleteDialog((AppCompatActivity)getActivity(), title, message, this::deleteCurrentItem);
    }

    private void deleteCurrentItem(){
        viewModel.deleteItem(viewModel.getSelectedId());
    }

    /**
     * Only shows the overlay; the actual reset runs when the posted hideProgressBar executes.
     */
    private void loadDefaultItems(){
        showProgressBar();
    }

    private void hideProgressBar(){
        // resetPlan runs 100 ms after the overlay is made visible, so the overlay has been drawn
        // before the reset runs, and is hidden right after the call returns.
        viewModel.resetPlan();
        progressBar.setVisibility(View.GONE);
    }

    private void scrollToPosition(int position){
        layoutManager.scrollToPosition(position);
    }

    private void showLoadDefaultDialog(){
        String title = getString(R.string.activity_mysafety_plan_loaddefaultdialog_title);
        String message = getString(R.string.activity_mysafety_plan_loaddefaultdialog_message);
        // The confirmation reuses the delete dialog helper, with its own title and message.
        DialogHelper.showDeleteDialog((AppCompatActivity)getActivity(), title, message, this::loadDefaultItems);
    }

    private void showProgressBar(){
        progressBar.setVisibility(View.VISIBLE);
        // The Handler is created on the calling thread, the main thread here, so hideProgressBar
        // runs there after 100 ms.
        new Handler().postDelayed(this::hideProgressBar, 100);
    }

    private void observeViewModel(){
        // sprava vo formate "typ;titulok;text", typ je W, I alebo H
        Observer messageObserver = new Observer<String>() {
            @Override
            public void onChanged(String message) {
                // Null or empty messages are ignored, including the empty value that results from
                // clearErrorMessage.
                if((message != null) && (!message.equals(""))){
                    // Clearing the message in the dialog action prevents the same message from
                    // being shown again when an observer receives the latest value a second time.
                    Runnable action = new Runnable() {
                        @Override
                        public void run() {
                            if(viewModel != null)
                                viewModel.clearErrorMessage();
                        }
                    };
                    // A message needs at least three fields. "W;Title;Text" opens a warning titled
                    // "Title" with body "Text". A semicolon inside the title or text would split
                    // it further, and the extra parts are dropped. Unknown type letters are
                    // ignored.
                    String[] field = message.split(";");
                    if((field[0].equals("W")) && (field.length >= 3)){
                        DialogHelper.showWarningDialogWithAction((AppCompatActivity)getActivity(), field[1], field[2], action);
                    }
                    else if((field[0].equals("I")) && (field.length >= 3)){
                        DialogHelper.showInfoDialogWithAction((AppCompatActivity)getActivity(), field[1], field[2], action);
                    }
                    else if((field[0].equals("H")) && (field.length >= 3)){
                        DialogHelper.showHelpDialogWithAction((AppCompatActivity)getActivity(), field[1], field[2], action);
                    }
                }
            }
        };
        viewModel.getErrorMessage().observe(getViewLifecycleOwner(), messageObserver);

        Observer resetObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean status) {
                // A loaded event redraws every row, whatever its Boolean value.
                refreshList();
            }
        };
        viewModel.getLoadedEvent().observe(getViewLifecycleOwner(), resetObserver);

        Observer insertObserver = new Observer<Integer>() {
            @Override
            public void onChanged(Integer position) {
                // Despite the observer's name, the handler only rebinds the row at that position.
                onItemInserted(position);
            }
        };
        viewModel.getPositionEvent().observe(getViewLifecycleOwner(), insertObserver);

        Observer removeObserver = new Observer<Integer>() {
            @Override
            public void onChanged(Integer position) {
                // After the removal, every row from the removed index to the end is rebound,
                // because each order number is its position plus one. Deleting index 1 of 5
                // rebinds indexes 1..3.
                adapter.notifyItemRemoved(position);
                for(int i = position; i < adapter.getItemCount(); i++){
                    adapter.notifyItemChanged(i);
                }
            }
        };
        viewModel.getDeletedEvent().observe(getViewLifecycleOwner(), removeObserver);

        Observer lastItemRemovedObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean status) {
                // Uses the current count, so the last index: with 6 items, index 5 is announced as
                // inserted and then scrolled to.
                onItemRemoved(viewModel.getCount() -1);
            }
        };
        viewModel.getFinishedEvent().observe(getViewLifecycleOwner(), lastItemRemovedObserver);
    }

    private void onItemInserted(int position){
            // Rebinds only that row, so its text and button are refreshed from the view model.
            adapter.notifyItemChanged(position);
    }

    private void onItemRemoved(int position){
        // The new last row is announced and the scroll is posted 100 ms later on the main thread
        // instead of running immediately.
        adapter.notifyItemInserted(position);
        new Handler().postDelayed(() -> scrollToPosition(position), 100);
    }

    private void refreshList(){
        adapter.notifyDataSetChanged();
    }

    private void findViews(){
        rootView = getView();
        // If the view is missing, recyclerView and progressBar stay null.
        if(rootView != null){
            recyclerView = rootView.findViewById(R.id.rvMySafetyPlanRecyclerView);
            progressBar = rootView.findViewById(R.id.rlProgressBar);
        }
    }
}
