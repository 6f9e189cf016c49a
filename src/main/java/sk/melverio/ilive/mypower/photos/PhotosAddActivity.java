/*
 * Lets the user pick an image from the gallery, crop it, hold it in memory scaled down, and store
 * it with a caption as a Photo row: either a new one, or the one found by id in onCreate. Tapping
 * the picture checks the storage permission and then opens the picker. The picked URI goes to the
 * cropper, and the cropped result is loaded, scaled and shown through bindRecord. The pending
 * bitmap stays in photo until the OK button runs saveRecord, which writes it to a JPEG file first
 * and only then inserts or updates the row. The cancel button, back and the toolbar home button
 * all finish with RESULT_CANCELED.
 */
package sk.melverio.ilive.mypower.photos;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.FileOutputStream;

import app.graphics.BitmapUtils;
import datetime.DateUtils;
import dialogs.DialogHelper;
import app.files.FileHelper;
import app.keyboard.KeyboardWatcher;
import app.locale.LocaleHelper;
import sk.melverio.ilive.R;
import sk.melverio.ilive.database.DatabaseHelper;
import sk.melverio.ilive.database.model.Photo;
import sk.melverio.ilive.settings.AppSettings;
import sk.melverio.utils.cropper.CropImageView;
import sk.melverio.utils.cropper.ImageCropper;
import sk.melverio.utils.log.AppLog;

/**
 * Adds a photo that gives strength, or edits the one whose id came as "photo_id": a picture from
 * the gallery, cropped and scaled to at most 1024 px, saved in the photos directory, with a
 * caption. Returns RESULT_OK after saving. AchievementAddActivity is the sibling screen.
 */
public class PhotosAddActivity extends AppCompatActivity implements KeyboardWatcher.KeyboardListener {

    /**
     * Row being added or edited. onCreate always sets it and makes fileName non-null, and later
     * code relies on that when it calls equals on fileName.
     */
    private Photo record;
    /**
     * True when an existing photo is edited; saving then updates its row.
     */
    private boolean editing = false;
    /**
     * Picture not yet written to storage; the next save writes it to a new file.
     */
    Bitmap photo = null;
    /**
     * May be null if FileHelper.getPhotosDirectory returns null. Then saving a new picture fails
     * with a warning, and stored files are neither shown nor deleted.
     */
    private String photoDirectory;

    /**
     * Reports keyboard show and hide to this activity; the listener is removed in onDestroy.
     */
    private KeyboardWatcher keyboardWatcher;

    private Toolbar toolbar;
    private Button cancelButton;
    private FloatingActionButton okButton;
    private EditText captionEdit;
    private ImageView photoView;

