/*
 * Lets the user create a new achievement, or edit one passed in the launching intent, with a
 * title, note, date and either a clipart or a cropped photo. Each icon starts a flow. The clipart
 * selector uses request 900. The camera icon goes through the storage permission (952), then a
 * gallery pick (910), then the cropper, and onActivityResult routes each result into record and
 * the photo field, which bindPhoto draws. Saving writes any new bitmap to the achievements
 * directory, inserts or updates the database row depending on editing, and returns the record to
 * the caller. Only the clipart id and photo file name are carried across a configuration change
 * through the saved-state bundle.
 */
package sk.melverio.ilive.mypower.achievements;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import app.graphics.BitmapUtils;
import datetime.DateUtils;
import dialogs.DialogHelper;
import app.files.FileHelper;
import app.keyboard.KeyboardWatcher;
import app.locale.LocaleHelper;
import sk.melverio.ilive.R;
import sk.melverio.ilive.database.DatabaseHelper;
import sk.melverio.ilive.database.model.Achievement;
import sk.melverio.ilive.mypower.achievements.cliparts.ClipartImages;
import sk.melverio.ilive.mypower.achievements.cliparts.ClipartSelectorDialogActivity;
import sk.melverio.ilive.settings.AppSettings;
import sk.melverio.utils.cropper.CropImageView;
import sk.melverio.utils.cropper.ImageCropper;
import sk.melverio.utils.log.AppLog;

public class AchievementAddActivity extends AppCompatActivity implements KeyboardWatcher.KeyboardListener {

    // variables
    private Achievement record;
    /**
     * Index passed by the caller under achievement_position; -1 means none was given, and
     * finishWithResult then leaves the extra out.
     */
    private int position = -1;
    /**
     * True when a record came in the intent; saveRecord uses it to choose updateAchievement over
     * insertAchievement.
     */
    private boolean editing = false;
    /**
     * A non-null value is a picture that saveRecord writes to disk; it is also set when bindPhoto
     * decodes an already stored file.
     */
    Bitmap photo = null;                // photo, added by the user
    /**
     * File name the record had when the screen was created, after any saved-state restore;
     * saveRecord compares it with record.photoFile to detect a removed photo.
     */
    String originalPhotoName = "";      // original photo file name
    /**
     * Resolved once in onCreate and may be null, in which case stored photos are neither loaded
     * nor deleted.
     */
    private String photoDirectory;      // directory, where the photo is stored in

    // keyboard watcher
    private KeyboardWatcher keyboardWatcher;

    // view items
    private Toolbar toolbar;
    private Button cancelButton;
    private FloatingActionButton okButton;
    private EditText titleEdit;
    private EditText textEdit;
    private CircleImageView photoView;
    private ImageView cameraIcon;
    private ImageView clipartIcon;
    private ImageView calendarIcon;
    private TextView dateText;

    // view handlers
    private void onCancelClick(View v) {
        cancelAndFinish();
    }

    private void onOkClick(View v) {
        saveRecord();
    }

    private void onClipartClick(View v) {
        openClipartSelector();
    }

    private void onCameraClick(View v) {
        checkStoragePermission();
    }

    private void onCalendarClick(View v) {
        showDatePicker();
    }

    // other methods

