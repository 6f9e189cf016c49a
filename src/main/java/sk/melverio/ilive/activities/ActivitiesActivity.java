/*
 * Lists activity records in a RecyclerView with drag reordering, while ActivitiesViewModel owns
 * the list itself. The activity observes the view model's LiveData (messages, load completion,
 * changed, removed and refresh-request positions) and turns each into an adapter notification. Row
 * taps come back through onItemAction to delete with confirmation, toggle the enabled flag, or
 * open ActivitiesAddActivity in edit mode; the button opens the same screen in add mode. The
 * results with request codes 100 (add) and 200 (edit) tell the view model to refresh or to mark
 * one position changed. onCreate binds views and creates the view model before observing it and
 * before building the adapter, which reads from it.
 */
package sk.melverio.ilive.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import dialogs.DialogHelper;
import app.locale.LocaleHelper;
import app.recycler.ItemTouchCallback;

import sk.melverio.ilive.R;
import sk.melverio.ilive.database.DatabaseHelper;
import sk.melverio.ilive.database.model.ActivityRecord;
import sk.melverio.ilive.settings.AppSettings;

public class ActivitiesActivity extends AppCompatActivity implements
        ActivityRecordAdapter.ActivityActionListener {

    Toolbar toolbar;
    RecyclerView recyclerView;
    ActivityRecordAdapter adapter;
    RecyclerView.LayoutManager layoutManager;
    ActivitiesViewModel viewModel;
    FloatingActionButton addFab;
    CheckBox showRecommendationBox;
    private ItemTouchHelper itemTouchHelper;

    private void showLoadDefaultsDialog() {
        // Uses the delete-style confirmation dialog. On confirm it writes the default activities
        // to the database, requery(true) reloads the view model's list, and then the whole adapter
        // is redrawn.
        DialogHelper.showDeleteDialog(this,
                getString(R.string.activity_activities_loaddefault_dialog_title),
                getString(R.string.activity_activities_loaddefault_dialog_message),
                new Runnable() {
                    @Override
                    public void run() {
                        DatabaseHelper.loadDefaultActivities(ActivitiesActivity.this);
                        viewModel.requery(true);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    private void setListeners() {
        addFab.setOnClickListener((v) -> openAddScreen(v));
        showRecommendationBox.setOnCheckedChangeListener((button, checked) -> onRecommendationToggled(button, checked));
    }

    private void observeViewModel() {
        Observer<String> messageObserver = new Observer<String>() {
            @Override
            public void onChanged(final String s) {
                // A null or empty string means there is nothing to show, so the value left after
                // clearMessage produces no dialog.
                if (s != null && !s.equals("")) {
                    // Runs when the dialog's action fires and clears the message in the view
                    // model.
                    Runnable action = new Runnable() {
                        @Override
                        public void run() {
                            if (viewModel != null) viewModel.clearMessage();
                        }
                    };
                    // Message format: type;title;text
                    String[] parts = s.split(";");
                    if (parts[0].equals("W") && parts.length >= 3) {
                        DialogHelper.showWarningDialogWithAction(ActivitiesActivity.this, parts[1], parts[2], action);
                    } else if (parts[0].equals("I") && parts.length >= 3) {
                        DialogHelper.showInfoDialogWithAction(ActivitiesActivity.this, parts[1], parts[2], action);
                    } else if (parts[0].equals("H") && parts.length >= 3) {
                        DialogHelper.showHelpDialogWithAction(ActivitiesActivity.this, parts[1], parts[2], action);
                    }

                }
            }
        };
        viewModel.getMessage().observe(this, messageObserver);

        Observer<Boolean> listObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(final Boolean b) {
                // Load completion redraws every row, because the whole list may have changed.
                refreshList();
            }
        };
        viewModel.getDataLoaded().observe(this, listObserver);

        Observer<Integer> itemChangedObserver = new Observer<Integer>() {
            @Override
            public void onChanged(final Integer i) {
                onItemChanged(i);
            }
        };
        viewModel.getChangedPosition().observe(this, itemChangedObserver);

        Observer<Integer> itemRemovedObserver = new Observer<Integer>() {
            @Override
            public void onChanged(final Integer i) {
                adapter.notifyItemRemoved(i);
            }
        };
        viewModel.getRemovedPosition().observe(this, itemRemovedObserver);

        // A refresh request follows a successful add (request code 100). The new record is taken
        // to be the last one, so the final index is announced. For example, with 5 items after the
        // refresh, position 4 is reported.
        Observer<Boolean> remove = new Observer<Boolean>() {
            @Override
            public void onChanged(final Boolean b) {
                int lastPosition = viewModel.getCount() - 1;
                onItemRemoved(lastPosition);
            }
        };
        viewModel.getRefreshRequested().observe(this, remove);

    }

    private void refreshList() {
        // Redraws every row from the view model's current list.
        adapter.notifyDataSetChanged();
    }

    private void onItemChanged(int pos) {
        adapter.notifyItemChanged(pos);
    }

    /**
     * Announces an insertion at pos and scrolls there, so a newly added record at the end becomes
     * visible.
     */
    private void onItemRemoved(int pos) {
        adapter.notifyItemInserted(pos);
        layoutManager.scrollToPosition(pos);
    }

    private void bindViews() {
        recyclerView = findViewById(R.id.rvActivitiesRecyclerView);
        addFab = findViewById(R.id.fabActivitiesAdd);
        showRecommendationBox = findViewById(R.id.cbActivitiesShowRecommendation);
        // The stored setting is applied here, before setListeners runs, so this setChecked call
        // does not fire onRecommendationToggled and write the setting back.
        showRecommendationBox.setChecked(AppSettings.showRecommendation);
    }

    private void confirmDelete(final int pos) {
        String msg;
        // The usage count only chooses the dialog text. For example, n = 3 shows the "used"
        // message and n = 0 shows the "not used" one. Deletion itself happens only on confirm, by
        // position, in the view model.
        int n = DatabaseHelper.numberOfActivityUsage(this, viewModel.getItem(pos).id);
        if (n > 0) {
            msg = getString(R.string.activity_activities_delete_dialog_message_used);
        } else {
            msg = getString(R.string.activity_activities_delete_dialog_message_notused);
        }
        DialogHelper.showDeleteDialog(this, getString(R.string.activity_activities_delete_dialog_title), msg,
                new Runnable() {
                    @Override
                    public void run() {
                        viewModel.deleteActivity(pos);
                    }
                });
    }

    private void openEditor(int position) {
        ActivityRecord r = viewModel.getItem(position);
        Intent intent = new Intent(this, ActivitiesAddActivity.class);
        // The id lets the editor load the record. The position is sent back in its result, so only
        // that row is rebound.
        intent.putExtra("intent_edit_mode", true);
        intent.putExtra("intent_edit_record_id", r.id);
        intent.putExtra("intent_edit_record_position", position);
        // Request code 200 marks an edit and must match the check in onActivityResult.
        startActivityForResult(intent, 200);
    }

    private void openAddScreen(View v) {
        Intent intent = new Intent(this, ActivitiesAddActivity.class);
        // Request code 100 marks an add; onActivityResult turns its OK result into a refresh
        // request.
        startActivityForResult(intent, 100);
    }

    private void onRecommendationToggled(CompoundButton buttonView, boolean isChecked) {
        // The setting is saved and then every row is rebound, because the adapter reads
        // AppSettings.showRecommendation at bind time.
        AppSettings.setShowRecommendation(this, isChecked);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemAction(View v, int pos) {
        // The adapter reports clicks on three different views in a row, and their ids tell which
        // action was meant.
        if (v.getId() == R.id.ivItemCauseIconDelete) {
            confirmDelete(pos);
        } else if (v.getId() == R.id.cbItemCauseEnabled) {
            viewModel.toggleActivity(pos);
        } else if (v.getId() == R.id.rlItemCause) {
            openEditor(pos);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                // A cancelled add changes nothing, so only RESULT_OK refreshes the list.
                viewModel.requestRefresh();
            }
        } else if (requestCode == 200) {
            if (resultCode == RESULT_OK) {
                // The editor puts the position only in edit mode; if the extra is missing,
                // position 0 is rebound.
                int position = data.getIntExtra("intent_edit_record_position", 0);
                viewModel.notifyChanged(position);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and locale are set before super.onCreate and setContentView so the inflated views
        // use them.
        setTheme(AppSettings.themeResId);
        LocaleHelper.setLocale(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activities);
        toolbar = findViewById(R.id.toolbar_main);
        AppSettings.applyToolbarStyle(toolbar, this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.activity_activities_title);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setPopupTheme(AppSettings.popupThemeResId);
        bindViews();

        // ViewModelProviders returns the same instance across configuration changes, so the list
        // survives rotation.
        viewModel = ViewModelProviders.of(this).get(ActivitiesViewModel.class);
        observeViewModel();

        setListeners();

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter keeps no copy of the data; it reads counts and items from this view model.
        adapter = new ActivityRecordAdapter(this, this, viewModel);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // The adapter implements ItemTouchAdapter, so drag gestures reach its onItemMove and
        // reorder records in the view model.
        ItemTouchCallback callback = new ItemTouchCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activities, menu);
        AppSettings.applyMenuStyle(this, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home button is the back arrow set as the toolbar's navigation icon.
            case android.R.id.home: {
                finish();
                return true;
            }
            case R.id.optmenu_activities_help: {
                DialogHelper.showHelpDialog(this, getString(R.string.activity_activities_title),
                        getString(R.string.help_message_activities_message));
                return true;
            }
            case R.id.optmenu_activities_load_default: {
                showLoadDefaultsDialog();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
