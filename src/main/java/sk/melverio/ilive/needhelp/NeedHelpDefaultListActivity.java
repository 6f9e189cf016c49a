/*
 * Shows the built-in help buttons for one country code and lets the user add a chosen subset to
 * their own list. The spinner is filled from NeedHelpDefaults.countryCodes and preselects the app
 * language. Each selection passes its code to DefaultButtonAdapter.setCountry and redraws the
 * list. The add button asks the adapter for the selected items, stores them through DatabaseHelper
 * and finishes with RESULT_OK, while close, back and the toolbar home finish with RESULT_CANCELED.
 */
package sk.melverio.ilive.needhelp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dialogs.DialogHelper;
import app.locale.LocaleHelper;
import sk.melverio.ilive.R;
import sk.melverio.ilive.database.DatabaseHelper;
import sk.melverio.ilive.database.model.NeedHelpButton;
import sk.melverio.ilive.settings.AppSettings;
import sk.melverio.utils.spinner.OnlyNewSelectionSpinner;

public class NeedHelpDefaultListActivity extends AppCompatActivity implements DefaultButtonAdapter.DefaultItemClickListener{
    Toolbar toolbar;

    RecyclerView recyclerView;

    Button closeButton;

    Button addButton;

    OnlyNewSelectionSpinner countrySpinner;

    RecyclerView.LayoutManager layoutManager;
    DefaultButtonAdapter adapter;

    /**
     * The entry equal to the app language is preselected. For example, if that language is not
     * among the codes, indexOf gives -1 and the first code is chosen.
     */
    private void initCountrySpinner(){
        List<String> countryCodes = new ArrayList<>(Arrays.asList(NeedHelpDefaults.countryCodes()));
        ArrayAdapter<String> languageAdapter =
                new ArrayAdapter<>(this,
                        android.R.layout.simple_spinner_dropdown_item, countryCodes);
        countrySpinner.setAdapter(languageAdapter);
        int selectedCode = countryCodes.indexOf(LocaleHelper.getAppLanguage());
        if(selectedCode == -1){
            selectedCode = 0;
        }
        countrySpinner.setSelection(selectedCode);
    }

    private void refreshList() {
        // Every row is rebound, since a new country can change the whole list.
        adapter.notifyDataSetChanged();
    }

    private void confirmSelection(){
        // With nothing selected a warning is shown and the activity stays open, so the user can
        // pick items or close.
        ArrayList<NeedHelpButton> checked = adapter.collectSelected();
        if (checked.size() > 0) {
            DatabaseHelper.addSelectedDefaultNeedHelpButtons(this, checked);
            finishWithSelection();
        } else {
            DialogHelper.showWarningDialog(this,
                    getString(R.string.activity_needhelpdefaultlist_dialog_noselected_title),
                    getString(R.string.activity_needhelpdefaultlist_dialog_noselected_message));
        }
    }

    private void findViews() {
        recyclerView = findViewById(R.id.rvNeedHelpDefaultListRecyclerView);
        closeButton = findViewById(R.id.btNeedHelpDefaultListClose);
        addButton = findViewById(R.id.btNeedHelpDefaultListAdd);
        countrySpinner = findViewById(R.id.spNeedHelpDefaultListCountryCode);
    }

    private void finishCancelled(){
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
    }

    private void finishWithSelection(){
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    void onCloseClicked(View view){
        finishCancelled();
    }

    void onAddClicked(View view){
        confirmSelection();
    }

    private void setListeners() {
        // The handler uses adapter, which onCreate assigns only after this listener is attached.
        // The item is cast to String because the spinner's adapter holds the country code strings.
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                String value = (String) (adapterView.getItemAtPosition(position));
                adapter.setCountry(value);
                refreshList();

            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { }
        });
        closeButton.setOnClickListener(view -> onCloseClicked(view));
        addButton.setOnClickListener(view -> onAddClicked(view));
    }

    @Override
    public void onItemClick(View view, int position){
        if (view.getId() == R.id.rlNeedHelpButton) {
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onBackPressed(){
        finishCancelled();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Theme and locale are set before setContentView. The views are found before the spinner
        // is filled and the listeners are attached, and the list adapter is created last.
        setTheme(AppSettings.themeResId);
        LocaleHelper.setLocale(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_need_help_default_list);

        toolbar = findViewById(R.id.toolbar_main);
        AppSettings.applyToolbarStyle(toolbar, this);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setTitle(R.string.activity_needhelpdefaultlist_title);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setPopupTheme(AppSettings.popupThemeResId);

        findViews();
        initCountrySpinner();
        setListeners();

        layoutManager= new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DefaultButtonAdapter(this, this);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_needhelp_default_list, menu);
        AppSettings.applyMenuStyle(this,menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch(id){
            case android.R.id.home:
                finishCancelled();
                return true;
            case R.id.optmenu_needhelpdefaultlist_help:
                DialogHelper.showHelpDialog(this,
                        getString(R.string.activity_needhelpdefaultlist_title),
                        getString(R.string.help_message_needhelp_defaultlist));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
