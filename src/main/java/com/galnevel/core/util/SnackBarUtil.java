package com.galnevel.core.util;

import android.support.annotation.StringRes;
import android.support.design.R;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * SnackBarUtil.java
 * <br>
 * <br>This class will provide common methods for creating snack bar messages and adding them
 * to the given components
 */
public class SnackBarUtil {

    /**
     * This method will create a short time duration snack bar message based on the given message
     * resource ID and will show it to the user.
     *
     * @param view root component of the message add the message into the view
     * @param msg text resource id as the message to be displayed
     */
    public static void createSmallSnack(View view, @StringRes int msg) {
        String message = view.getContext().getString(msg);
        showSnack(view, message, Snackbar.LENGTH_SHORT);
    }

    /**
     * This method will create a long time duration snack bar message based on the given message
     * resource ID and will show it to the user.
     *
     * @param view root component of the message add the message into the view
     * @param msg text resource id as the message to be displayed
     */
    public static void createBigSnack(View view, @StringRes int msg) {
        String message = view.getContext().getString(msg);
        showSnack(view, message, Snackbar.LENGTH_LONG);
    }


    /**
     * This method will create a short time duration snack bar message based on the given
     * <b>message</b> value and will show it to the user.
     *
     * @param view root component of the message add the message into the view
     * @param message text as the message to be displayed
     */
    public static void createSmallSnack(View view, String message) {
        // An empty message shows nothing, and a null message throws.
        if (!message.isEmpty()) {
            showSnack(view, message, Snackbar.LENGTH_SHORT);
        }
    }

    /**
     * This method will create a long time duration snack bar message based on the given
     * <b>message</b> value and will show it to the user.
     *
     * @param view root component of the message add the message into the view
     * @param message text as the message to be displayed
     */
    public static void createBigSnack(View view, String message) {
        if (!message.isEmpty()) {
            showSnack(view, message, Snackbar.LENGTH_LONG);
        }
    }

    /**
     * This method will create an indefinite time duration snack bar message based on the given
     * <b>message</b> and <b>actionMessage</b> value and will return it.
     *
     * @param view          root component of the message add the message into the view
     * @param message       text as the message to be displayed
     * @param actionMessage text as the action message to be displayed. IF no action message
     *                      provided, a default action label of "OK" will be added with an
     *                      action click listener supplied with {@link View.OnClickListener}
     * @param actionCb      supplied click listener for the action label
     * @throws NullPointerException if <b>message</b> is empty
     */
    public static Snackbar createSnackWithAction(View view, String message, String actionMessage,
                                                 View.OnClickListener actionCb) {
        // This guard fires only for an empty string. A null message throws NullPointerException on
        // isEmpty instead.
        if (message.isEmpty()) {
            throw new NullPointerException("SnackBar with action can not have an empty message!");
        }
        // Indefinite snackbars are returned unshown, so the caller must call show() and dismiss or
        // act on them.
        Snackbar snack = createSnack(view, message, Snackbar.LENGTH_INDEFINITE);
        // A null or empty action text falls back to "OK".
        String action = TextUtils.isEmpty(actionMessage) ? "OK" : actionMessage;
        snack.setAction(action, actionCb);
        return snack;
    }

    /**
     * This method will create an indefinite duration snack bar message based on the given
     * <b>messageResId</b> and <b>actionMessageResId</b> values and will return it.
     *
     * @param view                root component of the message add the message into the view
     * @param messageResId        resource id as the message to be displayed
     * @param actionMessageResId  resource id as the action message to be displayed
     * @param actionCb            {@link View.OnClickListener} will be applied to the
     *                            action label when clicked
     */
    public static Snackbar createSnackWithAction(View view, @StringRes int messageResId,
                                                 @StringRes int actionMessageResId,
                                                 View.OnClickListener actionCb) {
        String message = view.getContext().getString(messageResId);
        Snackbar snack = createSnack(view, message, Snackbar.LENGTH_INDEFINITE);
        // Like the string overload, this returns the snackbar unshown, and the caller must call
        // show().
        snack.setAction(view.getContext().getString(actionMessageResId), actionCb);
        return snack;
    }

    private static void showSnack(View view, String message, int duration) {
        createSnack(view, message, duration).show();
    }

    private static Snackbar createSnack(View view, String message, int duration) {
        Snackbar snack = Snackbar.make(view, message, duration);
        // The id comes from the design library's R imported above. The cast and setMaxLines depend
        // on that layout containing the text view.
        TextView tv = (TextView) snack.getView().findViewById(R.id.snackbar_text);
        // Allows messages up to six lines before they are cut off.
        tv.setMaxLines(6);
        return snack;
    }
}
