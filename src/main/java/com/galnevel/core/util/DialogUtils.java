/*
 * Shows simple alert dialogs one at a time, and builds a progress loader. showDialogue wraps an
 * AlertDialog in SnapAlertDialog and dismisses the previously tracked dialog if that dialog's
 * activity is still running. It keeps only a weak reference to the new dialog. getProgressLoader
 * is independent: it shows a borderless loader at once and hands it to the caller to dismiss.
 */
package com.galnevel.core.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galnevel.core.R;

import java.lang.ref.WeakReference;

@SuppressWarnings("unused")
public class DialogUtils {
	/**
	 * Only one dialog is tracked, weakly. Each showDialogue call replaces it and first dismisses
	 * the previous one.
	 */
	private static WeakReference<SnapAlertDialog> mDialog;
	private static final String TAG = "DialogUtils";

    public static void showDialogue(Context context, String title, String msg, String okLabel,
                                    boolean cancelable){
        // The weak reference may already be cleared, in which case there is nothing to dismiss.
        SnapAlertDialog previous = null != mDialog ? mDialog.get() : null;
        // The old dialog is dismissed only when its activity exists and is not finishing.
        if(doUseProgressDialog(previous)){
            previous.dissmissDialog();
        }
        SnapAlertDialog current = new SnapAlertDialog(context);
        mDialog = new WeakReference<>(current);
        if(!TextUtils.isEmpty(title)){
            current.setTitle(title);
        }
        if(!TextUtils.isEmpty(msg)){
            current.setMessage(msg);
        }
        // An empty or null label falls back to the platform's "OK" string.
        if(TextUtils.isEmpty(okLabel)){
            okLabel = context.getString(android.R.string.ok);
        }
        current.setOkButton(okLabel);
        current.setCancelable(cancelable);
        current.showDialog();
    }

    /**
     * True only when the dialog and its activity exist and the activity is not finishing.
     * showDialogue uses this to decide whether to dismiss the previous dialog.
     */
    static boolean doUseProgressDialog(SnapAlertDialog dialog){
        return null != dialog && null != dialog.activity
                && !dialog.activity.isFinishing();
    }

    private static class SnapAlertDialog {

        Activity activity;
        AlertDialog dialog;

        SnapAlertDialog(Context context) {
            // The context must be an Activity; any other Context makes this cast throw
            // ClassCastException.
            activity = (Activity) context;
            dialog = new AlertDialog.Builder(activity).create();
        }

        private void dissmissDialog() {
            Log.e(TAG, "dissmissDialog...");
            dialog.dismiss();
        }

        private void showDialog() {
            Log.e(TAG, "showDialog...");
            dialog.show();
        }

        private void setMessage(String msg) {
            if (null != msg || !TextUtils.isEmpty(msg)) {
                dialog.setMessage(msg);
            }
        }

        private void setTitle(String title) {
            if (null != title || !TextUtils.isEmpty(title)) {
                dialog.setTitle(title);
            }
        }

        private void setOkButton(String label) {
            if (null == label || TextUtils.isEmpty(label)) {
                label = activity.getString(android.R.string.ok);
            }
            // The positive button only dismisses the dialog; no result is passed back to the
            // caller.
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, label, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dissmissDialog();
                }
            });
        }

        private void setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
        }

    }

    public static AlertDialog getProgressLoader(Activity activity, String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        DialogFragment dialogFragment = new DialogFragment();
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.dialog_custom_progress, null);
        builder.setView(dialogLayout);
        final TextView tvMsg = (TextView) dialogLayout.findViewById(R.id.prog_bar_msg);

        // With no message, the text view is hidden and only the rest of the inflated layout shows.
        if (TextUtils.isEmpty(message)) {
            tvMsg.setVisibility(View.GONE);
        } else {
            tvMsg.setText(message);
        }

        AlertDialog dialog = builder.create();
        // The title feature is removed and the window background made transparent before show, so
        // only the inflated layout is visible. The caller must dismiss the returned dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        dialog.show();

        return dialog;
    }
}
