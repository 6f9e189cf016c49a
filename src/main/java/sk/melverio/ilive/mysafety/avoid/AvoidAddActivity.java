/*
 * Screen for creating a new Avoid record or editing an existing one, which it hands back to the
 * caller. onCreate reads a record and a position from the launching intent. With no record it
 * starts a new one using the next order from DatabaseHelper; with a record it edits that record.
 * Saving copies the three text fields into the record, rejects an empty title with a warning, then
 * updates or inserts through DatabaseHelper and returns RESULT_OK. Cancel, back and home return
 * RESULT_CANCELED. Tapping the icon opens IconSelectorActivity with request code 100, and the
 * keyboard watcher hides both buttons while the keyboard is open.
 */
package sk.melverio.ilive.mysafety.avoid;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import dialogs.DialogHelper;
import app.keyboard.KeyboardWatcher;
import app.locale.LocaleHelper;
import sk.melverio.ilive.R;
import sk.melverio.ilive.cause.CauseCatalog;
import sk.melverio.ilive.causeicons.selector.IconSelectorActivity;
import sk.melverio.ilive.database.DatabaseHelper;
import sk.melverio.ilive.database.model.Avoid;
import sk.melverio.ilive.settings.AppSettings;

public class AvoidAddActivity extends AppCompatActivity implements KeyboardWatcher.KeyboardListener
{
    private Toolbar toolbar;

    private ImageView iconView;
    private EditText titleEdit;
    private EditText textEdit;
    private EditText experienceEdit;
    FloatingActionButton saveButton;
    Button cancelButton;

    private Avoid avoidRecord;
    private KeyboardWatcher keyboardWatcher;
    /**
     * -1 means the intent carried no position. finishWithResult adds avoid_position only when this
     * is 0 or more.
     */
    private int avoidPosition = -1;
    /**
     * Set once in onCreate from whether an avoid_record extra was present. save uses it to choose
     * between update and insert.
     */
    private boolean editing = false;



    private void openIconSelector()
    {
        Intent i = new Intent(this, IconSelectorActivity.class);
        // The current icon id is sent under intent_icon_id, the same key onActivityResult reads
        // the chosen id back from.
        i.putExtra("intent_icon_id", avoidRecord.iconId);
        startActivityForResult(i, 100);
    }

    private void bindListeners()
    {
        cancelButton.setOnClickListener(v -> onCancelClicked(v));

        saveButton.setOnClickListener(v -> onSaveClicked(v));

        iconView.setOnClickListener(v -> onIconClicked(v));
    }





    /**
     * Must run after bindViews. onCreate always sets avoidRecord before calling this, so the null
     * branch only guards direct calls.
     */
    private void fillFields()
    {
        if (avoidRecord != null)
        {

            showIcon();
            titleEdit.setText(avoidRecord.title);
            textEdit.setText(avoidRecord.text);
            experienceEdit.setText(avoidRecord.experience);


        }
    }

    private void showIcon()
    {
        Integer res = CauseCatalog.getIconResource(avoidRecord.iconId);

        if (res != null)
        {
            iconView.setImageResource(res);
        }
        else
        {
            iconView.setImageResource(R.drawable.empty_emo);
        }
    }





    private void bindViews()
    {
        iconView = (ImageView) findViewById(R.id.ivAvoidAddIcon);
        titleEdit = (EditText) findViewById(R.id.edAvoidAddTitle);
        textEdit = (EditText) findViewById(R.id.edAvoidAddText);
        experienceEdit = (EditText) findViewById(R.id.edAvoidAddExperience);

        saveButton = (FloatingActionButton) findViewById(R.id.fabAvoidAddOK);
        cancelButton = (Button) findViewById(R.id.btAvoidAddCancel);
    }


    private void cancel()
    {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }


    /**
     * The record goes back as a Serializable extra. The position is returned only if one arrived,
     * so a newly created record comes back without avoid_position.
     */
    private void finishWithResult()
    {
        Intent data = new Intent();
        data.putExtra("avoid_record", avoidRecord);

        if (avoidPosition > -1)
        {
            data.putExtra("avoid_position", avoidPosition);
        }
        setResult(RESULT_OK, data);
        finish();
    }

    private void onCancelClicked(View view)
    {
        cancel();
    }

    private void onSaveClicked(View view)
    {
        save();
    }

    private void onIconClicked(View view)
    {
        openIconSelector();
    }





