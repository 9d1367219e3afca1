/*
 * Shows a dialog with a code or a points/money result, themed with the host's top-bar colours, and
 * can hand the code back through an sfCallback. The constructor puts its values into the argument
 * bundle, and onCreate reads them back. onCreateView then finds the views and has setData fill
 * them according to the DIALOG_TYPE. The action button always passes the code to the callback and
 * then clears it. Back and cancel pass the code only for PAY. An optional timer closes the dialog
 * without calling back.
 */
package com.galnevel.sections.wallet.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.core.util.sfCallback;
import com.galnevel.utilities.Utility;

public class WalletCodesPointsDialog extends DialogFragment {

    private String code, message, btnLabel;
    private TextView mTVMessage;
    /**
     * After the action button or back has used or dropped the callback it is set to null, so those
     * paths cannot call it again.
     */
    private sfCallback mCallback;
    private Button mBtnAction;
    private ImageView mBgCircle;
    private DIALOG_TYPE mType;
    /**
     * Auto-dismiss delay in milliseconds: 10 * 1000 = 10 seconds.
     */
    private long TIME = 10*1000;
    private boolean isAutoDissmiss;
    private HolderActivity mActivity;
    private int mBgColor, mTxtColor;
    /**
     * Set only for PAY in setData. It makes back and cancel deliver the code, as the action button
     * does.
     */
    private boolean shouldExitWindow;
    private TextView mTvCode, mTvLabel, mTvDecimal;

    public WalletCodesPointsDialog() {
    }

    public WalletCodesPointsDialog(String code, String message, String btnLabel, sfCallback callback,
                                   DIALOG_TYPE type, boolean isAutoDissmiss){
        this.code = code;
        this.message = message;
        this.btnLabel = btnLabel;
        this.mCallback = callback;
        this.mType = type;
        this.isAutoDissmiss = isAutoDissmiss;
        Bundle args = new Bundle();
        args.putString("code", code);
        args.putString("message", message);
        args.putString("btnLabel", btnLabel);
        args.putSerializable("type", type);
        args.putBoolean("isAutoDissmiss", isAutoDissmiss);
        setArguments(args);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Applies the zoom open/close animation to the dialog window and dims the screen behind it
        // to 85%.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationZoom;   //style id
        getDialog().getWindow().setDimAmount(0.85f);
    }

    @Override
    public void onAttach(Activity activity) {
        // Kept before onCreate runs because onCreate and setData read colours and settings from
        // it. The cast throws ClassCastException if the host is not a HolderActivity.
        mActivity = (HolderActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialog);
        // Read back from the arguments, so a dialog the system rebuilds after rotation or a
        // restore shows the same code; the callback can't be kept and stays null then.
        code = getArguments().getString("code");
        message = getArguments().getString("message");
        btnLabel = getArguments().getString("btnLabel");
        mType = (DIALOG_TYPE) getArguments().getSerializable("type");
        isAutoDissmiss = getArguments().getBoolean("isAutoDissmiss");
        mBgColor = mActivity.getHomeTobBarBGColor();
        // Read into fields here so the theme colours are ready before the views are created.
        mTxtColor = mActivity.getHomeTobBarTextColor();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout params from the dialog container are not applied to
        // the root.
        View rootView = inflater.inflate(R.layout.dialog_code_points_new, null);
        initViews(rootView);
        setData();
        return rootView;
    }

