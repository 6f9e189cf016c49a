/*
 * Lists the available emoticon sets and saves the one the user taps. A tap on a row or its radio
 * button stores the set index through AppSettings.setEmoticonSet and finishes with RESULT_OK.
 * Cancel and back finish with RESULT_CANCELED. The list stays empty for 200 ms until the adapter
 * is attached.
 */
package sk.melverio.ilive.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.locale.LocaleHelper;
import sk.melverio.ilive.R;

public class EmoticonSetChooserDialogActivity extends AppCompatActivity implements EmoticonSetChooserAdapter.EmoticonSetItemClickListener {

    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    RecyclerView.Adapter adapter;

    Button cancelButton;

    private void bindViews() {
        cancelButton = (Button) findViewById(R.id.btEmoChooserDialogCancel);
    }

    private void cancelSelection() {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    private void confirmSelection() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    private void setupListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelSelection();
            }
        });
    }

    @Override
    public void onBackPressed() {
        cancelSelection();
    }

    @Override
    public void onItemClick(View view, int emoticonSet) {
        switch (view.getId()) {
            case R.id.llSetEmoticonsChooser:
            // Row and radio button share one branch, so tapping either selects the set.
            case R.id.rbSetEmoticonsChooser:
                AppSettings.setEmoticonSet(this, emoticonSet);
                confirmSelection();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and locale precede super.onCreate so the layout is inflated with them.
        setTheme(AppSettings.themeResId);
        LocaleHelper.setLocale(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emoticon_set_chooser_dialog);
        setTitle(R.string.activity_emoticonschooser_title);
        bindViews();
        setupListeners();
        recyclerView = (RecyclerView) findViewById(R.id.rlEmoChooserDialogRecyclerView1);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The adapter is attached after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The adapter field stays null until this runs. No item click can arrive earlier,
                // because no rows exist yet.
                adapter = new EmoticonSetChooserAdapter(EmoticonSetChooserDialogActivity.this);
                recyclerView.setAdapter(adapter);
            }
        }, 200L);
    }
}
