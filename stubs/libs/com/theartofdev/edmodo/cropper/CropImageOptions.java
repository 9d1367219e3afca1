// Stand-in for Android Image Cropper (com.theartofdev.edmodo:android-image-cropper is not served
// by any registry): a crop screen that cuts the largest centred window of the asked aspect ratio.
package com.theartofdev.edmodo.cropper;

import android.graphics.Color;

import java.io.Serializable;

/**
 * The settings the builder passes to the crop screen.
 */
final class CropImageOptions implements Serializable {

    CropImageView.Guidelines guidelines;

    int guidelinesColor = Color.WHITE;

    int aspectRatioX = 1;

    int aspectRatioY = 1;

    boolean fixAspectRatio;

    int backgroundColor = Color.BLACK;

    String activityTitle;
}