    private void initViews(View rootView) {
        mBtnAction = (Button) rootView.findViewById(R.id.dialog_redeem_action_btn);
        mBtnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onSuccess(code);
                    mCallback = null;
                }
                dismiss();
            }
        });
        mTvCode = (TextView) rootView.findViewById(R.id.dialog_redeem_code);
        mTvDecimal = (TextView) rootView.findViewById(R.id.dialog_redeem_decimal_value);
        mTVMessage = (TextView) rootView.findViewById(R.id.dialog_redeem_code_info);
        mTvLabel = (TextView) rootView.findViewById(R.id.dialog_redeem_code_label);
        mBgCircle = (ImageView) rootView.findViewById(R.id.dialog_redeem_bg);
        mBgCircle.setImageResource(R.drawable.circles_white_bg);
        mBtnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onSuccess(code);
                    mCallback = null;
                }
                dismiss();
            }
        });
        // The timed dismiss never calls the callback. A dialog the screen no longer holds (it
        // turned, and holds a rebuilt one with its own timer) is left alone.
        if ( isAutoDissmiss ) {
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Fires TIME after the views are built. dismissAllowingStateLoss avoids an
                    // exception if the host state has already been saved.
                    if (isAdded()) dismissAllowingStateLoss();
                }
            }, TIME);
        }

    }

    private void setTheme(View rootView) {
        mTvCode.setTextColor(mTxtColor);
        mTvDecimal.setTextColor(mTxtColor);
        mTvLabel.setTextColor(mTxtColor);
        mTVMessage.setTextColor(mTxtColor);
        ((ImageView) rootView.findViewById(R.id.dialog_redeem_bg)).setColorFilter(mBgColor, PorterDuff.Mode.SRC_ATOP);
        mBtnAction.setBackground(Utility.getGradientDrawableWithFixedSelector(mBgColor));
        mBtnAction.setTextColor(mTxtColor);
    }

    private void setData(){
        // A non-empty code is a precondition. A null or empty code makes onCreateView throw
        // instead of showing a blank dialog.
        if (TextUtils.isEmpty(code)) throw new RuntimeException("Can't set empty code here!");
        mTvCode.setText(code);

        // An empty message hides its line entirely rather than leaving a blank gap. A missing
        // button label keeps the layout's default text.
        if(!TextUtils.isEmpty(message)) {
            mTVMessage.setText(message);
        } else {
            mTVMessage.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(btnLabel))
            mBtnAction.setText(btnLabel);

        // Each case sets the label and, for most types, swaps the white circle for green (gain) or
        // red (deduction). GIFT and PAY keep the white circle. REDEEM has no case, so it keeps the
        // layout's default label and the white circle.
        switch (mType){
            case PROMO_CODE:
            case REFERRAL:
            case SCAN:
            case PUSH_ADDED:
                mTvLabel.setText(getString(R.string.dialog_label_points_received,
                        mActivity.getAppSetting().getWalletPointsLabel()));
                mBgCircle.setImageResource(R.drawable.circles_green_bg);
                break;
            case PUSH_DEDUCED:
                mTvLabel.setText(mActivity.getAppSetting().getWalletPointsLabel() + " Deducted!");
                mBgCircle.setImageResource(R.drawable.circles_red_bg);
                break;
            case GIFT:
                mTvLabel.setText("Gift Code");
                break;
            case PAY:
                mTvLabel.setText("Your Code");
                shouldExitWindow = true;
                break;
            case BUY_POINTS:
                mTvLabel.setText(mActivity.getAppSetting().getWalletPointsLabel() + " purchased!");
                mBgCircle.setImageResource(R.drawable.circles_green_bg);
                break;
            case PROMO_MONEY: {
                String label = mActivity.dataHelper.getmMobAppSettingDataModel().getWalletMoneyLabel();
                // An empty money label from settings falls back to "Money".
                mTvLabel.setText(mActivity.getString(R.string.dialog_label_promo_redeemed,
                        TextUtils.isEmpty(label)?"Money":label));
                mBgCircle.setImageResource(R.drawable.circles_green_bg);
                break;
            }
            case ADD_MONEY: {
                String label = mActivity.dataHelper.getmMobAppSettingDataModel().getWalletMoneyLabel();
                mTvLabel.setText(mActivity.getString(R.string.dialog_label_money_added,
                        TextUtils.isEmpty(label)?"Money":label));
                mBgCircle.setImageResource(R.drawable.circles_green_bg);

                // The amount is split into an integer part in the code view and a decimal part
                // beside it. For "12.50", parseDouble gives 12.5, the int cast gives "12", and the
                // dot at index 2 gives ".50". A code that is not a number makes parseDouble throw
                // NumberFormatException.
                mTvDecimal.setVisibility(View.VISIBLE);
                double value = Double.parseDouble(code);
                // whole amounts have no decimal part to show
                int dotIndex = code.indexOf(".");
                mTvDecimal.setText(dotIndex >= 0 ? code.substring(dotIndex) : "");
                mTvCode.setText(""+(int) value);
                break;
            }
        }

    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog subclass overrides back, so the default back-to-cancel path is replaced by
        // the logic below and onCancel is not reached through back.
        return new Dialog(getActivity(), getTheme()){


            @Override
            public void onBackPressed() {
                if (mCallback != null) {
                    // Only PAY hands the code over on back. For other types the callback is
                    // dropped without a call, so a later button press cannot fire it.
                    if ( shouldExitWindow ) mCallback.onSuccess(code);
                    mCallback = null;
                }
                WalletCodesPointsDialog.this.dismiss();
            }
        };
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Covers cancels other than back. As with back, only PAY passes the code to the callback.
        if (shouldExitWindow && mCallback != null) mCallback.onSuccess(code);
        super.onCancel(dialog);
    }

    public enum DIALOG_TYPE{
        PROMO_CODE,
        BUY_POINTS,
        SCAN,
        PAY,
        GIFT,
        REDEEM,
        PUSH_ADDED,
        PUSH_DEDUCED,
        REFERRAL,
        PROMO_MONEY,
        ADD_MONEY
    }


}
