/*
 * Reads the crop options and the source Uri from the starting intent, decodes a downsampled bitmap
 * into the CropImageView, and finishes with one of three results. Cancel gives RESULT_CANCELED,
 * Crop gives RESULT_OK with a file Uri under EXTRA_RESULT_URI, and any failure gives
 * CROP_IMAGE_ERROR_RESULT_CODE with the exception under EXTRA_ERROR. Loading and cropping errors
 * both go through finishWithError, so the caller always gets a result code rather than a crash.
 */
package sk.melverio.utils.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import sk.melverio.ilive.R;

/**
 * The crop screen: shows the picked image with a crop window, and on "Crop" writes the cut-out
 * as a JPEG file in the cache directory and returns its file Uri (see ImageCropper).
 */
public class CropImageActivity extends AppCompatActivity {

    /**
     * Largest side, in pixels, allowed after decoding, to keep the bitmap's memory bounded.
     */
    private static final int MAX_SIDE = 2048;

    private CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        cropImageView = findViewById(R.id.civCropImageView);
        Intent intent = getIntent();
        cropImageView.setCropShape(intent.getBooleanExtra(ImageCropper.EXTRA_ROUND, false));
        // Missing extras give a 1:1 ratio; the view only enforces it when EXTRA_FIXED is true.
        cropImageView.setAspectRatio(intent.getIntExtra(ImageCropper.EXTRA_ASPECT_X, 1), intent.getIntExtra(ImageCropper.EXTRA_ASPECT_Y, 1));
        cropImageView.setFixedAspectRatio(intent.getBooleanExtra(ImageCropper.EXTRA_FIXED, false));
        findViewById(R.id.btCropImageCancel).setOnClickListener(v -> onCancelClick(v));
        findViewById(R.id.btCropImageCrop).setOnClickListener(v -> onCropClick(v));
        // A missing source Uri or an unreadable image ends the screen at once with the error
        // result.
        try {
            cropImageView.setImageBitmap(loadBitmap((Uri) intent.getParcelableExtra(ImageCropper.EXTRA_SOURCE)));
        } catch (Exception e) {
            finishWithError(e);
        }
    }

    private Bitmap loadBitmap(Uri source) throws IOException {
        if (source == null) {
            throw new IOException("No image to crop");
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the dimensions into outWidth/outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        // The stream is opened again for the second pass because the first decode has consumed it.
        try (InputStream in = getContentResolver().openInputStream(source)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inSampleSize = 1;
        // Doubles the sample size until the longest side fits, e.g. 5000x3000: 5000/1 and 5000/2
        // are over 2048, 5000/4 = 1250 fits, so the result is about 1250x750.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        // decodeStream returns null for data it cannot decode, so that case is turned into an
        // IOException here.
        if (bitmap == null) {
            throw new IOException("Cannot decode image: " + source);
        }
        return bitmap;
    }

    private void onCancelClick(View v) {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    private void onCropClick(View v) {
        try {
            Bitmap cropped = cropImageView.getCroppedImage();
            // The file is named by the current time in milliseconds, so successive crops get
            // separate files.
            File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // JPEG at quality 90; the rectangle is cut out even for a round crop shape, which
                // only affects drawing.
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            Intent data = new Intent();
            data.putExtra(ImageCropper.EXTRA_RESULT_URI, Uri.fromFile(file));
            setResult(Activity.RESULT_OK, data);
            finish();
        } catch (Exception e) {
            finishWithError(e);
        }
    }

    private void finishWithError(Exception e) {
        Intent data = new Intent();
        // Exceptions are Serializable, so the error itself travels back in the intent.
        data.putExtra(ImageCropper.EXTRA_ERROR, e);
        setResult(ImageCropper.CROP_IMAGE_ERROR_RESULT_CODE, data);
        finish();
    }
}
