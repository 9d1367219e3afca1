/*
 * Collects an email and password, checks them locally, then asks the target fragment to fetch that
 * account through retrieveUserData. A FanModel answer is handed back to the same fragment,
 * together with the email and the EMAIL kind, and the dialog then closes; on failure it stays open
 * for another try. Before showing the dialog, the caller must set a UserMergeAccountFragment as
 * its target fragment, because login casts it without a check.
 */
package com.galnevel.user;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galnevel.client.R;
import com.galnevel.core.util.sfCallback;
import com.galnevel.user.helper.FanModel;
import com.galnevel.user.helper.UserController;

/**
 * Asks for the email and password of a second account to merge. The account is looked up through
 * the target fragment, a {@link UserMergeAccountFragment}, which shows what it holds; the dialog
 * closes once the account is found and stays open after a failed lookup.
 */
public class EmailLoginDialog extends DialogFragment {

    private Context mContext;
    private EditText mEtEmail;
    private EditText mEtPassword;

    @Override
    public void onAttach(Context context) {
        // Kept for the UserController.getInstance call in login.
        mContext = context;
        super.onAttach(mContext);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set before the dialog is built, which is why it happens in onCreate;
        // theme 0 keeps the default theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_email_login, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        mEtEmail = (EditText) view.findViewById(R.id.dialog_email_login_et_email);
        mEtPassword = (EditText) view.findViewById(R.id.dialog_email_login_et_password);
        view.findViewById(R.id.dialog_email_login_btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        view.findViewById(R.id.dialog_email_login_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void login() {
        // The email is trimmed but the password is not, so a password made only of spaces passes
        // the empty check below.
        final String email = mEtEmail.getText().toString().trim();
        String password = mEtPassword.getText().toString();
        // The email is checked first, and each failed check marks only its own field and returns,
        // so at most one error shows per tap.
        if (!UserController.getInstance(mContext).isValidEmail(email, getActivity())) {
            mEtEmail.setError(getString(R.string.error_email_login_invalid_email));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            mEtPassword.setError(getString(R.string.error_email_login_enter_password));
            return;
        }

        final UserMergeAccountFragment mergeFragment = (UserMergeAccountFragment) getTargetFragment();
        mergeFragment.retrieveUserData(UserMergeAccountFragment.EMAIL, email, password, new sfCallback() {
            @Override
            public void onSuccess(Object o) {
                // Any other success value is ignored, but the dialog still closes.
                if (o instanceof FanModel)
                    mergeFragment.processRetrievedUserData((FanModel) o, UserMergeAccountFragment.EMAIL, email);
                // The answer may arrive after the host has saved its state, when plain dismiss
                // would throw; this call closes the dialog anyway.
                dismissAllowingStateLoss();
            }

            @Override
            public void onFailure(Object o) {
                // The merge screen shows the server's message; the user can correct the entry.
            }
        });
    }
}