    private void saveRecord() {
        // The typed texts are copied into record before validation, so record holds them even when
        // saving stops on an empty title.
        record.title = titleEdit.getText().toString();
        record.text = textEdit.getText().toString();

        // Only an exactly empty title is refused; a title made of spaces passes.
        if (record.title.equals("")) {
            DialogHelper.showWarningDialog(this,
                    getString(R.string.activity_mypower_achievements_add_dialog_missing_data_title),
                    getString(R.string.activity_mypower_achievements_add_dialog_missing_data_message));
            return;
        }

        // delete or save the picture, if present
        if (photo == null && record.photoFile.equals("") && !originalPhotoName.equals("")) {
            // picture has been deleted, so delete the image file from storage
            deletePhotoFile(originalPhotoName);
        }

        if (photo != null) {
            // picture has been changed, so save the image file to storage
            if (!savePhotoFile()) {
                // the file was not written, so the record is not stored and the screen stays open
                return;
            }
        }

        // The database is written only after any photo file is in place, so a failed photo write
        // leaves the database untouched.
        if (editing) {
            DatabaseHelper.updateAchievement(this, record);
        } else {
            DatabaseHelper.insertAchievement(this, record);
        }

        // Finishing hands record back with RESULT_OK, including the photoFile name that
        // savePhotoFile may just have changed.
        finishWithResult();
    }

    /**
     * Writes photo as a JPEG at quality 60 of 100, under a name from DateUtils.buildFileName with
     * prefix "MyAchievements" and suffix ".jpg". Returns false if the file was not written.
     */
    private boolean savePhotoFile() {
        String photoFileName;
        String dir;
        photoFileName = DateUtils.buildFileName("MyAchievements", ".jpg");
        // The directory is resolved again here rather than read from photoDirectory; a null result
        // takes the error branch below.
        dir = FileHelper.getAchievementsDirectory(this);

        if (dir != null) {
            try {
                File myPath = new File(dir + File.separator + photoFileName);
                try (FileOutputStream fos = new FileOutputStream(myPath)) {
                    // Try-with-resources closes the stream even if compress throws; the exception
                    // then reaches the catch, and record.photoFile is left unchanged.
                    photo.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                    fos.flush();
                }
                // The file the record points to is removed once the new one is written, so each
                // record keeps one photo file.
                deletePhotoFile(record.photoFile);
                record.photoFile = photoFileName;
                return true;
            } catch (Exception e) {
                DialogHelper.showWarningDialog(this,
                        getString(R.string.activity_photoadd_image_saving_error_dialog_title),
                        getString(R.string.activity_photoadd_image_saving_error_dialog_message));
            }
        } else {
            DialogHelper.showWarningDialog(this,
                    getString(R.string.activity_photoadd_image_saving_error_dialog_title),
                    getString(R.string.activity_photoadd_image_creatingpath_error_dialog_message));
        }
        return false;
    }

    private void openClipartSelector() {
        Intent intent = new Intent(this, ClipartSelectorDialogActivity.class);
        // Request code 900 is matched in onActivityResult, where the selected position becomes the
        // clipart id.
        startActivityForResult(intent, 900);
    }

    /**
     * Wires the click handlers, so bindViews must have run first or these fields would still be
     * null.
     */
    private void setClickListeners() {
        cancelButton.setOnClickListener((v) -> onCancelClick(v));
        okButton.setOnClickListener((v) -> onOkClick(v));
        clipartIcon.setOnClickListener((v) -> onClipartClick(v));
        cameraIcon.setOnClickListener((v) -> onCameraClick(v));
        calendarIcon.setOnClickListener((v) -> onCalendarClick(v));
    }

    /**
     * Keeps the millisecond date, its compact yyyymmdd form and the shown text in step; only the
     * date picker calls it.
     */
    private void setDate(long newDate) {
        record.date = newDate;
        record.yyyymmdd = DateUtils.formatDateCompact(record.date);
        dateText.setText(DateUtils.formatDateLocalized(record.date));
    }

    /**
     * Called once from onCreate after bindViews; the date is shown from record.date without going
     * through setDate.
     */
    private void bindRecord() {
        if (record != null) {
            bindPhoto();
            titleEdit.setText(record.title);
            textEdit.setText(record.text);
            dateText.setText(DateUtils.formatDateLocalized(record.date));
        }
    }

