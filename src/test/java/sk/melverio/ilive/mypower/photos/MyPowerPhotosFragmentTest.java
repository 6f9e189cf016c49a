/*
 * Robolectric tests for the photos tab of MyPowerActivity. They build PhotosAddActivity, pick and
 * crop an image, set a caption and press OK, then check the stored Photo row, the image file and
 * the "(n / total)" subtitle. The save helper is shared by all three tests. The second test also
 * drives the fragment in flMyPowerRoot directly through find, onItemAction, onMenuItemClick and
 * clearFilter.
 */
package sk.melverio.ilive.mypower.photos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static sk.melverio.ilive.mypower.MyPowerTesting.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;

import java.io.File;

import app.files.FileHelper;
import sk.melverio.ilive.R;
import sk.melverio.ilive.database.DatabaseHelper;
import sk.melverio.ilive.database.model.Photo;
import sk.melverio.ilive.mypower.MyPowerActivity;

/** Job 37: photos that give strength, from the gallery with a crop, with captions. */
@RunWith(RobolectricTestRunner.class)
public class MyPowerPhotosFragmentTest {

    /**
     * A null caption stands for a picture that was never chosen: no image is picked and the
     * caption becomes "Nothing", so the caption check passes and only the missing picture can stop
     * the save. The activity is returned so callers can read its result code or whether it is
     * finishing.
     */
    private static PhotosAddActivity save(Intent start, String caption) throws Exception {
        PhotosAddActivity add = Robolectric.buildActivity(PhotosAddActivity.class, start).setup().get();
        if (caption != null) {
            pickAndCrop(add, R.id.ivPhotoAddImage);
        }
        ((EditText) add.findViewById(R.id.edPhotoAddCaption)).setText(caption != null ? caption : "Nothing");
        add.findViewById(R.id.fabPhotoAddOK).performClick();
        return add;
    }

    @Test
    public void photoFromTheGalleryIsCroppedSavedAndShownWithItsCaption() throws Exception {
        MyPowerActivity a = open(0);
        assertEquals("Photos", subtitle(a));

        a.findViewById(R.id.fabMyPowerAddPhoto).performClick();
        // The add button starts PhotosAddActivity for a result. The captured intent both builds
        // the editor and later carries the result back to MyPowerActivity.
        ShadowActivity.IntentForResult start = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Activity.RESULT_OK, shadowOf(save(start.intent, "My dog")).getResultCode());
        // Index 0 is the photo just saved; the third test shows that a new test starts with no
        // photos.
        Photo photo = DatabaseHelper.getAllPhotos(a).get(0);
        assertEquals("My dog", photo.note);
        assertTrue(photo.timestamp > 0);
        // The cropped image must exist in the photos directory under the stored fileName.
        assertTrue(new File(FileHelper.getPhotosDirectory(a), photo.fileName).exists());

        // The subtitle check needs the result delivered to MyPowerActivity and the looper run.
        // Then "(1 / 1)" means the first of one photo.
        shadowOf(a).receiveResult(start.intent, Activity.RESULT_OK, new Intent());
        idle(a);
        assertEquals("Photos (1 / 1)", subtitle(a));
        assertEquals("My dog", text(a.findViewById(R.id.flMyPowerRoot), R.id.tvMyPowerPhotoCaption));
    }

    @Test
    public void captionIsEditedFoundAndThePhotoDeleted() throws Exception {
        MyPowerActivity a = open(0);
        // These saves use explicit intents and bypass the fragment, so the refresh call is what
        // makes it list both photos.
        save(new Intent(a, PhotosAddActivity.class), "Sea");
        save(new Intent(a, PhotosAddActivity.class), "Mountains");
        MyPowerPhotosFragment photos = (MyPowerPhotosFragment) a.getSupportFragmentManager().findFragmentById(R.id.flMyPowerRoot);
        photos.refresh();

        // The search ignores case ("SEA" finds "Sea"). Sea is the second item both in the pager
        // ("2 / 2") and in getAllPhotos, which is why index 1 is used below.
        photos.find("SEA", 0);
        idle(a);
        assertEquals("Photos (2 / 2)", subtitle(a));
        photos.onItemAction(a.findViewById(R.id.ivPopUpMenu), 1);
        photos.onMenuItemClick(new RoboMenuItem(R.id.popupmenu_edit));
        // Edit reopens PhotosAddActivity with the current caption already filled in, and the save
        // updates the same row at index 1.
        PhotosAddActivity editor = Robolectric.buildActivity(PhotosAddActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        EditText caption = editor.findViewById(R.id.edPhotoAddCaption);
        assertEquals("Sea", caption.getText().toString());
        caption.setText("Sea at dawn");
        editor.findViewById(R.id.fabPhotoAddOK).performClick();
        assertEquals("Sea at dawn", DatabaseHelper.getAllPhotos(a).get(1).note);

        // After the filter is cleared, a word that no caption contains ("forest") makes the
        // fragment show a dialog.
        photos.clearFilter();
        photos.find("forest", 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The file name is read before the delete, so the test can check afterwards that the image
        // file went away with the row.
        String file = DatabaseHelper.getAllPhotos(a).get(1).fileName;
        photos.find("dawn", 0);
        idle(a);
        photos.onItemAction(a.findViewById(R.id.ivPopUpMenu), 1);
        photos.onMenuItemClick(new RoboMenuItem(R.id.popupmenu_delete));
        // The delete only runs once the confirmation dialog is accepted. It leaves one photo, so
        // the subtitle drops to "(1 / 1)".
        confirm(a);
        assertEquals(1, DatabaseHelper.getAllPhotos(a).size());
        assertFalse(new File(FileHelper.getPhotosDirectory(a), file).exists());
        assertEquals("Photos (1 / 1)", subtitle(a));
    }

    @Test
    public void aPhotoWithoutPictureIsNotSaved() throws Exception {
        // A blank Intent and no picture: a dialog is shown, the activity stays open and nothing is
        // stored.
        PhotosAddActivity add = save(new Intent(), null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(add.isFinishing());
        assertEquals(0, DatabaseHelper.getAllPhotos(add).size());
    }
}
