/*
 * Shows five emoticon images beside five editable labels, fills the labels from the stored mood
 * labels, and lets the user save or discard the edits. onCreate applies the theme and locale,
 * inflates the layout, then binds views, attaches the button listeners and loads the current
 * values, in that order because the later steps use the fields that findViews fills. Set checks
 * that every field is non-empty, then writes all five labels through AppSettings and finishes with
 * RESULT_OK. Cancel and Back finish with RESULT_CANCELED, so the caller can tell whether anything
 * was saved.
 */
package sk.melverio.ilive.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import app.locale.LocaleHelper;
import dialogs.DialogHelper;
import sk.melverio.ilive.R;
import sk.melverio.ilive.emoticon.EmoticonBitmapCache;
import sk.melverio.ilive.mymoods.MoodLabels;

public class MoodLabelsSetDialogActivity extends AppCompatActivity
{
    Button cancelButton;
    Button setButton;

    ImageView emo1Image;
    ImageView emo2Image;
    ImageView emo3Image;
    ImageView emo4Image;
    ImageView emo5Image;

    EditText name1Field;
    EditText name2Field;
    EditText name3Field;
    EditText name4Field;
    EditText name5Field;

    private void findViews() {
        cancelButton =      (Button)findViewById(R.id.btMoodLabelsSetCancel);
        setButton =         (Button)findViewById(R.id.btMoodLabelsSetSet);
        emo1Image =         (ImageView)findViewById(R.id.ivMoodLabelsSetEmo1);
        emo2Image =         (ImageView)findViewById(R.id.ivMoodLabelsSetEmo2);
        emo3Image =         (ImageView)findViewById(R.id.ivMoodLabelsSetEmo3);
        emo4Image =         (ImageView)findViewById(R.id.ivMoodLabelsSetEmo4);
        emo5Image =         (ImageView)findViewById(R.id.ivMoodLabelsSetEmo5);
        name1Field =        (EditText)findViewById(R.id.edMoodLabelsName1);
        name2Field =        (EditText)findViewById(R.id.edMoodLabelsName2);
        name3Field =        (EditText)findViewById(R.id.edMoodLabelsName3);
        name4Field =        (EditText)findViewById(R.id.edMoodLabelsName4);
        name5Field =        (EditText)findViewById(R.id.edMoodLabelsName5);
    }

    /**
     * Only an exactly empty string is rejected, so a label made of spaces passes. On a rejection
     * the info dialog is shown, the activity stays open and nothing is written.
     */
    private void saveLabels() {
        if (     name1Field.getText().toString().equals("")
			  || name2Field.getText().toString().equals("")
              || name3Field.getText().toString().equals("")
              || name4Field.getText().toString().equals("")
              || name5Field.getText().toString().equals("")) {
            DialogHelper.showInfoDialog(this,
                    getString(R.string.activity_moodlabels_set_missingdialog_title),
                    getString(R.string.activity_moodlabels_set_missingdialog_msg));
            return;
        }
        // All five labels are written in one call, in field order 1 to 5, and only after every
        // field has passed the check above.
        AppSettings.saveMoodLabels(this, name1Field.getText().toString(),
                name2Field.getText().toString(),
                name3Field.getText().toString(),
                name4Field.getText().toString(),
                name5Field.getText().toString());
        finishWithSuccess();
    }

    private void cancel() {
        Intent returnIntent = new Intent();
        setResult(RESULT_CANCELED, returnIntent);
        finish();
    }

    private void finishWithSuccess() {
        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    private void setListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                cancel();
            }
        });

        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                saveLabels();
            }
        });
    }

    /**
     * Bitmap indices run 0 to 4 while label indices run 1 to 5, so row N pairs getBitmap(N-1) with
     * getLabel(N). For example, the third row shows getBitmap(2) next to getLabel(3).
     */
    private void loadLabels() {
        EmoticonBitmapCache resources=EmoticonBitmapCache.getInstance(this);
        emo1Image.setImageBitmap(resources.getBitmap(0));
        emo2Image.setImageBitmap(resources.getBitmap(1));
        emo3Image.setImageBitmap(resources.getBitmap(2));
        emo4Image.setImageBitmap(resources.getBitmap(3));
        emo5Image.setImageBitmap(resources.getBitmap(4));
        MoodLabels moodLabels=MoodLabels.getInstance(this);
        name1Field.setText(moodLabels.getLabel(1));
        name2Field.setText(moodLabels.getLabel(2));
        name3Field.setText(moodLabels.getLabel(3));
        name4Field.setText(moodLabels.getLabel(4));
        name5Field.setText(moodLabels.getLabel(5));
    }

    /**
     * Back is routed through cancel, so the caller receives RESULT_CANCELED with an empty intent
     * instead of the default back handling.
     */
    @Override
    public void onBackPressed() {
        cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Theme and locale are applied before super.onCreate and setContentView so that the
        // inflated layout and the title strings use them.
        setTheme(AppSettings.themeResId);
        LocaleHelper.setLocale(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mood_labels_set_dialog);
        setTitle(R.string.activity_moodlabels_set_title);
        findViews();
        setListeners();
        loadLabels();
    }  // onCreate
}