    /**
     * The clipart is drawn first and then overridden by a picture. An unsaved bitmap wins, then
     * the stored file, and the default trophy appears only when clipartId maps to no drawable and
     * there is no picture.
     */
    private void bindPhoto() {
        Integer resID = ClipartImages.getDrawableId(record.clipartId);
        if (resID != null) {
            photoView.setImageResource(resID);
        }

        if (photo != null) {
            // photo has not been saved yet
            photoView.setImageBitmap(photo);
        } else if (photoDirectory != null && !record.photoFile.equals("") && FileHelper.fileExists(photoDirectory + File.separator + record.photoFile)) {
            // if the photo has already been saved, bind it to the view
            photo = BitmapFactory.decodeFile(photoDirectory + File.separator + record.photoFile);
            photoView.setImageBitmap(photo);
        } else if (resID == null){
            // clipartID == null & no custom photo > set the default clipart
            photoView.setImageResource(R.drawable.ach_golden_trophy_240);
            // The id is set alongside the trophy drawable, so the record no longer holds an id
            // with no image.
            record.clipartId = 5;
        }
    }

    /**
     * Must run before setClickListeners and bindRecord, which use these fields; the toolbar is
     * bound separately in onCreate.
     */
    private void bindViews() {
        photoView = findViewById(R.id.civAchievementAddPhoto);

        cameraIcon = findViewById(R.id.ivAchievementAddIconCamera);
        clipartIcon = findViewById(R.id.ivAchievementAddIconClipart);
        calendarIcon = findViewById(R.id.ivAchievementAddIconCalendar);

        titleEdit = findViewById(R.id.edAchievementAddTitle);
        textEdit = findViewById(R.id.edAchievementAddTxt);
        dateText = findViewById(R.id.tvAchievementAddDate);

        okButton = findViewById(R.id.fabAchievementAddOK);
        cancelButton = findViewById(R.id.btAchievementAddCancel);
    }

