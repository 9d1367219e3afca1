/*
 * Shows a single-message alert dialog with an OK button, built the same way as the merge dialog.
 * showDialog stores the text in the arguments, onCreate reads it back, and initViews puts it into
 * the layout. OK and Back both dismiss the fragment.
 */
package com.galnevel.user;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.galnevel.client.R;
import com.galnevel.core.util.sfCallback;

public class UserMigrationAlertDialog extends DialogFragment {

    private Context mContext;
    /**
     * Replaced in onCreate by the argument, which is null if showDialog got a null msg; initViews
     * skips setText in that case.
     */
    String message = "";
    private sfCallback mCallback;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WindowManager.LayoutParams wmlp = getDialog().getWindow().getAttributes();
        wmlp.windowAnimations = R.style.DialogAnimationZoom;
        getDialog().getWindow().setDimAmount(0.85f);
    }

    /**
     * The class name is the fragment tag; the message is the only argument passed.
     */
    public static void showDialog(FragmentManager manager, String msg) {
        UserMigrationAlertDialog dialog = new UserMigrationAlertDialog();
        Bundle bundle = new Bundle();
        bundle.putString("message", msg);

        dialog.setArguments(bundle);
        dialog.show(manager, UserMigrationAlertDialog.class.getName());
    }

    @Override
    public void onAttach(Context context) {
        mContext = context;
        super.onAttach(mContext);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // There is no null check on the arguments, so the instance must come from showDialog.
        message = bundle.getString("message");
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_user_migration_alert, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        // Uses the same view id as the merge dialog's message field, here inside the migration
        // layout.
        TextView messageView = (TextView) view.findViewById(R.id.dialogue_merge_message);
        View buttonOK = view.findViewById(R.id.buttonOK);
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        if (message != null) {
            messageView.setText(message);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Overrides Back so the fragment dismisses itself through the FragmentManager instead of
        // only closing the window.
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                if (mCallback != null)
                    mCallback = null;
                UserMigrationAlertDialog.this.dismiss();
            }
        };
        return dialog;
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