    private void save()
    {
       // The fields are copied into the record before the title is checked, so a rejected save
       // still leaves the typed text in avoidRecord. The check is equals(""), so a title made only
       // of spaces is accepted.
       avoidRecord.title = titleEdit.getText().toString();
       avoidRecord.text = textEdit.getText().toString();
       avoidRecord.experience = experienceEdit.getText().toString();

        if(avoidRecord.title.equals(""))
        {
            DialogHelper.showWarningDialog(this, getString(R.string.activity_mysafety_avoid_add_dialog_missing_data_title), getString(R.string.activity_mysafety_avoid_add_dialog_missing_data_message));

        }
        else
        {
            // The database write finishes before the activity closes, and the record in the result
            // is the same object that was updated or inserted.
            if (editing)
            {
                DatabaseHelper.updateAvoid(this, avoidRecord);
            }
            else
            {
                DatabaseHelper.insertAvoid(this, avoidRecord);
            }
            finishWithResult();
        }
    }

    @Override
    public void onKeyboardOpened(int keyboardSize)
    {
        // The save and cancel buttons are hidden while the keyboard is open and shown again in
        // onKeyboardClosed.
        cancelButton.setVisibility(View.GONE);
        saveButton.hide();
    }

    @Override
    public void onKeyboardClosed()
    {
        cancelButton.setVisibility(View.VISIBLE);
        saveButton.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if ((requestCode == 100) && (resultCode == RESULT_OK))
        {
            // Only a RESULT_OK under request code 100 changes the icon. If the extra is missing
            // the id becomes 1, and a cancelled selection keeps the old icon.
            avoidRecord.iconId = data.getIntExtra("intent_icon_id", 1);
            showIcon();
        }
    }

    @Override
    public void onBackPressed()
    {
        cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Theme and locale are applied before super.onCreate and setContentView, so the inflated
        // views use them.
        setTheme(AppSettings.themeResId);
        LocaleHelper.setLocale(this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_avoid_add);

        toolbar = (Toolbar) findViewById(R.id.toolbar_main);

        AppSettings.applyToolbarStyle(toolbar, this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.activity_mysafety_avoid_add_toolbar_title));

        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);

        toolbar.setPopupTheme(AppSettings.popupThemeResId);





        avoidRecord = (Avoid) getIntent().getSerializableExtra("avoid_record");
        avoidPosition = getIntent().getIntExtra("avoid_position", -1);

        if (avoidRecord == null)  //pridavame
        {
            editing = false;
            toolbar.setSubtitle(R.string.activity_mysafety_avoid_add_toolbar_subtitle_add);
            // A new record starts with icon id 701, empty title, text and experience, and the next
            // order value taken from the database.
            avoidRecord = new Avoid(0, false, true, false, true, 701, "", "", "", DatabaseHelper.getNextAvoidOrder(this));
        }
        else
        {
            editing = true;
            toolbar.setSubtitle(R.string.activity_mysafety_avoid_add_toolbar_subtitle_edit);
        }


        // Only the icon id is restored from saved state, because no view holds it. The record
        // itself is rebuilt from the intent, and for a new record getNextAvoidOrder is queried
        // again.
        if (savedInstanceState != null)
        {
            avoidRecord.iconId = savedInstanceState.getInt("bundle_iconid", 701);
        }



        bindViews();
        bindListeners();

        fillFields(); //vypln polia dat

        keyboardWatcher = new KeyboardWatcher(this);
        keyboardWatcher.setListener(this);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_avoid_add, menu);

        AppSettings.applyMenuStyle(this, menu);

        return true;
    }


    @Override
    protected void onDestroy()
    {

        // The listener is removed before the activity is torn down, so the watcher stops calling
        // back into a destroyed activity.
        keyboardWatcher.removeListener();

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        switch (id)
        {
            case R.id.optmenu_avoidadd_help:
                DialogHelper.showHelpDialog(this, getString(R.string.help_message_mysafety_avoid_add_title), getString(R.string.help_message_mysafety_avoid_add_message));
                return true;
            // The toolbar's back arrow cancels in the same way as the back button, returning
            // RESULT_CANCELED.
            case android.R.id.home:
                cancel();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        // Saves the icon id under bundle_iconid, the key onCreate reads, with 701 as the default
        // when it is absent.
        savedInstanceState.putInt("bundle_iconid", avoidRecord.iconId);
        super.onSaveInstanceState(savedInstanceState);
    }


}
