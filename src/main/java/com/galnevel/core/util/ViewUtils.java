package com.galnevel.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.galnevel.core.widgets.popupmenuwithimage.CustomPopUpAdapter;

/**
 * Static helpers for views: tinting with the app's theme colours, grey-scale images, screen size
 * and the soft keyboard.
 */
@SuppressWarnings("unused")
public class ViewUtils {

    /**
     * Height of the screen in pixels.
     */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Tints the view's background with one colour.
     */
    public static void setBackgroundTintList(View view, int color) {
        CustomPopUpAdapter.setBackgroundTintList(view, color);
    }

    /**
     * Tints the image of the view with one colour.
     */
    public static void setImageTintList(ImageView imageView, int color) {
        ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(color));
    }

    /**
     * Tints the drawable itself (so every view that draws it) with one colour.
     */
    public static void tintDrawable(Drawable drawable, int color) {
        DrawableCompat.setTint(drawable.mutate(), color);
    }

    /**
     * Tints the check box's box with one colour.
     */
    public static void setAppCompatCheckBoxTintList(AppCompatCheckBox checkBox, int color) {
        CompoundButtonCompat.setButtonTintList(checkBox, ColorStateList.valueOf(color));
    }

    /**
     * Shows the image in grey tones, or in its own colours again.
     */
    public static void toggleImageViewGrayScale(ImageView imageView, boolean grayScale) {
        if (grayScale) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
        } else {
            imageView.clearColorFilter();
        }
    }

    /**
     * Hides the soft keyboard of the activity's window.
     */
    public static void hideKeyBoard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
