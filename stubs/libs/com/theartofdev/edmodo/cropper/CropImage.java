// Stand-in for Android Image Cropper (com.theartofdev.edmodo:android-image-cropper is not served
// by any registry): a crop screen that cuts the largest centred window of the asked aspect ratio.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

/**
 * Opens the crop screen for an image and reads its answer. The answer carries a file uri of
 * the cropped image (a JPEG in the app's cache), or the error that stopped the crop.
 */
public final class CropImage {

    /**
     * The request code the crop screen is started with.
     */
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 300;

    /**
     * The result code of a crop that failed; the error is in the answer.
     */
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = Activity.RESULT_FIRST_USER;

    static final String EXTRA_SOURCE = "crop_source";

    static final String EXTRA_OPTIONS = "crop_options";

    static final String EXTRA_RESULT_URI = "crop_result_uri";

    static final String EXTRA_RESULT_ERROR = "crop_result_error";

    private CropImage() {
    }

    /**
     * A builder for the crop screen of the image at the uri.
     */
    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /**
     * The answer of the crop screen, or null when there is none (the user backed out).
     */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        return new ActivityResult((Uri) data.getParcelableExtra(EXTRA_RESULT_URI),
                (Exception) data.getSerializableExtra(EXTRA_RESULT_ERROR));
    }

    /**
     * Sets up the crop screen, then starts it.
     */
    public static final class ActivityBuilder {

        private final Uri source;

        private final CropImageOptions options = new CropImageOptions();

        private ActivityBuilder(Uri source) {
            this.source = source;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            options.guidelines = guidelines;
            return this;
        }

        public ActivityBuilder setGuidelinesColor(int color) {
            options.guidelinesColor = color;
            return this;
        }

        /**
         * The width to height ratio of the crop window, used when it is fixed.
         */
        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            options.aspectRatioX = aspectRatioX;
            options.aspectRatioY = aspectRatioY;
            return this;
        }

        public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
            options.fixAspectRatio = fixAspectRatio;
            return this;
        }

        /**
         * The crop window does not move, so the image never zooms to it; nothing to set.
         */
        public ActivityBuilder setAutoZoomEnabled(boolean autoZoomEnabled) {
            return this;
        }

        /**
         * The rectangle is the only shape; nothing to set.
         */
        public ActivityBuilder setCropShape(CropImageView.CropShape cropShape) {
            return this;
        }

        /**
         * The colour behind the image.
         */
        public ActivityBuilder setBackgroundColor(int color) {
            options.backgroundColor = color;
            return this;
        }

        public ActivityBuilder setActivityTitle(CharSequence title) {
            options.activityTitle = title == null ? null : title.toString();
            return this;
        }

        /**
         * Starts the crop screen for the fragment; the answer comes to the fragment's
         * onActivityResult with {@link #CROP_IMAGE_ACTIVITY_REQUEST_CODE}.
         */
        public void start(Context context, Fragment fragment) {
            Intent intent = new Intent(context, CropImageActivity.class);
            intent.putExtra(EXTRA_SOURCE, source);
            intent.putExtra(EXTRA_OPTIONS, options);
            fragment.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    /**
     * The crop screen's answer.
     */
    public static final class ActivityResult {

        private final Uri uri;

        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        /**
         * The file uri of the cropped image.
         */
        public Uri getUri() {
            return uri;
        }

        /**
         * Why the crop failed.
         */
        public Exception getError() {
            return error;
        }
    }
}
