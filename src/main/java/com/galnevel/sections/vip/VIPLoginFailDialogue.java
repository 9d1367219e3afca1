/*
 * Shows a dialog telling the user a membership login failed, with the error text and a help link
 * that opens an email to support. getInstance puts the phone number and message in the arguments.
 * When the dialog is recreated, onCreate reads them back from saved state; otherwise it reads the
 * arguments. onSaveInstanceState writes the current values so they survive recreation. Both action
 * buttons close the dialog and then run the host's back handling.
 */
package com.galnevel.sections.vip;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnevel.client.BaseDialogFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.utilities.Utility;

public class VIPLoginFailDialogue extends BaseDialogFragment implements View.OnClickListener {
    private static final String TAG = "VIPLoginFailDialogue";

    HolderActivity mActivity;
    View rootView;
    private String userPhoneWithCc = "";
    private String message;

    public VIPLoginFailDialogue() {
    }

    @Override
    public void onAttach(Context context) {
        // The host must be a HolderActivity, since any other host makes this cast throw; onClick
        // reads the app settings through it.
        mActivity = (HolderActivity) context;
        super.onAttach(context);
    }

    public static VIPLoginFailDialogue getInstance(String userPhoneNumberWithCC, String errorMessage) {
        VIPLoginFailDialogue dialog = new VIPLoginFailDialogue();
        Bundle args = new Bundle();
        args.putString("userPhoneWithCc", userPhoneNumberWithCC);
        args.putString("message", errorMessage);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over the arguments, so a recreated dialog shows whatever
        // message was last saved, including the fallback chosen in onCreateView.
        if (savedInstanceState != null) {
            userPhoneWithCc = savedInstanceState.getString("userPhoneWithCc");
            message = savedInstanceState.getString("message");
        } else {
            userPhoneWithCc = getArguments().getString("userPhoneWithCc");
            message = getArguments().getString("message");
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_view_vip_login_failed, container, false);
        rootView.findViewById(R.id.view_action_close).setOnClickListener(this);
        rootView.findViewById(R.id.view_action_msg_sec).setOnClickListener(this);

        TextView tvClickForHelp = (TextView) rootView.findViewById(R.id.view_action_msg_sec);
        TextView tvErrorInfo = (TextView) rootView.findViewById(R.id.view_action_msg);

        // An empty or null message becomes the default error label. The field keeps that text, so
        // the fallback is also what gets saved.
        message = TextUtils.isEmpty(message) ? getString(R.string.label_vip_login_error_info) : message;
        tvErrorInfo.setText(message);

        // The two-argument fromHtml exists only from API 24 (N), so older devices use the
        // one-argument form and the help label's markup renders either way.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            tvClickForHelp.setText(Html.fromHtml(getString(R.string.label_vip_login_error_support), Html.FROM_HTML_MODE_LEGACY));
        } else {
            tvClickForHelp.setText(Html.fromHtml(getString(R.string.label_vip_login_error_support)));
        }

        return rootView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_action_close: {
                // Dismissing with state loss allowed avoids a throw when the click lands after
                // state was saved. The back press then lets the host leave the screen behind the
                // dialog too.
                dismissAllowingStateLoss();
                getActivity().onBackPressed();
                break;
            }

            case R.id.view_action_msg_sec: {
                // Recipients form one comma-joined string: the configured reporting addresses
                // followed by the default support address.
                String recipients = mActivity.getAppSetting().getReportingEmails() +
                        "," + getString(R.string.email_galnevel_support_default);
                // The app name placed in the subject comes from the com.hbb20 library's resources,
                // not this app's R.
                String subject = getString(R.string.email_label_membership_error, getString(com.hbb20.R.string.app_name));
                String bodyMsg = getString(R.string.email_body_membership_error, userPhoneWithCc);
                Utility.prepareEmail(recipients, subject, bodyMsg, mActivity);
                dismissAllowingStateLoss();
                getActivity().onBackPressed();
                break;
            }

            default:
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("userPhoneWithCc", userPhoneWithCc);
        outState.putString("message", message);
        super.onSaveInstanceState(outState);
    }
}
