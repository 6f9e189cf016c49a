/*
 * Runs the crop flow under Robolectric. The helper starts a round 1:1 crop request from a host
 * activity and hands back the intent it recorded, and the test then builds CropImageActivity from
 * that intent itself. A 400 by 200 PNG is cropped by clicking the crop button, a missing file must
 * fail during setup, and a null result intent is checked last.
 */
package sk.melverio.utils.cropper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import sk.melverio.ilive.R;

/**
 * The photo screens crop a picked image: request 203, answered by RESULT_OK and a file Uri of the
 * cropped image, or by 204 and the error.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageCropperTest {

    private ShadowActivity.IntentForResult crop(Activity host, Uri source) {
        ImageCropper.CropRequest request = ImageCropper.createRequest(source);
        request.setRoundCrop(true);
        request.setAspectRatio(1, 1);
        request.start(host);
        // Nothing is launched here: the intent is only read from the host's shadow, so the caller
        // must build the crop screen from it.
        return shadowOf(host).getNextStartedActivityForResult();
    }

    @Test
    public void cropAnswersWithTheCroppedFileOrTheError() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        File picked = new File(host.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ShadowActivity.IntentForResult started = crop(host, Uri.fromFile(picked));
        assertEquals(203, started.requestCode);
        assertEquals(CropImageActivity.class.getName(), started.intent.getComponent().getClassName());

        CropImageActivity screen = Robolectric.buildActivity(CropImageActivity.class, started.intent).setup().get();
        // Runs the tasks posted to the main looper during setup, so they are done before the crop
        // button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.btCropImageCrop).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        CropImageView.CropResult result = ImageCropper.getCropResult(shadowOf(screen).getResultIntent());
        assertEquals("file", result.getUri().getScheme());
        Bitmap cropped = BitmapFactory.decodeFile(result.getUri().getPath());
        assertEquals(cropped.getWidth(), cropped.getHeight());
        // A 1:1 crop of a 400 by 200 image can be at most 200 px on a side, the source's height.
        assertTrue(cropped.getHeight() <= 200);

        started = crop(host, Uri.fromFile(new File(host.getCacheDir(), "missing.png")));
        // The Uri names a file that was never written, so the screen must finish during setup with
        // 204, with no click.
        CropImageActivity failed = Robolectric.buildActivity(CropImageActivity.class, started.intent).setup().get();
        assertEquals(204, shadowOf(failed).getResultCode());
        assertNotNull(ImageCropper.getCropResult(shadowOf(failed).getResultIntent()).getError());

        // A null intent must still give a CropResult, one with no Uri, rather than null.
        assertNull(ImageCropper.getCropResult(null).getUri());
    }
}
