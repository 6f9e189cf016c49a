package sk.melverio.utils.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts the crop screen (CropImageActivity) for result and reads its answer. The screen answers
 * request code 203 with RESULT_OK and a file Uri of the cropped image, with 204 and the error when
 * cropping failed, or with RESULT_CANCELED.
 */
public class ImageCropper {

    public static final int CROP_IMAGE_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ERROR_RESULT_CODE = 204;

    static final String EXTRA_SOURCE = "sk.melverio.utils.cropper.SOURCE";
    static final String EXTRA_ROUND = "sk.melverio.utils.cropper.ROUND";
    static final String EXTRA_FIXED = "sk.melverio.utils.cropper.FIXED";
    static final String EXTRA_ASPECT_X = "sk.melverio.utils.cropper.ASPECT_X";
    static final String EXTRA_ASPECT_Y = "sk.melverio.utils.cropper.ASPECT_Y";
    static final String EXTRA_RESULT_URI = "sk.melverio.utils.cropper.RESULT_URI";
    static final String EXTRA_ERROR = "sk.melverio.utils.cropper.ERROR";

    public static CropRequest createRequest(Uri source) {
        return new CropRequest(source);
    }

    /**
     * The result carried by the crop screen's answer; empty (no Uri, no error) for a null intent.
     */
    public static CropImageView.CropResult getCropResult(Intent data) {
        if (data == null) {
            return new CropImageView.CropResult(null, null);
        }
        return new CropImageView.CropResult((Uri) data.getParcelableExtra(EXTRA_RESULT_URI),
                (Exception) data.getSerializableExtra(EXTRA_ERROR));
    }

    public static class CropRequest {
        private final Uri source;
        private boolean roundCrop;
        private boolean fixAspectRatio;
        private int aspectX = 1;
        private int aspectY = 1;

        CropRequest(Uri source) {
            this.source = source;
        }

        /**
         * Shows a round crop window (the image is still cut as a rectangle).
         */
        public void setRoundCrop(boolean roundCrop) {
            this.roundCrop = roundCrop;
        }

        /**
         * Fixes the crop window to the given width:height ratio.
         */
        public void setAspectRatio(int x, int y) {
            this.aspectX = x;
            this.aspectY = y;
            this.fixAspectRatio = true;
        }

        /**
         * Keeps the crop window's ratio (1:1 unless setAspectRatio says otherwise).
         */
        public void setFixAspectRatio(boolean fix) {
            this.fixAspectRatio = fix;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class);
            intent.putExtra(EXTRA_SOURCE, source);
            intent.putExtra(EXTRA_ROUND, roundCrop);
            intent.putExtra(EXTRA_FIXED, fixAspectRatio);
            intent.putExtra(EXTRA_ASPECT_X, aspectX);
            intent.putExtra(EXTRA_ASPECT_Y, aspectY);
            activity.startActivityForResult(intent, CROP_IMAGE_REQUEST_CODE);
        }
    }
}
