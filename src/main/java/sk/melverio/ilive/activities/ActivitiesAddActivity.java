/*
 * A form for creating or editing one activity record: a name, an optional recommendation text and
 * an icon picked from a grid. AddActivityViewModel builds the icon views in the background and
 * keeps them and the selection across recreation. This activity observes iconsLoaded to place the
 * views into eight GridLayouts and iconSelected to update the preview. Edit mode comes from intent
 * extras and loads the record through DatabaseHelper; saving inserts or updates it and returns
 * RESULT_OK, with the list position when editing. The recommendation button opens
 * RecommendationsDialogActivity in selector mode and copies the chosen text into the field.
 */
package sk.melverio.ilive.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import dialogs.DialogHelper;
import app.keyboard.KeyboardWatcher;
import app.locale.LocaleHelper;

import sk.melverio.ilive.R;
import sk.melverio.ilive.cause.CauseCatalog;
import sk.melverio.ilive.cause.CauseOnlyIconView;
import sk.melverio.ilive.database.DatabaseHelper;
import sk.melverio.ilive.database.model.ActivityRecord;
import sk.melverio.ilive.recomm.RecommendationCatalog;
import sk.melverio.ilive.recomm.RecommendationsDialogActivity;
import sk.melverio.ilive.settings.AppSettings;

