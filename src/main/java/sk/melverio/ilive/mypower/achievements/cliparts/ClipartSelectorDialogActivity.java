/*
 * Shows the cliparts in a vertical list and returns the user's choice to the activity that started
 * it. Tapping an image finishes with RESULT_OK and the zero-based adapter position under
 * "clipart_position". The cancel button and the back key both finish with RESULT_CANCELED. The
 * activity passes itself to ClipartAdapter, which uses it both as the click listener and as the
 * Context for loading images.
 */
package sk.melverio.ilive.mypower.achievements.cliparts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.locale.LocaleHelper;
import sk.melverio.ilive.R;
import sk.melverio.ilive.settings.AppSettings;

public class ClipartSelectorDialogActivity extends AppCompatActivity implements ClipartAdapter.OnClipartClickListener {

    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    RecyclerView.LayoutManager layoutManager;

    Button cancelButton;

    private void bindViews(){
        cancelButton = (Button)findViewById(R.id.btClipartSelectorCancel);
    }

    private void cancelSelection(){
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    private void setupCancelListener(){
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelSelection();
            }
        });
    }

    @Override
    public void onClipartClick(View view, int position) {
        // Only clicks that come from the item image view produce a result; clicks from any other
        // view id are ignored.
        switch (view.getId()){
            case R.id.civClipartItemImage: {
                Intent intent = new Intent();
                // setResult keeps a reference to the intent, so the extra added on the next line
                // still reaches the caller when finish runs.
                setResult(RESULT_OK, intent);
                // The value is the zero-based adapter position, one less than the ClipartImages
                // key shown at that position.
                intent.putExtra("clipart_position", position);
                finish();
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is routed through cancelSelection, so leaving this way always reports
        // RESULT_CANCELED.
        cancelSelection();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme and locale are set before super.onCreate so they apply to the views inflated
        // afterwards.
        setTheme(AppSettings.popupThemeResId);
        LocaleHelper.setLocale(ClipartSelectorDialogActivity.this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_clipart_selector_dialog);
        setTitle(R.string.activity_mypower_achievements_clipart_selector_title);
        bindViews();

        setupCancelListener();

        recyclerView = (RecyclerView)findViewById(R.id.rlClipartSelectorRecyclerView1);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // This activity is both the click listener and the Context the adapter loads drawables
        // from.
        adapter = new ClipartAdapter(this);
        recyclerView.setAdapter(adapter);
    }
}