    // callback method - on permission request results
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 952 is the one checkStoragePermission uses. A grant goes straight on to the gallery
        // picker, and an empty grantResults array counts as a denial.
        switch (requestCode) {
            case 952:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImageFromGallery();
                } else {
                    DialogHelper.showWarningDialog(this,
                            getString(R.string.activity_photoadd_check_permission_writestorage_picture_dialog_title),
                            getString(R.string.activity_photoadd_check_permission_writestorage_picture_dialog_message));
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private void checkStoragePermission() {
        // Both paths end at pickImageFromGallery once permission is held; otherwise the answer
        // arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // request permission
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 952);
        } else {
            // permission granted
            pickImageFromGallery();
        }
    }

    private void startCrop(Uri imageUri) {
        ImageCropper.CropRequest req = ImageCropper.createRequest(imageUri);
        // The crop is round and square; its result returns in onActivityResult under
        // ImageCropper.CROP_IMAGE_REQUEST_CODE.
        req.setRoundCrop(true);
        req.setAspectRatio(1, 1);       // always square
        req.start(this);
    }

    public void pickImageFromGallery() {
        // The picked image's Uri returns under request 910 and is handed to startCrop.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, 910);
    }

    private void showDatePicker() {
        // The picker opens on today's date, not on record.date.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(DateUtils.getCurrentTimeMillis());
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog d = new DatePickerDialog(this, AppSettings.popupThemeResId, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                Calendar c = Calendar.getInstance();
                c.set(year, month, dayOfMonth);
                // The clock fields come from DateUtils getters given 0L rather than from the
                // current time, so every picked date gets the same time of day.
                c.set(Calendar.HOUR_OF_DAY, DateUtils.getHour(0L));
                c.set(Calendar.MINUTE, DateUtils.getMinute(0L));
                c.set(Calendar.SECOND, DateUtils.getSecond(0L));
                c.set(Calendar.MILLISECOND, DateUtils.getMillisecond(0L));
                setDate(c.getTimeInMillis());
            }
        }, year, month, day);
        // Dates later than the moment the dialog opens cannot be picked.
        d.getDatePicker().setMaxDate(System.currentTimeMillis());
        d.show();
    }

    /**
     * Removes the stored file at once rather than at save time, then clears the name and the
     * bitmap so bindPhoto falls back to the clipart.
     */
    private void clearPhoto() {
        deletePhotoFile(record.photoFile);
        record.photoFile = "";
        photo = null;
    }

    // delete the picture file from the photo directory, if it exists
    private void deletePhotoFile(String fileName) {
        // A null or empty name, an unknown directory or a missing file makes this a no-op, so
        // callers may pass record.photoFile unchecked.
        if (fileName != null && !fileName.equals("") && photoDirectory != null && !fileName.equals("") &&
                FileHelper.fileExists(photoDirectory + File.separator + fileName)) {
            FileHelper.deleteFileAtPath(this, photoDirectory + File.separator + fileName);
        }
    }

    private void cancelAndFinish() {
        // An empty intent with RESULT_CANCELED, so the caller gets no record back.
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        // The record goes back as a Serializable extra; the detail screen reads it under the same
        // key.
        intent.putExtra("achievement_record", record);
        // When launched from the detail screen no position is passed, so this extra is omitted
        // there.
        if (position > -1) {
            intent.putExtra("achievement_position", position);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Returns null when the Uri cannot be read; otherwise scales so the longer side is at most
     * 1024 pixels, keeping the aspect ratio.
     */
    private Bitmap loadScaledBitmap(Uri uri) {
        Bitmap loadedBitmap;
        try {
            loadedBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
        } catch (Exception e) {
            return null;
        }

        int imgWidth = loadedBitmap.getWidth();
        int imgHeight = loadedBitmap.getHeight();

        // scale the picture to max 1024 pixels, to save the memory
        if (imgWidth >= imgHeight && imgWidth > 1024) {
            imgHeight = Math.round(1024 * ((float) imgHeight / (float) imgWidth));
            imgWidth = 1024;
            loadedBitmap = BitmapUtils.scaleBitmap(this, loadedBitmap, imgWidth, imgHeight, 3);
        } else if (imgHeight > imgWidth && imgHeight > 1024) {
            imgWidth = Math.round(1024 * ((float) imgWidth / (float) imgHeight));
            imgHeight = 1024;
            loadedBitmap = BitmapUtils.scaleBitmap(this, loadedBitmap, imgWidth, imgHeight, 3);
        }
        return loadedBitmap;
    }

    // KeyboardListener interface methods
    @Override
    public void onKeyboardOpened(int keyboardHeight) {
        // Cancel and OK stay hidden while the keyboard is open; onKeyboardClosed shows them again.
        cancelButton.setVisibility(View.GONE);
        okButton.hide();
    }

    @Override
    public void onKeyboardClosed() {
        cancelButton.setVisibility(View.VISIBLE);
        okButton.show();
    }

    // ON ACTIVITY RESULT >>>
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 900:
                if (resultCode == RESULT_OK) {
                    // set the clipart, and clear the photo
                    record.clipartId = data.getIntExtra("clipart_position", 4) + 1;
                    clearPhoto();
                    // Redrawn after clearing, so the new clipart replaces the old picture in the
                    // view.
                    bindPhoto();
                }
                break;

            case 910:
                if (resultCode == RESULT_OK && data != null) {
                    try {
                        // Any exception while starting the crop is logged and shown, and the screen
                        // stays unchanged.
                        startCrop(data.getData());
                    } catch (Exception e) {
                        AppLog.logError(this, "Exception starting CropImage -" + e.getLocalizedMessage());
                        DialogHelper.showWarningDialog(this,
                                getString(R.string.activity_photoadd_image_processing_error_dialog_title),
                                getString(R.string.activity_photoadd_image_processing_error_dialog_message));
                    }
                }
                break;

            case ImageCropper.CROP_IMAGE_REQUEST_CODE:
                CropImageView.CropResult cropResult = ImageCropper.getCropResult(data);
                if (resultCode == RESULT_OK) {
                    Uri resultUri = cropResult.getUri();

                    // load the cropped image from resultUri
                    photo = loadScaledBitmap(resultUri);

                    // On success the temporary crop file is deleted once the bitmap is in memory;
                    // the bitmap reaches the achievements directory only on save.
                    if (photo != null) {
                        bindPhoto();
                        // delete the cropped image file
                        FileHelper.deleteUriFile(this, resultUri);
                    } else {
                        DialogHelper.showWarningDialog(this,
                                getString(R.string.activity_photoadd_image_processing_error_dialog_title),
                                getString(R.string.activity_photoadd_image_processing_error_dialog_message));
                    }

                } else if (resultCode == ImageCropper.CROP_IMAGE_ERROR_RESULT_CODE) {
                    // A crop error is only logged, and the view keeps its previous picture; any
                    // other result code does nothing.
                    Throwable cropError = cropResult.getError();
                    AppLog.logError(AchievementAddActivity.this, "Exception returned from CropImage -" + cropError.getLocalizedMessage());
                }
                break;
        }
    }
    // ON ACTIVITY RESULT <<<

    @Override
    public void onBackPressed() {
        cancelAndFinish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and locale are applied before super.onCreate and setContentView so the inflated
        // layout uses them.
        setTheme(AppSettings.themeResId);
        LocaleHelper.setLocale(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achievement_add);

        // toolbar
        toolbar = findViewById(R.id.toolbar_main);
        AppSettings.applyToolbarStyle(toolbar, this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.activity_mypower_achievements_add_title));
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setPopupTheme(AppSettings.popupThemeResId);

        // load the record from intent
        record = (Achievement) getIntent().getSerializableExtra("achievement_record");
        position = getIntent().getIntExtra("achievement_position", -1);

        if (record == null) {
            // adding a new achievement
            editing = false;
            toolbar.setSubtitle(R.string.activity_mypower_achievements_add_subtitle_add);
            // current date, default clipart, empty texts and photo file
            record = new Achievement(0, false, true, false, DateUtils.getCurrentTimeMillis(),
                    DateUtils.formatDateCompact(DateUtils.getCurrentTimeMillis()), 5, "", "", "",
                    DatabaseHelper.getNextAchievementOrder(this));
        } else {
            // editing existing achievement
            editing = true;
            toolbar.setSubtitle(R.string.activity_mypower_achievements_add_subtitle_edit);
        }

        // The record is re-read from the intent on every creation, and only these two fields are
        // overwritten from the bundle.
        if (savedInstanceState != null) {
            // restore the clipart and photo file name saved before the screen rotation
            record.clipartId = savedInstanceState.getInt("bundle_clipartid", 5);
            record.photoFile = savedInstanceState.getString("bundle_photo_filename", "");
        }

        photoDirectory = FileHelper.getAchievementsDirectory(this);
        // Captured after the restore, so saveRecord's removal check compares against the name as
        // it stands here.
        originalPhotoName = record.photoFile;

        bindViews();
        setClickListeners();
        bindRecord();

        // monitor keyboard visibility
        keyboardWatcher = new KeyboardWatcher(this);
        keyboardWatcher.setListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_achievement_add, menu);
        AppSettings.applyMenuStyle(this, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        keyboardWatcher.removeListener();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                cancelAndFinish();
                return true;

            case R.id.optmenu_achievementadd_help:
                DialogHelper.showHelpDialog(this, getString(R.string.help_message_mypower_achievements_add_title), getString(R.string.help_message_mypower_achievements_add_message));
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // save values for screen rotation
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // save picture+clipart ID
        outState.putInt("bundle_clipartid", record.clipartId);
        // The unsaved bitmap held in photo is not put in the bundle.
        outState.putString("bundle_photo_filename", record.photoFile);
        super.onSaveInstanceState(outState);
    }
}