public class ActivitiesAddActivity extends AppCompatActivity implements
        KeyboardWatcher.KeyboardListener {
    FloatingActionButton saveFab;
    EditText nameEdit;
    EditText recommendationEdit;
    ImageView iconPreview;
    ImageView recommendationButton;
    Button cancelButton;
    AddActivityViewModel viewModel;
    LinearLayout containersLayout;
    ActivityRecord editRecord;
    Toolbar toolbar;
    /**
     * Index k holds icons with ids from k*100 to k*100+99, so the order of adds in bindViews
     * matters.
     */
    ArrayList<GridLayout> containers = new ArrayList<>();
    private KeyboardWatcher keyboardWatcher;
    /**
     * True when the activity is recreated with the retained view model, whose icon views were
     * already built and laid out once.
     */
    private boolean restored = false;

    boolean editMode = false;
    /**
     * -1 means no record id was passed.
     */
    int recordId = -1;
    int recordPosition = -1;

    private void layoutIcons() {
        // Ids are walked in ascending order, so each grid receives its icons sorted by id. id /
        // 100 picks the grid: id 257 goes to container 2, and ids 1 to 99 go to container 0. Ids
        // below 800 map onto the eight containers 0 to 7.
        for (int i = 1; i < 800; i++) {
            if (viewModel.iconViews.containsKey(i)) {
                CauseOnlyIconView ice = viewModel.iconViews.get(i);
                // After recreation the retained views may still be attached to the old activity's
                // grids. A view can have only one parent, so each one is detached first.
                if (restored && ice.getParent() != null) {
                    ViewGroup parent = (ViewGroup) ice.getParent();
                    parent.removeView(ice);
                }
                containers.get(i / 100).addView(ice);
            }
        }
        if (editMode) {
            // The record is copied into the form only on first layout, so a recreation does not
            // replace the selection the view model kept.
            if (!restored) {
                viewModel.selectIconById(editRecord.iconId);
                nameEdit.setText(editRecord.name);
                recommendationEdit.setText(editRecord.recommendation);
            }
        } else {
            // In add mode the preview shows the icon the view model preselected while loading.
            updateIconPreview();
        }
        // The grids are shown only after every icon view has been placed.
        containersLayout.setVisibility(View.VISIBLE);
    }

    private void updateIconPreview() {
        if (viewModel.getSelectedIcon() != null) {
            // If the catalog has no resource for the selected id, the preview keeps its previous
            // image.
            Integer iconRes = CauseCatalog.getIconResource(viewModel.getSelectedIconId());
            if (iconRes != null) iconPreview.setImageResource(iconRes);
        } else {
            iconPreview.setImageResource(R.drawable.empty_emo);
        }
    }

    private void saveRecord() {
        // Only an exactly empty name is rejected; a name of spaces passes this check.
        if (nameEdit.getText().toString().equals("")) {
            DialogHelper.showWarningDialog(this, getString(R.string.activity_activities_add_missingdialog_title),
                    getString(R.string.activity_activities_add_missingdialog_message_name));
        } else {
            if (viewModel.getSelectedIcon() != null) {
                if (!editMode) {
                    // A new record goes after all others: a last order of 7 gives 8. With no
                    // records the lookup gives null, which counts as 0, so the first record gets
                    // order 1.
                    Integer lastOrder = DatabaseHelper.getLastActivityOrder(this);
                    if (lastOrder == null) lastOrder = 0;
                    DatabaseHelper.insertActivity(this, false, true, false, nameEdit.getText().toString(),
                            viewModel.getSelectedIconId(), lastOrder + 1, recommendationEdit.getText().toString());
                } else {
                    // An edit keeps the record's id, flags and order, and changes only the name,
                    // icon and recommendation.
                    DatabaseHelper.updateActivityById(this, editRecord.id, editRecord.selected,
                            editRecord.enabled, editRecord.deleted, nameEdit.getText().toString(), viewModel.getSelectedIconId(),
                            editRecord.userOrder, recommendationEdit.getText().toString());
                }
                // Reached only after a successful insert or update; each warning branch leaves the
                // form open.
                finishWithResult();
            } else {
                DialogHelper.showWarningDialog(this, getString(R.string.activity_activities_add_missingdialog_title),
                        getString(R.string.activity_activities_add_missingdialog_message_icon));
            }
        }
    }

    private void bindViews() {
        cancelButton = findViewById(R.id.btActivitiesAddCancel);
        saveFab = findViewById(R.id.fabActivitiesAddOK);
        nameEdit = findViewById(R.id.edActivitiesAddName);
        recommendationEdit = findViewById(R.id.edActivitiesAddRecommendation);
        iconPreview = findViewById(R.id.ivActivitiesAddIcon);
        recommendationButton = findViewById(R.id.ivActivitiesAddRecommendationButton);
        containersLayout = findViewById(R.id.llActivitiesAddContainers);
        // The add order makes list index k match containers k in layoutIcons.
        containers.add((GridLayout) findViewById(R.id.glActivitiesAddContainer0));
        containers.add((GridLayout) findViewById(R.id.glActivitiesAddContainer1));
        containers.add((GridLayout) findViewById(R.id.glActivitiesAddContainer2));
        containers.add((GridLayout) findViewById(R.id.glActivitiesAddContainer3));
        containers.add((GridLayout) findViewById(R.id.glActivitiesAddContainer4));
        containers.add((GridLayout) findViewById(R.id.glActivitiesAddContainer5));
        containers.add((GridLayout) findViewById(R.id.glActivitiesAddContainer6));
        containers.add((GridLayout) findViewById(R.id.glActivitiesAddContainer7));
    }

    private void cancelAndFinish() {
        Intent returnIntent = new Intent();
        // Cancelling returns RESULT_CANCELED, which the list screen ignores.
        setResult(RESULT_CANCELED, returnIntent);
        finish();
    }

    private void finishWithResult() {
        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);
        // The position goes back only when editing, so the list screen can rebind just that row.
        if (editMode) returnIntent.putExtra("intent_edit_record_position", recordPosition);
        finish();
    }

    private void setListeners() {
        saveFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveRecord();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelAndFinish();
            }
        });
        recommendationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivitiesAddActivity.this, RecommendationsDialogActivity.class);
                // Selector mode asks the recommendations screen to return a chosen index instead
                // of only displaying the list.
                intent.putExtra("selector_mode", true);
                startActivityForResult(intent, 100);
            }
        });
    }

    private void observeViewModel() {
        Observer<Boolean> iconsLoaded = new Observer<Boolean>() {
            @Override
            public void onChanged(final Boolean b) {
                layoutIcons();
            }
        };
        viewModel.getIconsLoaded().observe(this, iconsLoaded);
        Observer<Boolean> iconSelected = new Observer<Boolean>() {
            @Override
            public void onChanged(final Boolean b) {
                updateIconPreview();
            }
        };
        viewModel.getIconSelected().observe(this, iconSelected);
    }

    @Override
    public void onKeyboardOpened(int height) {
        // Cancel and save are hidden while the soft keyboard is open and shown again when it
        // closes.
        cancelButton.setVisibility(View.GONE);
        saveFab.hide();
    }

    @Override
    public void onKeyboardClosed() {
        cancelButton.setVisibility(View.VISIBLE);
        saveFab.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                // A missing extra gives -1, which is passed to getText unchanged.
                int selectedIndex = data.getIntExtra("recommendation_index", -1);
                String recommendationText = RecommendationCatalog.getInstance(this).getText(selectedIndex);
                recommendationEdit.setText(recommendationText);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back acts like the cancel button and returns RESULT_CANCELED.
        cancelAndFinish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and locale are set before super.onCreate and setContentView so the inflated form
        // uses them.
        setTheme(AppSettings.themeResId);
        LocaleHelper.setLocale(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activities_add);
        toolbar = findViewById(R.id.toolbar_main);
        AppSettings.applyToolbarStyle(toolbar, this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.activity_activities_add_title);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setPopupTheme(AppSettings.popupThemeResId);
        bindViews();

        // The view model outlives configuration changes and carries the icon views and selection
        // with it.
        viewModel = ViewModelProviders.of(this).get(AddActivityViewModel.class);
        observeViewModel();

        setListeners();

        Intent sourceIntent = getIntent();
        editMode = sourceIntent.getBooleanExtra("intent_edit_mode", false);
        recordId = sourceIntent.getIntExtra("intent_edit_record_id", -1);
        recordPosition = sourceIntent.getIntExtra("intent_edit_record_position", -1);
        // Edit mode needs both the flag and a valid id; otherwise the screen stays in add mode
        // with the add title.
        if (editMode && recordId > -1) {
            getSupportActionBar().setTitle(R.string.activity_activities_add_title_edit);
            editRecord = DatabaseHelper.getActivityRecordById(this, recordId);
        }

        // Icons are loaded whenever the view model is new (first creation or after the process was
        // killed); on recreation with the kept view model it still holds them.
        // restored is set before the activity starts, so it is already true when LiveData
        // delivers to the iconsLoaded observer and layoutIcons runs.
        if (getLastNonConfigurationInstance() == null) {
            viewModel.loadIcons(this);
        } else {
            restored = true;
        }

        // The watcher reports keyboard open and close to this activity, and its listener is
        // removed in onDestroy.
        keyboardWatcher = new KeyboardWatcher(this);
        keyboardWatcher.setListener(this);
    }

    @Override
    protected void onDestroy() {
        keyboardWatcher.removeListener();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                cancelAndFinish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        outState.putInt("hhh", 1);
        super.onSaveInstanceState(outState);
    }
}
