package com.galnevel.core.util;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

/**
 * Toast.makeText needs a thread with a Looper, so these methods are normally called on the main
 * thread.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class ToastUtil {

    /**
     * This method will create Toast message with short time duration and with the given message
     * id string.
     *
     * @param context context in which this method should display the message
     * @param msg message ID to be displayed
     */
    public static void showSmallToast(Context context, @StringRes int msg) {
        // The resource id must exist, or getString throws Resources.NotFoundException.
        String message = context.getResources().getString(msg);
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * This method will create Toast message with short time duration and with the given message
     * string.
     *
     * @param context context in which this method should display the message
     * @param msg message to be displayed
     */
    public static void showSmallToast(Context context, String msg) {
        // A null message is shown as empty text.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * This method will create Toast message with longer time duration and with the given message
     * id string.
     *
     * @param context context in which this method should display the message
     * @param msg message id  to be displayed
     */
    public static void showLongToast(Context context, @StringRes int msg) {
        String message = context.getResources().getString(msg);
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * This method will create Toast message with longer time duration and with the given message
     * string.
     *
     * @param context context in which this method should display the message
     * @param msg message to be displayed
     */
    public static void showLongToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
