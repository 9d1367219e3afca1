/*
 * A confirmation dialog fragment whose texts come from an arguments Bundle and whose result goes
 * to an sfCallback. Accepting OK calls onSuccess, cancel calls onFailure, and back calls neither.
 * showDialog creates the fragment, attaches the arguments and the callback, then shows it.
 * onAttach seeds the title with the app name, onCreate overrides the defaults from the arguments,
 * and onCreateView wires up the views. A non-empty PARAM_CHECK_MESSAGE adds a pre-checked
 * checkbox, and OK then works only while that box stays checked.
 */
package com.galnevel.utilities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.core.util.sfCallback;

public class ConfirmationDialog extends DialogFragment {

    public static final String PARAM_MESSAGE = "PARAM_MESSAGE";
    public static final String PARAM_OK_LABEL = "PARAM_OK_LABEL";
    public static final String PARAM_CHECK_MESSAGE = "PARAM_CHECK_MESSAGE";
    public static final String PARAM_CANCEL_LABEL = "PARAM_CANCEL_LABEL";
    public static final String PARAM_TITLE = "PARAM_TITLE";
    /**
     * The callback is held only in this field, not in the arguments. A fragment that the framework
     * re-creates from saved state therefore starts with null here, and its buttons only dismiss.
     */
    private sfCallback mCallback;
    private String message = "Custom Message";
    private String okLabel = "OK";
    private String cancelLabel = "CANCEL";
    private String title = "";
    private String checkMessage = "";
    private Activity mActivity;
    private AppCompatButton mBtnOk;
    private boolean mChecked;
    private AppCompatButton mBtnCancel;
    private TextView mTvTitle;
    private TextView mTvDescription;
    private AppCompatCheckBox mCheckBox;
    /**
     * Set in onCreate from whether the check message is non-empty. It gates both the checkbox
     * setup and validate().
     */
    private boolean enableConditionCheck;


    public sfCallback getCallback() {
        return mCallback;
    }

    public void setCallback(sfCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 0.85 on the scale from 0 (no dim) to 1 (opaque) strongly darkens the content behind the
        // dialog.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationZoom;
        getDialog().getWindow().setDimAmount(0.85f);
    }

    public static void showDialog(FragmentManager fragManager, sfCallback fragmentCallback, Bundle arg) {
        ConfirmationDialog feedbackDialog = new ConfirmationDialog();
        feedbackDialog.setArguments(arg);
        feedbackDialog.setCallback(fragmentCallback);
        feedbackDialog.show(fragManager, ConfirmationDialog.class.getName());
    }


    @Override
    public void onAttach(Context context) {
        // Throws ClassCastException unless the host is a HolderActivity. onAttach runs before
        // onCreate, so the app-name title set here is the fallback that PARAM_TITLE can override.
        mActivity = (HolderActivity) context;
        title = mActivity.getString(R.string.app_name);
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before the dialog is built, because onCreateDialog reads the theme
        // through getTheme().
        setStyle(STYLE_NO_TITLE, R.style.MyDialog);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // getString with a default returns that default when the key is absent or mapped to
            // null, so each field keeps its preset. With no arguments at all, every preset stays
            // and the condition check is off.
            message = bundle.getString(PARAM_MESSAGE, message);
            okLabel = bundle.getString(PARAM_OK_LABEL, okLabel);
            cancelLabel = bundle.getString(PARAM_CANCEL_LABEL, cancelLabel);
            title = bundle.getString(PARAM_TITLE, title);
            checkMessage = bundle.getString(PARAM_CHECK_MESSAGE, null);
            enableConditionCheck = !TextUtils.isEmpty(checkMessage);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.dialog_confirmation, container, false);

        initViews(dialogView);
        return dialogView;
    }

    private void initViews(View view) {

        mBtnOk = (AppCompatButton) view.findViewById(R.id.dialog_btn_submit);
        mBtnCancel = (AppCompatButton) view.findViewById(R.id.dialog_btn_cancel);
        mTvTitle = (TextView) view.findViewById(R.id.dialog_title);
        mTvDescription = (TextView) view.findViewById(R.id.dialog_description);
        mCheckBox = (AppCompatCheckBox) view.findViewById(R.id.dialog_check);


        if (enableConditionCheck) {

            Spanned result;
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // API 24 and up use the compact-mode overload; older versions only have the
                // one-argument form.
                result = Html.fromHtml(checkMessage, Html.FROM_HTML_MODE_COMPACT);
            } else {
                result = Html.fromHtml(checkMessage);
            }
            mCheckBox.setVisibility(View.VISIBLE);
            mCheckBox.setText(result);
            // Starting checked keeps OK enabled at first. Unchecking sets mChecked to false and
            // disables OK, and checking again re-enables it.
            mCheckBox.setChecked(true);
            mChecked = true;
            mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    mChecked = b;
                    mBtnOk.setEnabled(mChecked);
                }

            });
        }

        // Empty strings are skipped, leaving the text the layout defines. For example, PARAM_TITLE
        // passed as "" keeps the layout's title instead of the app name.
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
        }

        if (!TextUtils.isEmpty(message)) {
            mTvDescription.setText(message);
        }

        if (!TextUtils.isEmpty(okLabel)) {
            mBtnOk.setText(okLabel);
        }

        if (!TextUtils.isEmpty(cancelLabel)) {
            mBtnCancel.setText(cancelLabel);
        }


        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!validate()) return;

                // Clearing the callback after the call means a second tap before dismissal
                // finishes does not notify again.
                if (mCallback != null) {
                    mCallback.onSuccess(null);
                    mCallback = null;
                }

                dismiss();
            }
        });


        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mCallback != null) {
                    mCallback.onFailure(null);
                    mCallback = null;
                }
                dismiss();
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                // Back drops the callback without calling onSuccess or onFailure, so the caller
                // gets no result in that case.
                if (mCallback != null) {
                    mCallback = null;
                }
                dismiss();
            }
        };
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private boolean validate() {
        // Without a check message OK always passes. Otherwise it passes only while the box is
        // checked, which is a second guard beside the disabled button.
        if (!enableConditionCheck) return true;

        return mChecked;
    }

}