    /**
     * The file is written before the row, so record.fileName already holds the new name when
     * insertPhoto or updatePhoto stores it. When editing a row that already has a file, no new
     * picture is needed.
     */
    private void saveRecord() {
        record.note = captionEdit.getText().toString();

        // A photo row without a picture is not stored.
        if (photo == null && record.fileName.equals("")) {
            DialogHelper.showWarningDialog(this,
                    getString(R.string.activity_mypower_photos_add_dialog_missing_data_title),
                    getString(R.string.activity_mypower_photos_add_dialog_missing_data_message));
            return;
        }

        // If writing fails, the row is not touched and the screen stays open, so the user can try
        // again.
        if (photo != null && !savePhotoFile()) {
            return;
        }

        if (editing) {
            DatabaseHelper.updatePhoto(this, record);
        } else {
            DatabaseHelper.insertPhoto(this, record);
        }

        // The caller gets RESULT_OK only on this path.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * Writes photo as a JPEG under a name from DateUtils.buildFileName with prefix "MyPhotos", and
     * deletes the file the record pointed to before. Returns false (after a warning) on failure.
     */
    private boolean savePhotoFile() {
        if (photoDirectory == null) {
            DialogHelper.showWarningDialog(this,
                    getString(R.string.activity_photoadd_image_saving_error_dialog_title),
                    getString(R.string.activity_photoadd_image_creatingpath_error_dialog_message));
            return false;
        }
        // The file record.fileName pointed to is deleted only after this write completes, so a
        // failed save keeps the old picture.
        String photoFileName = DateUtils.buildFileName("MyPhotos", ".jpg");
        try (FileOutputStream fos = new FileOutputStream(new File(photoDirectory + File.separator + photoFileName))) {
            // JPEG quality 60 on a scale of 0 to 100.
            photo.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
        } catch (Exception e) {
            // Removes any partly written file, so a failed save leaves nothing behind.
            deletePhotoFile(photoFileName);
            DialogHelper.showWarningDialog(this,
                    getString(R.string.activity_photoadd_image_saving_error_dialog_title),
                    getString(R.string.activity_photoadd_image_saving_error_dialog_message));
            return false;
        }
        // In add mode fileName is empty, and deletePhotoFile then does nothing.
        deletePhotoFile(record.fileName);
        record.fileName = photoFileName;
        return true;
    }

    /**
     * Does nothing for a null or empty name, a null directory, or a file that does not exist.
     */
    private void deletePhotoFile(String fileName) {
        if (fileName != null && !fileName.equals("") && photoDirectory != null
                && FileHelper.fileExists(photoDirectory + File.separator + fileName)) {
            FileHelper.deleteFileAtPath(this, photoDirectory + File.separator + fileName);
        }
    }

    /**
     * A pending bitmap wins over the stored file, so the freshly cropped picture shows even while
     * editing. With neither, the view keeps whatever the layout gave it.
     */
    private void bindRecord() {
        captionEdit.setText(record.note);
        if (photo != null) {
            photoView.setImageBitmap(photo);
        } else if (photoDirectory != null && !record.fileName.equals("")
                && FileHelper.fileExists(photoDirectory + File.separator + record.fileName)) {
            photoView.setImageBitmap(BitmapFactory.decodeFile(photoDirectory + File.separator + record.fileName));
        }
    }

    private void bindViews() {
        photoView = findViewById(R.id.ivPhotoAddImage);
        captionEdit = findViewById(R.id.edPhotoAddCaption);
        okButton = findViewById(R.id.fabPhotoAddOK);
        cancelButton = findViewById(R.id.btPhotoAddCancel);
    }

    /**
     * Tapping the image starts the flow: permission first, then the picker.
     */
    private void setClickListeners() {
        cancelButton.setOnClickListener((v) -> cancelAndFinish());
        okButton.setOnClickListener((v) -> saveRecord());
        photoView.setOnClickListener((v) -> checkStoragePermission());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 952 is the code sent by checkStoragePermission; any other code goes to the superclass.
        if (requestCode == 952) {
            // An empty grantResults, as from an interrupted request, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickImageFromGallery();
            } else {
                DialogHelper.showWarningDialog(this,
                        getString(R.string.activity_photoadd_check_permission_writestorage_picture_dialog_title),
                        getString(R.string.activity_photoadd_check_permission_writestorage_picture_dialog_message));
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * If the permission is already held, the picker opens at once. Otherwise it opens only from
     * onRequestPermissionsResult after a grant.
     */
    private void checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 952);
        } else {
            pickImageFromGallery();
        }
    }

