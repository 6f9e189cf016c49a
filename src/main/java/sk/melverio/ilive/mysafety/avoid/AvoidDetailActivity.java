/*
 * Read-only view of one Avoid record opened from the list, with an edit path through
 * AvoidAddActivity. On first start the record comes from the intent; after recreation the record
 * and the editing flag come from saved state. The edit menu item starts AvoidAddActivity with
 * request code 110; on RESULT_OK the returned record replaces the one shown and editing becomes
 * true. Back and home then finish with RESULT_OK and the original avoid_position, or with
 * RESULT_CANCELED if nothing was edited. Both paths close through supportFinishAfterTransition so
 * the shared-element transition can run.
 */
package sk.melverio.ilive.mysafety.avoid;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import dialogs.DialogHelper;
import app.locale.LocaleHelper;
import sk.melverio.ilive.R;
import sk.melverio.ilive.cause.CauseCatalog;
import sk.melverio.ilive.database.model.Avoid;
import sk.melverio.ilive.settings.AppSettings;

public class AvoidDetailActivity extends AppCompatActivity
{
    private Toolbar toolbar;
    private ImageView iconView;
    private TextView titleView;
    private TextView textView;
    private TextView experienceView;

    private LinearLayout experienceContainer;


    private Avoid avoidRecord;
    private int avoidPosition = -1;
    /**
     * Becomes true only after a successful edit and decides whether leaving reports RESULT_OK. It
     * is kept in saved state so an edit still counts after recreation.
     */
    private boolean editing = false;




    private void bindViews()
    {
        iconView = (ImageView) findViewById(R.id.ivAvoidDetailIcon);
        titleView = (TextView) findViewById(R.id.tvAvoidDetailTitle);
        textView = (TextView) findViewById(R.id.tvItemAvoidText);
        experienceView = (TextView) findViewById(R.id.tvItemAvoidExperience);
        experienceContainer = (LinearLayout)findViewById(R.id.tvItemAvoidContainerExperience);
    }




    private void cancel()
    {
        setResult(RESULT_CANCELED, new Intent());
        supportFinishAfterTransition();
    }


    private void finishWithResult()
    {
        Intent data = new Intent();



        // Only the position is returned, not the edited record, so the caller has to find the
        // change through that position.
        if (avoidPosition > -1)
        {
            data.putExtra("avoid_position", avoidPosition);
        }
        setResult(RESULT_OK, data);
        supportFinishAfterTransition();
    }



    private void showRecord()
    {
        if (avoidRecord != null)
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

            titleView.setText(avoidRecord.title);
            textView.setText(avoidRecord.text);


            // An empty experience hides the whole experience container instead of showing an empty
            // label.
            if (avoidRecord.experience.equals(""))
            {
               experienceContainer.setVisibility(View.GONE);
            }
            else
            {
                experienceContainer.setVisibility(View.VISIBLE);
                experienceView.setText(avoidRecord.experience);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only a RESULT_OK under request code 110 replaces the record. A cancelled edit leaves
        // both the record and the editing flag as they were.
        if (requestCode == 110)
        {
            if (resultCode == RESULT_OK)
            {
                editing = true;
                avoidRecord = (Avoid)data.getSerializableExtra("avoid_record");
                showRecord();
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        if (editing)
        {
            finishWithResult();
        }
        else
        {
            cancel();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setTheme(AppSettings.themeResId);
        LocaleHelper.setLocale(this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_avoid_detail);

        toolbar = (Toolbar) findViewById(R.id.toolbar_main);

        AppSettings.applyToolbarStyle(toolbar, this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.activity_mysafety_avoid_detail_toolbar_title));

        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);

        toolbar.setPopupTheme(AppSettings.popupThemeResId);

        // Saved state takes priority over the intent because after an edit the intent still holds
        // the record as it was before the edit.
        if (savedInstanceState != null)
        {
            avoidRecord = (Avoid) savedInstanceState.getSerializable("avoid_record");
            editing = savedInstanceState.getBoolean("editing", false);
        }
        else
        {
            avoidRecord = (Avoid) getIntent().getSerializableExtra("avoid_record");
        }
        // The position is always read from the intent because editing never changes it.
        avoidPosition = getIntent().getIntExtra("avoid_position", -1);

        bindViews();
        showRecord();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The record is saved so that an edited version, rather than the intent's copy, is shown
        // again after recreation.
        outState.putSerializable("avoid_record", avoidRecord);
        outState.putBoolean("editing", editing);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_avoid_detail, menu);

        AppSettings.applyMenuStyle(this, menu);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        switch(id)
        {
            case R.id.optmenu_avoiddetail_help:
                DialogHelper.showHelpDialog(this, getString(R.string.help_message_mysafety_avoid_detail_title), getString(R.string.help_message_mysafety_avoid_detail_message));
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.optmenu_avoiddetail_edit:
                // The edit intent carries no avoid_position. This activity keeps its own position
                // and returns it when it finishes.
                Intent i = new Intent(this, AvoidAddActivity.class);
                i.putExtra("avoid_record", avoidRecord);
                startActivityForResult(i, 110);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
