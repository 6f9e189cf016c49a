/*
 * Shows the stored help buttons in a list that can be reordered by dragging, and edits them
 * through dialogs and other screens. A ButtonAdapter reads rows from the NeedHelpViewModel, and
 * row clicks come back through onItemClick, which routes them by the id of the clicked view to
 * delete, toggle or edit. Changes go to the view model; its LiveData streams are observed here and
 * turned into adapter notifications. Adding, loading defaults and editing start other activities
 * with request codes 100, 300 and 400, and onActivityResult maps each code back to a view model
 * refresh.
 */
package sk.melverio.ilive.needhelp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import dialogs.DialogHelper;
import app.locale.LocaleHelper;
import app.recycler.ItemTouchCallback;

import sk.melverio.ilive.R;
import sk.melverio.ilive.database.DatabaseHelper;
import sk.melverio.ilive.database.model.NeedHelpButton;
import sk.melverio.ilive.settings.AppSettings;

public class NeedHelpListActivity extends AppCompatActivity implements ButtonAdapter.ItemClickListener, PopupMenu.OnMenuItemClickListener {

    Toolbar toolbar;

    Context context;
    NeedHelpViewModel viewModel;
    RecyclerView recyclerView;
    ButtonAdapter adapter;
    RecyclerView.LayoutManager layoutManager;
    private ItemTouchHelper itemTouchHelper;
    FloatingActionButton addButton;
    CheckBox showDetailsCheckBox;

    /**
     * Asks for confirmation first; only the yes action goes on to the country picker, so loading
     * defaults takes two dialogs.
     */
    private void confirmLoadDefault() {

        String title = getString(R.string.activity_needhelplist_loaddefault_dialog_title);
        String message = getString(R.string.activity_needhelplist_loaddefault_dialog_message);

        Runnable yesClicked = () -> {
            showCountryPicker();
        };


        DialogHelper.showDeleteDialog(this, title, message, yesClicked);
    }

    private void showCountryPicker() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(context, AppSettings.popupThemeResId);

        builder.setTitle(getString(R.string.activity_needhelplist_loaddefault_select_country_dialog_title));

        String[] countryCodes = NeedHelpDefaults.countryCodes();