    public void pickImageFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // The picked image's URI comes back in onActivityResult under 910.
        startActivityForResult(intent, 910);
    }

    /**
     * The crop result comes back in onActivityResult under request code 203.
     */
    private void startCrop(Uri imageUri) {
        ImageCropper.createRequest(imageUri).start(this);
    }

    /**
     * Returns null if loading fails. The longer side is capped at 1024 with the aspect ratio kept.
     */
    private Bitmap loadScaledBitmap(Uri uri) {
        Bitmap loadedBitmap;
        try {
            // Any exception while reading the URI yields null, and the caller then shows a
            // processing warning.
            loadedBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
        } catch (Exception e) {
            return null;
        }
        if (loadedBitmap == null) {
            return null;
        }

        int imgWidth = loadedBitmap.getWidth();
        int imgHeight = loadedBitmap.getHeight();

        // Example: 4000x3000 becomes 1024 by round(1024*0.75)=768, and 3000x4000 becomes 768x1024.
        // 800x600 is returned unchanged. A square image over 1024 takes this first branch.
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

    private void cancelAndFinish() {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    public void onKeyboardOpened(int keyboardHeight) {
        // Both buttons are hidden while the keyboard is up; onKeyboardClosed shows them again.
        cancelButton.setVisibility(View.GONE);
        okButton.hide();
    }

    @Override
    public void onKeyboardClosed() {
        cancelButton.setVisibility(View.VISIBLE);
        okButton.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 910:
                // A cancelled pick or a null data intent does nothing.
                if (resultCode == RESULT_OK && data != null) {
                    try {
                        // Any exception while starting the cropper is logged and reported with a
                        // warning dialog.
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
                // Read before resultCode is checked, so the error branch can use it too.
                CropImageView.CropResult cropResult = ImageCropper.getCropResult(data);
                if (resultCode == RESULT_OK) {
                    Uri resultUri = cropResult.getUri();
                    // The bitmap is held only in memory; nothing is written until saveRecord.
                    photo = loadScaledBitmap(resultUri);
                    if (photo != null) {
                        bindRecord();
                        // The cropped file is passed to FileHelper.deleteUriFile only after its
                        // bitmap is loaded.
                        FileHelper.deleteUriFile(this, resultUri);
                    } else {
                        DialogHelper.showWarningDialog(this,
                                getString(R.string.activity_photoadd_image_processing_error_dialog_title),
                                getString(R.string.activity_photoadd_image_processing_error_dialog_message));
                    }
                } else if (resultCode == ImageCropper.CROP_IMAGE_ERROR_RESULT_CODE) {
                    // Any other result code is ignored here.
                    AppLog.logError(this, "Exception returned from CropImage -" + cropResult.getError().getLocalizedMessage());
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        cancelAndFinish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and locale are set before super.onCreate and setContentView, so the inflated views
        // use them.
        setTheme(AppSettings.themeResId);
        LocaleHelper.setLocale(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_add);

        toolbar = findViewById(R.id.toolbar_main);
        AppSettings.applyToolbarStyle(toolbar, this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.activity_mypower_photos_add_title));
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setPopupTheme(AppSettings.popupThemeResId);

        photoDirectory = FileHelper.getPhotosDirectory(this);

        // An id that matches no stored photo (or none at all) means add mode.
        int photoId = getIntent().getIntExtra("photo_id", -1);
        // Scans every stored photo for the id. With -1 or no match, record stays null, which
        // selects add mode.
        for (Photo p : DatabaseHelper.getAllPhotos(this)) {
            if (p.id == photoId) {
                record = p;
            }
        }
        editing = record != null;
        if (!editing) {
            // A new row gets the current time and the next order value from DatabaseHelper.
            record = new Photo(0, false, true, false, "", "", "", DateUtils.getCurrentTimeMillis(),
                    DatabaseHelper.getNextOrderPhoto(this));
        }
        // Later code calls record.fileName.equals, so a null here is turned into empty.
        if (record.fileName == null) record.fileName = "";

        bindViews();
        setClickListeners();
        // bindRecord must run after bindViews, because it writes into the views found there.
        bindRecord();

        keyboardWatcher = new KeyboardWatcher(this);
        keyboardWatcher.setListener(this);
    }

    @Override
    protected void onDestroy() {
        // Detaches this activity from the watcher, so it is no longer called after destruction.
        keyboardWatcher.removeListener();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            cancelAndFinish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
