/*
 * A non-cancelable dialog for reporting content. The user picks one of four radio options, and
 * choosing the last, "other", shows a text field that must not be empty. Submit maps the checked
 * option's position to a FanwallController report type, passes the type and reason to the
 * OnReportIssue listener, and dismisses. The reason is "" for the first three options. The back
 * key dismisses without reporting.
 */
package com.galnevel.sections.newfanwall.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.core.util.ViewUtils;

public class DialogReportContent extends DialogFragment {

    /**
     * Taken from the host HolderActivity in onAttach and not read elsewhere in this class.
     */
    MyGalneVelApplication app;
    private Context mContext;
    private View view;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationZoom;
        getDialog().getWindow().setDimAmount(0.85f);
        setCancelable(false);
    }

    /**
     * Receives the chosen type and reason; it is set to null on back press so nothing is reported.
     */
    private OnReportIssue onReportIssue;

    public DialogReportContent() {
    }

    @SuppressLint("ValidFragment")
    public DialogReportContent(OnReportIssue onReportIssue) {
        this.onReportIssue = onReportIssue;
    }

    public void onAttach(Activity context) {
        mContext = context;
        super.onAttach(context);
        // The host must be a HolderActivity, or the cast throws; mContext is later used for toasts
        // and is cast back to Activity in onStop.
        app = ((HolderActivity) context).app;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the dialog window supplies the layout parameters.
        view = inflater.inflate(R.layout.dialog_report_content, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        RadioButton rbOffensive = (RadioButton) view.findViewById(R.id.rbOffensive);
        RadioButton rbNudity = (RadioButton) view.findViewById(R.id.rbNudity);
        RadioButton rbSpam = (RadioButton) view.findViewById(R.id.rbSpam);
        RadioButton rbOther = (RadioButton) view.findViewById(R.id.rbOther);
        EditText etMyReason = (EditText) view.findViewById(R.id.etMyReason);
        AppCompatButton btnSubmit = (AppCompatButton) view.findViewById(R.id.btnSubmit);

        rbOther.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The free-text reason field is visible only while the "other" option is checked.
                if (isChecked) {
                    etMyReason.setVisibility(View.VISIBLE);
                } else {
                    etMyReason.setVisibility(View.GONE);
                }
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This relies on the group's direct children being in option order. With nothing
                // checked, the id is -1, findViewById returns null, indexOfChild gives -1, no case
                // matches, and type stays 0.
                int selectedId = radioGroup.getCheckedRadioButtonId();
                View selectRb = radioGroup.findViewById(selectedId);
                int selectedIndex = radioGroup.indexOfChild(selectRb);
                int type = 0;
                switch (selectedIndex) {
                    case 0:
                        type = FanwallController.REPORT_TYPE_OFFENSIVE;
                        break;
                    case 1:
                        type = FanwallController.REPORT_TYPE_NUDITY;
                        break;
                    case 2:
                        type = FanwallController.REPORT_TYPE_SPAM;
                        break;
                    case 3:
                        type = FanwallController.REPORT_TYPE_OTHER;
                        break;
                }
                // Only the "other" type needs a reason; blank text after trimming shows a toast
                // and keeps the dialog open.
                if (type == FanwallController.REPORT_TYPE_OTHER) {
                    String reason = etMyReason.getText().toString().trim();
                    if (isValidated(reason)) {
                        if (onReportIssue != null) {
                            onReportIssue.onReportSubmitButtonClicked(type, reason);
                        }
                        dismiss();
                    }
                } else {
                    if (onReportIssue != null) {
                        // The first three types are reported with an empty reason and close the
                        // dialog at once.
                        onReportIssue.onReportSubmitButtonClicked(type, "");
                    }
                    dismiss();
                }
            }
        });
    }

    /**
     * Returns false and shows a toast for null or empty text; the caller has already trimmed it.
     */
    private boolean isValidated(String report) {
        if (TextUtils.isEmpty(report)) {
            ToastUtil.showSmallToast(mContext, R.string.empty_reason);
            return false;
        }
        return true;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // setCancelable(false) stops the default back handling, so this override drops the
        // listener and dismisses, and nothing is reported.
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                if (onReportIssue != null) {
                    onReportIssue = null;
                }
                dismiss();
            }
        };
        return dialog;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the soft keyboard when the dialog stops, using the context saved in onAttach.
        ViewUtils.hideKeyBoard((Activity) mContext);
    }

    /**
     * Implemented by the caller; it gets one of the FanwallController report types and the reason
     * text, which is empty unless the type is "other".
     */
    public interface OnReportIssue {
        void onReportSubmitButtonClicked(int type, String reason);
    }
}
