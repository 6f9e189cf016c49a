/*
 * Full-screen form for writing one new thought. onCreate applies the saved theme and locale,
 * inflates the layout, then binds the two buttons and the text field and attaches their listeners.
 * Add stores a Thought through DatabaseHelper only when the field is non-empty, then shows a toast
 * and closes; cancel just closes. bindViews must fill the three view fields before setupListeners
 * uses them.
 */
package sk.melverio.ilive.mydiary.thoughts;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import datetime.DateUtils;
import app.locale.LocaleHelper;
import sk.melverio.ilive.R;
import sk.melverio.ilive.database.DatabaseHelper;
import sk.melverio.ilive.database.model.Thought;
import sk.melverio.ilive.settings.AppSettings;

public class AddThoughtActivity extends AppCompatActivity
    {
    Button cancelButton, addButton;
    EditText thoughtInput;

    private void bindViews()
        {
        cancelButton = (Button) findViewById(R.id.btAddThoughtCancel);
        addButton = (Button) findViewById(R.id.btAddThoughtAdd);
        thoughtInput = (EditText) findViewById(R.id.edDialogEditThoughtText);
        }

    /**
     * Reads the clock once so the stored timestamp and its compact date code come from the same
     * instant. An empty field does nothing and the screen stays open; text made only of spaces
     * counts as non-empty and is saved.
     */
    private void saveThought()
        {
        long l = DateUtils.getCurrentTimeMillis();

        if (!thoughtInput.getText().toString().equals(""))
            {
            Thought thought = new Thought(0, false, true, false, l,
                    DateUtils.formatDateCompact(l), thoughtInput.getText().toString(), -99, "", "");
            DatabaseHelper.insertThought(this, thought);
            Toast.makeText(this, getString(R.string.activity_mydiary_thought_added_toast_message), android.widget.Toast.LENGTH_SHORT).show();
            finish();
            }
        }

    private void setupListeners()
        {
        cancelButton.setOnClickListener(new View.OnClickListener()
            {
            @Override
            public void onClick(View view)
                {
                finish();
                }
            });

        addButton.setOnClickListener(new View.OnClickListener()
            {
            @Override
            public void onClick(View view)
                {
                saveThought();
                }
            });
        }

    @Override
    protected void onCreate(Bundle savedInstanceState)
        {
        // Theme, title style and locale are applied before super.onCreate and setContentView, so
        // the first inflated layout already uses them.
        setTheme(AppSettings.themeResId);
        getTheme().applyStyle(R.style.AppTheme_ShowTitle, true);
        LocaleHelper.setLocale(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_thought);
        setTitle(R.string.activity_mydiary_thought_add_dialog_title);
        // bindViews runs first because setupListeners dereferences the buttons it assigns.
        bindViews();
        setupListeners();
        }



    }
