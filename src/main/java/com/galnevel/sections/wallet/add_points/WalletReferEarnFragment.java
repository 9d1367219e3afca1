/*
 * Handles referral codes: entering another fan's code to earn points, and opening the contacts
 * list to share one's own. Apply posts the code as a "reference" voucher. On status 1 the code is
 * stored as the fan's reference code, the user is saved, the form is swapped for the applied
 * labels and a points dialog is shown. A fan who already has a reference code gets a not-eligible
 * toast from the tap label instead of the entry form. Segment events record the attempt, success
 * and failure.
 */
package com.galnevel.sections.wallet.add_points;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.galnevel.analytics.segmentIO.SegmentAnalytics;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.SnackBarUtil;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.core.util.sfCallback;
import com.galnevel.sections.wallet.util.WalletCodesPointsDialog;
import com.galnevel.sections.wallet.util.WalletController;
import com.galnevel.user.UserContactsListFragment;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.Utility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WalletReferEarnFragment extends BaseFragment implements View.OnClickListener, Keys {
    private SharedPreferences preferences;
    private Button mBtnApply;
    private EditText mEtInput;
    private String referralCode;
    private String referencePts;
    private String referralPts;
    private String pointsLabel;

    public WalletReferEarnFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = mActivity.getSharedPreferences("GALNEVEL_APP_DATA", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_wallet_refer_earn, container, false);
        initView();
        setTheme();
        return rootView;
    }

    private void initView() {
        mBtnApply = (Button) rootView.findViewById(R.id.wallet_ref_apply_btn);
        mBtnApply.setOnClickListener(this);
        // Both tap labels and the apply button all go through onClick, which dispatches on the
        // view id.
        rootView.findViewById(R.id.wallet_ref_apply_tap_label).setOnClickListener(this);
        rootView.findViewById(R.id.wallet_ref_share_tap_label).setOnClickListener(this);
        mEtInput = (EditText) rootView.findViewById(R.id.wallet_ref_et);
        referralCode = mActivity.getCurrentFan().getReferralCode();
        referencePts = mActivity.getCurrentFan().getReferencePoints();
        referralPts = mActivity.getCurrentFan().getReferralPoints();
    }

    private void setTheme() {
        mBtnApply.setBackground(Utility.getGradientDrawableWithFixedSelector(mActivity.getHomeTobBarBGColor()));
        mBtnApply.setTextColor(mActivity.getHomeTobBarTextColor());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.wallet_ref_apply_btn) {
            applyCode();
        } else if (id == R.id.wallet_ref_apply_tap_label) {
            String referenceCode = mActivity.getCurrentFan().getReferenceCode();
            // The reference code counts as set unless it is empty or the literal text "null", the
            // same test toggleReferralView uses. With no code set, the toggle reveals the entry
            // form.
            if (!TextUtils.isEmpty(referenceCode) && !referenceCode.equalsIgnoreCase("null"))
                ToastUtil.showLongToast(mActivity, "You are not eligible for this activity. If you think this has been an error, please contact " + getString(com.galnevel.core.R.string.support_email));
            else
                toggleReferralView();
        } else if (id == R.id.wallet_ref_share_tap_label) {
            openList();
        }
    }

    private void openList() {
        Bundle args = new Bundle();
        // Asks the activity's handler to open a child fragment, named by PROPERTY_FRAGMENT_NAME in
        // the Bundle carried as msg.obj.
        Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        args.putString("PROPERTY_FRAGMENT_NAME", UserContactsListFragment.class.getName());
        msg.obj = args;
        mActivity.mHandler.sendMessage(msg);
    }

    private void applyCode() {
        final String str = mEtInput.getText().toString().trim();
        Utility.hideKeyBoard(mActivity);
        // Applies the same six-character rule as the promo screen. For example, "  AB12  " trims
        // to four characters and gets the invalid-code message without any request.
        if (str.length() > 5) {
            Map<String, String> segmentData = new HashMap<>();
            segmentData.put("used_code", str);
            SegmentAnalytics.getInstance(mActivity).sendTrackEventData("Points Wallet Referral Code Earn Attempted", segmentData);
            ExtraRequestData extraRequestData = new ExtraRequestData();
            extraRequestData.addParam("fan_id", UserController.getInstance(mActivity).getFanModel(mActivity).getFanId())
                    .addParam("mobapp_id", app.getAppId())
                    .addParam("code", str)
                    .addParam("type", "reference")
                    .addParam("platform", "2")
                    .addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity));
            extraRequestData.setResultType(ExtraRequestData.ResultType.JSON);
            app.doPOST(mActivity, "https://api.wallet-service.example/v1/points/redeem_voucher.json", new sfCallback() {
                @Override
                public void onSuccess(Object o) {
                    // The result is cast directly, relying on ResultType.JSON; anything other than
                    // a JSONObject throws ClassCastException. If "result" is missing, nothing is
                    // shown at all.
                    final JSONObject responseObj = ((JSONObject) o).optJSONObject("result");
                    if (responseObj != null) {
                        // optInt accepts both 1 and "1".
                        if (responseObj.optInt("status", 0) == 1) {
                            // Storing and saving the code locally makes toggleReferralView hide
                            // the entry form. Later taps on the apply label then give the
                            // not-eligible toast.
                            mActivity.getCurrentFan().setReferenceCode(str);
                            mActivity.getUserController().saveCurrentUser(mActivity);
                            toggleReferralView();
                            // Defaults to "0" when the reply has no points field.
                            String earnedPoints = responseObj.optString("points", "0");
                            // No callback is passed here, unlike the promo flow, which navigates
                            // back from its dialog.
                            WalletCodesPointsDialog dialog = new WalletCodesPointsDialog(earnedPoints, responseObj.optString("message"),
                                    getString(R.string.btn_label_nice), null, WalletCodesPointsDialog.DIALOG_TYPE.REFERRAL, false);
                            dialog.show(mActivity.getFragmentManager(), "referral_dialog");
                            WalletController.updatePoints(mActivity, null, true);
                            segmentData.put("points_earned", earnedPoints);
                            SegmentAnalytics.getInstance(mActivity).sendTrackEventData("Points Wallet Referral Code Earn Success", segmentData);
                        } else {
                            // Falls back to a default redemption error text when the server sends
                            // no message.
                            SnackBarUtil.createBigSnack(rootView, responseObj.optString("message", getString(R.string.wallet_redemption_error_default_message)));
                            segmentData.put("message", responseObj.optString("message", getString(R.string.wallet_redemption_error_default_message)));
                            SegmentAnalytics.getInstance(mActivity).sendTrackEventData("Points Wallet Referral Code Earn Failed", segmentData);
                        }
                    }
                }

                @Override
                public void onFailure(Object o) {
                    SnackBarUtil.createSmallSnack(rootView, app.getString(R.string.network_msg_error));
                }
            }, extraRequestData);
        } else if (!str.trim().isEmpty()) {
            SnackBarUtil.createSmallSnack(rootView, getString(R.string.error_msg_invalid_referral_code));
        } else {
            SnackBarUtil.createSmallSnack(rootView, getString(R.string.error_msg_enter_a_code));
        }
    }

    /**
     * Not called from onCreateView, so until a tap or a successful apply, the visibility comes
     * from the layout.
     */
    private void toggleReferralView() {
        String referenceCode = mActivity.getCurrentFan().getReferenceCode();
        if (!TextUtils.isEmpty(referenceCode) && !referenceCode.equalsIgnoreCase("null")) {
            rootView.findViewById(R.id.wallet_ref_redeem_cntnr).setVisibility(View.GONE);
            rootView.findViewById(R.id.wallet_ref_apply_label).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.wallet_ref_apply_tap_label).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.wallet_ref_redeem_cntnr).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.wallet_ref_apply_label).setVisibility(View.GONE);
            rootView.findViewById(R.id.wallet_ref_apply_tap_label).setVisibility(View.GONE);
        }
    }
}
