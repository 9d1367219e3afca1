package com.galnevel.core.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.galnevel.core.R;
import com.galnevel.core.util.sfCallback;

/**
 * Modal "please wait" dialog: a spinner and a message. It is shown through the activity's
 * (framework) fragment manager. Call {@link #init} before showing it; the message can be changed
 * at any time with {@link #setMessage}.
 */
public class SnapProgressLoader extends DialogFragment {

    private String message;
    private sfCallback requestCallback;
    private boolean showAnimation = true;
    private TextView messageView;

    public SnapProgressLoader() {
    }

    /**
     * Same as the five-argument form, with the spinner shown.
     */
    public void init(Activity activity, String message, sfCallback requestCallback, boolean cancellable) {
        init(activity, message, requestCallback, cancellable, true);
    }

    /**
     * @param requestCallback told through onFailure when the user cancels the dialog; may be null
     * @param cancellable     whether back dismisses the dialog
     * @param showAnimation   whether the spinner is shown beside the message
     */
    public void init(Activity activity, String message, sfCallback requestCallback, boolean cancellable, boolean showAnimation) {
        this.message = message;
        this.requestCallback = requestCallback;
        this.showAnimation = showAnimation;
        setCancelable(cancellable);
    }

    public void setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            bindMessage();
        }
    }

    /**
     * Dismisses the dialog, also when the activity has saved its state or the show is still
     * pending. Does nothing if it was never shown.
     */
    public void hide() {
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_snap_progress_loader, container, false);
        view.findViewById(R.id.snap_loader_progress).setVisibility(showAnimation ? View.VISIBLE : View.GONE);
        messageView = (TextView) view.findViewById(R.id.snap_loader_message);
        bindMessage();
        return view;
    }

    @Override
    public void onDestroyView() {
        messageView = null;
        super.onDestroyView();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (requestCallback != null) {
            requestCallback.onFailure(null);
        }
    }

    private void bindMessage() {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
}
