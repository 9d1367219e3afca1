/*
 * Shows a confirmation dialog after two accounts are merged, comparing the points and money each
 * side held with the account's current totals. showDialog packs the numbers as strings into the
 * fragment arguments, and onCreate reads them back into fields. onAttach keeps the context, and
 * later steps rely on it: onCreateView uses it to fetch the wallet labels from the host activity,
 * and initViews uses it for the fan model and the icon colours. Pressing OK or Back dismisses the
 * fragment.
 */
package com.galnevel.user;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.core.util.sfCallback;
import com.galnevel.user.helper.FanModel;
import com.galnevel.user.helper.UserController;

public class UserMergeSucessDialog extends DialogFragment {

    /**
     * Set in onAttach, before onCreateView and initViews run, so both can use it and cast it.
     */
    private Context mContext;
    /**
     * Starts as "" but onCreate replaces it with the argument, which is null when showDialog was
     * given a null msg; initViews checks for that.
     */
    String message = "";
    private String oldPts;
    private String mergedPtsVal;
    private String oldMoney;
    private String mergedMoneyVal;
    private String accTypelabel;
    /**
     * Only a default; onCreateView always overwrites it with the label from the app settings.
     */
    private String pointsLabel = "Points";
    private String moneyLabel;
    private sfCallback mCallback;

    /**
     * The dialog window exists at this point because onCreateDialog has already run, so its zoom
     * animation and 0.85 dim can be set on it here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WindowManager.LayoutParams wmlp = getDialog().getWindow().getAttributes();
        wmlp.windowAnimations = R.style.DialogAnimationZoom;
        getDialog().getWindow().setDimAmount(0.85f);
    }

    /**
     * Every number is stored as text via String.valueOf, so the dialog shows it as given:
     * mergedMoney 12.5f becomes "12.5", 3f becomes "3.0", and mergedPts 40 becomes "40". The class
     * name serves as the fragment tag.
     */
    public static void showDialog(FragmentManager manager, String msg, String accTypelabel,float mergedMoney, int mergedPts, float oldMoney, int oldPts) {
        UserMergeSucessDialog dialog = new UserMergeSucessDialog();
        Bundle bundle = new Bundle();
        bundle.putString("message", msg);
        bundle.putString("old_points", String.valueOf(oldPts));
        bundle.putString("points", String.valueOf(mergedPts));
        bundle.putString("old_money", String.valueOf(oldMoney));
        bundle.putString("money", String.valueOf(mergedMoney));
        bundle.putString("label", accTypelabel);

        dialog.setArguments(bundle);
        dialog.show(manager, UserMergeSucessDialog.class.getName());
    }

    @Override
    public void onAttach(Context context) {
        mContext = context;
        super.onAttach(mContext);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // There is no null check on the arguments, so the fragment must be created through
        // showDialog, or any other path that sets them.
        Bundle bundle = getArguments();
        message = bundle.getString("message");
        mergedPtsVal = bundle.getString("points");
        oldPts = bundle.getString("old_points");
        mergedMoneyVal = bundle.getString("money");
        oldMoney = bundle.getString("old_money");

        accTypelabel = bundle.getString("label");
        // The style has to be set here, before onCreateDialog builds the Dialog with getTheme().
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; DialogFragment puts the returned view into the dialog it
        // created.
        View view = inflater.inflate(R.layout.dialog_user_merge_success, null);
        // The host must be a HolderActivity, or this cast throws ClassCastException.
        moneyLabel = ((HolderActivity)mContext).getAppSetting().getWalletMoneyLabel();
        pointsLabel = ((HolderActivity)mContext).getAppSetting().getWalletPointsLabel();
        initViews(view);
        return view;
    }

    private void initViews(View view) {

        TextView oldPtsView = (TextView) view.findViewById(R.id.dialog_merge_old_pts);
        TextView mergedPtsView = (TextView) view.findViewById(R.id.tvMobilePoints);
        TextView totalPtsView = (TextView) view.findViewById(R.id.dialog_merge_total_pts);

        TextView oldMoneyView = (TextView) view.findViewById(R.id.dialog_merge_old_money);
        TextView mergedMoneyView = (TextView) view.findViewById(R.id.tvMobileMoney);
        TextView totalMoneyView = (TextView) view.findViewById(R.id.dialog_merge_total_money);

        TextView messageView = (TextView) view.findViewById(R.id.dialogue_merge_message);
        ImageView accTypeIconView = (ImageView) view.findViewById(R.id.button_merge_acc_icon);
        View bar = view.findViewById(R.id.vMobibar);
        View buttonOK = view.findViewById(R.id.buttonOK);
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        UserController userController = UserController.getInstance(mContext);
        FanModel fanModel = userController.getFanModel(mContext);
        // Each value goes on one line and its label on the next. For example, the merged money
        // "12.5" shows as 12.5 above the money label.
        if (doShowMoneyLabel()){
            oldMoneyView.setText(oldMoney+"\n"+moneyLabel);
            mergedMoneyView.setText(mergedMoneyVal+"\n"+moneyLabel);
            // The totals come from the current fan model, not from the arguments, so they show the
            // state after the merge.
            totalMoneyView.setText(fanModel.getAmount()+"\n"+moneyLabel);
        }else{
            // This branch also hides the OK button, which leaves Back as the only way to dismiss.
            mergedMoneyView.setVisibility(View.GONE);
            totalMoneyView.setVisibility(View.GONE);
            bar.setVisibility(View.GONE);
            buttonOK.setVisibility(View.GONE);
        }

        if (doShowPointsLabel()){
            oldPtsView.setText(oldPts+"\n"+pointsLabel);
            mergedPtsView.setText(mergedPtsVal+"\n"+pointsLabel);
            totalPtsView.setText(fanModel.getPoints()+"\n"+pointsLabel);
        }else{
            totalPtsView.setVisibility(View.GONE);
            mergedPtsView.setVisibility(View.GONE);
            // The shared bar is hidden when either section is hidden.
            bar.setVisibility(View.GONE);
        }

        if (message != null) {
            messageView.setText(message);
        }
        // The match ignores case, so "Facebook" counts. Any other label, email included, falls
        // through to the grey email icon.
        if (accTypelabel.equalsIgnoreCase("facebook")) {
            accTypeIconView.setImageResource(R.drawable.ic_facebook);
            accTypeIconView.setColorFilter(ContextCompat.getColor(mContext,com.galnevel.core.R.color.facebook));
        } else if (accTypelabel.equalsIgnoreCase("twitter")) {
            accTypeIconView.setImageResource(R.drawable.ic_twitter);
            accTypeIconView.setColorFilter(ContextCompat.getColor(mContext,com.galnevel.core.R.color.twitter));
        } else {
            accTypeIconView.setImageResource(R.drawable.ic_email_white_24dp);
            accTypeIconView.setColorFilter(ContextCompat.getColor(mContext, com.galnevel.core.R.color.grey_700));
        }
    }

    private boolean doShowMoneyLabel() {
        return true;
    }

    private boolean doShowPointsLabel() {
        return true;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // An anonymous Dialog subclass, so that Back is routed through the fragment.
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                if (mCallback != null)
                    mCallback = null;
                // Dismissing through the fragment, rather than the bare dialog, lets the
                // FragmentManager remove the fragment as well.
                UserMergeSucessDialog.this.dismiss();
            }
        };
        return dialog;
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