        // The dialog lists the raw codes, and which is the index into the same array, so a tap
        // maps straight back to its code; for example, which 1 gives "CZ".
        builder.setItems(countryCodes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Writes the defaults to the database first, then refreshes the view model's
                // cursor and redraws every row, because the whole list may have changed.
                DatabaseHelper.loadDefaultNeedHelpButtons(NeedHelpListActivity.this, countryCodes[which]);

                viewModel.refreshCursor(true);
                adapter.notifyDataSetChanged();
            }
        });

        AlertDialog dlg = builder.create();

        dlg.show();
    }


    private void bindListeners() {
        addButton.setOnClickListener(view -> {
            onAddClick(view);
        });

        showDetailsCheckBox.setOnCheckedChangeListener((compoundButton, checked) -> {
            onShowDetailsChanged(compoundButton,checked);
        });
    }

    private void observeViewModel() {
        final Observer<String> dlgMsgObserver = new Observer<String>() {
            @Override
            public void onChanged(final String msg) {

                // A null or empty message means there is nothing to show.
                if (msg == null || msg.equals("")) {
                    return;
                }

                // Handed to each dialog; it clears the view model's message, and the null check
                // covers a view model that is not set.
                final Runnable onDismiss = new Runnable() {
                    @Override
                    public void run() {
                        if (viewModel != null)
                            viewModel.clearMessage();
                    }
                };

                String c[] = msg.split(";");

                if (c[0].equals("W") && c.length >= 3) {
                    DialogHelper.showWarningDialogWithAction(NeedHelpListActivity.this, c[1], c[2], onDismiss);
                }
                else if (c[0].equals("I") && c.length >= 3) {
                    DialogHelper.showInfoDialogWithAction(NeedHelpListActivity.this, c[1], c[2], onDismiss);
                }
                else if (c[0].equals("H") && c.length >= 3) {
                    DialogHelper.showHelpDialogWithAction(NeedHelpListActivity.this, c[1], c[2], onDismiss);
                }
            }
        };

        viewModel.getMessage().observe(this, dlgMsgObserver);

        final Observer<Boolean> listDataChanged = new Observer<Boolean>() {
            @Override
            public void onChanged(final Boolean changed) {
                refreshList();
            }
        };

        viewModel.getDataChanged().observe(this, listDataChanged);

        final Observer<Integer> listItemToggled = new Observer<Integer>() {
            @Override
            public void onChanged(final Integer position) {
                // A single row changed, such as a toggled checkbox or an edited record, so only
                // that row is rebound.
                notifyItemChanged(position);
            }
        };

        viewModel.getToggledPosition().observe(this, listItemToggled);

        final Observer<Integer> listItemDeleted = new Observer<Integer>() {
            @Override
            public void onChanged(final Integer position) {
                adapter.notifyItemRemoved(position);
            }
        };

        viewModel.getDeletedPosition().observe(this, listItemDeleted);

        final Observer<Boolean> listReloaded = new Observer<Boolean>() {
            @Override
            public void onChanged(final Boolean changed) {
                // Treats the last row as newly added; for example, a count of 5 notifies insertion
                // at 4 and scrolls there.
                removeAndScroll(viewModel.getCount() - 1);
            }
        };

        viewModel.getReloaded().observe(this, listReloaded);
    }


    private void refreshList() {
        adapter.notifyDataSetChanged();
    }

    private void notifyItemChanged(int position) {
        adapter.notifyItemChanged(position);
    }


    /**
     * Notifies an insertion at the position, then scrolls so that the row comes into view.
     */
    private void removeAndScroll(int position) {
        adapter.notifyItemInserted(position);
        layoutManager.scrollToPosition(position);
    }


    /**
     * find correct view instances
     */

    private void findViews() {
        recyclerView = findViewById(R.id.rvNeedHelpListRecyclerView);
        addButton = findViewById(R.id.fabNeedHelpListAdd);

        showDetailsCheckBox = findViewById(R.id.cbNeedHelpListShowDetails);
        // This runs before bindListeners attaches the change listener, so restoring the saved
        // state does not call onShowDetailsChanged.
        showDetailsCheckBox.setChecked(AppSettings.showNeedHelpDetails);
    }


    private void confirmDelete(int position) {

        String title = getString(R.string.activity_needhelplist_delete_dialog_title);
        String message = getString(R.string.activity_needhelplist_delete_dialog_message);

        // Deletes only on confirmation. This method does not notify the adapter; removals are
        // signalled through the deleted-position observer.
        Runnable yesClicked = () -> {
            viewModel.deleteButton(position);
        };


        DialogHelper.showDeleteDialog(this, title, message, yesClicked);
    }

    private void openEditor(int position) {

        NeedHelpButton button = viewModel.getButton(position);

        Intent in = new Intent(this, NeedHelpAddActivity.class);

        // The position extra is read back from the result intent when request 400 returns.
        in.putExtra("intent_edit_mode" ,true);
        in.putExtra("intent_edit_record_id", button.id);
        in.putExtra("intent_edit_record_position", position);

        startActivityForResult(in, 400);
    }


    private void onAddClick(View view) {
        showPopupMenu(view);
    }

    private void onShowDetailsChanged(CompoundButton compoundButton, boolean checked) {
        // Saves the setting and then rebinds every row, because ButtonAdapter checks
        // AppSettings.showNeedHelpDetails on each bind to show or hide the details.
        AppSettings.setShowNeedHelpDetails(this, checked);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int position) {

        // All three clickable parts of a row share this callback, so the view id decides the
        // action; ids other than these three are ignored.
        if (view.getId() == R.id.ivNeedHelpIconDelete) {
            confirmDelete(position);
        }
        else if (view.getId() == R.id.cbNeedHelpButtonEnabled) {
            viewModel.toggleButton(position);
        }
        else if (view.getId() == R.id.rlNeedHelpButton) {
            openEditor(position);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 100) {                                           //add button
            if (resultCode == RESULT_OK) {
                // A newly added button leads to a full reload of the view model.
                viewModel.reload();
            }
        }
        else if (requestCode == 300) {                                     //add button from defaults
            if (resultCode == RESULT_OK) {
                viewModel.refreshCursor(true);
            }
        }
        else if (requestCode == 400) {                                      //edit button
            if (resultCode == RESULT_OK) {
                // Uses 0 when the result lacks the position extra.
                viewModel.notifyToggled(data.getIntExtra("intent_edit_record_position", 0));
            }
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Theme and locale are applied before super.onCreate and setContentView so that the views
        // inflated next use them.
        setTheme(AppSettings.themeResId);
        LocaleHelper.setLocale(this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_need_help_list);

        context = this;

        toolbar = findViewById(R.id.toolbar_main);
        AppSettings.applyToolbarStyle(toolbar,this);

        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(R.string.activity_needhelplist_title);
        toolbar.setSubtitle(R.string.activity_needhelplist_subtitle);

        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setPopupTheme(AppSettings.popupThemeResId); //setting own popup theme


        // Must run before bindListeners, which sets listeners on the views found here.
        findViews();

        // The view model comes from the activity's scope, so the same instance survives
        // configuration changes.
        viewModel = ViewModelProviders.of(this).get(NeedHelpViewModel.class);

        // Observers are registered before the adapter exists. LiveData delivers values only once
        // the activity is started, which happens after onCreate returns, so the adapter is
        // assigned by then.
        observeViewModel();
        bindListeners();

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ButtonAdapter(this,this,viewModel);
        recyclerView.setAdapter(adapter);

        // Setup ItemTouchHelper
        ItemTouchCallback callback = new ItemTouchCallback(adapter);

        //add drag and drop for the items in the list
        itemTouchHelper = new ItemTouchHelper(callback);
        // Drag moves reach the adapter's onItemMove through the callback built around the adapter.
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_needhelp_list, menu);
        AppSettings.applyMenuStyle(this,menu);
        return true;
    }


    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {

        // Both locals are assigned once in each matching case; any other item returns false and
        // starts nothing.
        final Intent in;
        final int requestCode;

        switch (menuItem.getItemId()) {

            case R.id.popupmenu_needhelp_newbutton:

                in = new Intent(this, NeedHelpAddActivity.class);
                requestCode = 100;
                break;

            case R.id.popupmenu_needhelp_fromdefault:

                in = new Intent(this, NeedHelpDefaultListActivity.class);
                requestCode = 300;
                break;
            default:
                return false;
        }

        startActivityForResult(in, requestCode);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The toolbar's back icon closes the screen.
            case android.R.id.home:
                finish();
                return true;

            case R.id.optmenu_needhelplist_help:

                // The help dialog title is the subtitle text in upper case.
                DialogHelper.showHelpDialog(this, getString(R.string.activity_needhelplist_subtitle).toUpperCase(), getString(R.string.help_message_needhelp_editlist));
                return true;

            case R.id.optmenu_needhelplist_load_default:
                confirmLoadDefault();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * The popup is anchored to the tapped view, and its item clicks come back to onMenuItemClick
     * because this activity is the listener.
     */
    public void showPopupMenu(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        popup.setOnMenuItemClickListener(this);
        popup.inflate(R.menu.popupmenu_needhelplist);
        popup.show();
    }

}
