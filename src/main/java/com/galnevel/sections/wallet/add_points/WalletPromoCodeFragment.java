/*
 * Lets the user redeem a typed promo code for wallet points. A tap on the apply button checks
 * connectivity and code length, then posts the code with the app, fan and device ids. It parses
 * the JSON reply: status "1" with points opens a points dialog whose button navigates back, while
 * any other status shows the server's message. Segment events record the attempt, success and
 * failure, and the wallet balance is refreshed after most replies. The click listener is attached
 * only between onResume and onPause.
 */
package com.galnevel.sections.wallet.add_points;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnevel.analytics.segmentIO.SegmentAnalytics;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.SnackBarUtil;
import com.galnevel.core.util.sfCallback;
import com.galnevel.sections.wallet.util.WalletCodesPointsDialog;
import com.galnevel.sections.wallet.util.WalletController;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.Utility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletPromoCodeFragment extends BaseFragment implements View.OnClickListener, Keys {

    private SharedPreferences preferences;
    private Button mBtnApply;

    public WalletPromoCodeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        preferences = mActivity.getSharedPreferences("GALNEVEL_APP_DATA", 0);
        rootView = inflater.inflate(R.layout.frag_wallet_prom_code, container, false);
        initView();
        return rootView;
    }

    private void initView() {
        mBtnApply = (Button) rootView.findViewById(R.id.wallet_promo_btn);
        // Colours the button from the host's top-bar colours so it matches the app theme.
        mBtnApply.setBackground(Utility.getGradientDrawableWithFixedSelector(mActivity.getHomeTobBarBGColor()));
        mBtnApply.setTextColor(mActivity.getHomeTobBarTextColor());
        setInfoViews();
    }

    private void setInfoViews() {
        ImageView mPromoIcon = (ImageView) rootView.findViewById(R.id.wallet_info_view_icon);
        TextView mInfoTitle = (TextView) rootView.findViewById(R.id.wallet_info_view_label_1);
        TextView mInfoDescription = (TextView) rootView.findViewById(R.id.wallet_info_view_label_2);
        // The BNFT flag selects a padded branded logo and fixed texts; otherwise the strings are
        // formatted with the app's configured wallet points label.
        if (AppConstants.BNFT) {
            int padding = getRes().getDimensionPixelSize(com.galnevel.core.R.dimen.spacing_normal_x);
            mPromoIcon.setPadding(padding, padding, padding, padding);
            mPromoIcon.setImageResource(R.drawable.ic_logo_promo_bnft);
            // Both calls remove the view's background so only the padded logo shows.
            mPromoIcon.setBackgroundResource(0);
            mPromoIcon.setBackground(null);
        } else {
            mPromoIcon.setImageResource(R.drawable.enter_promo_icon);
        }

        if (AppConstants.BNFT) {
            mInfoTitle.setText("Redeem BNFT");
            mInfoDescription.setText("Enter a Promo / Redemption code");
        } else {
            mInfoTitle.setText(getString(R.string.wallet_promo_info_title, mActivity.getAppSetting().getWalletPointsLabel()));
            mInfoDescription.setText(getString(R.string.wallet_promo_info_desc, mActivity.getAppSetting().getWalletPointsLabel()));
        }
    }

    @Override
    public void onPause() {
        // Removing the listener while paused means a tap cannot start a request when the fragment
        // is not in the foreground; onResume attaches it again.
        mBtnApply.setOnClickListener(null);
        super.onPause();
    }

    @Override
    public void onResume() {
        mBtnApply.setOnClickListener(this);
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wallet_promo_btn) {
            Utility.hideKeyBoard(mActivity);
            if (!Utility.isOnline(mActivity)) {
                SnackBarUtil.createBigSnack(rootView, com.galnevel.core.R.string.msg_no_network);
                return;
            }
            EditText editText = (EditText) rootView.findViewById(R.id.wallet_promo_et);
            final String str = editText.getText().toString().trim();
            // Only a code of six or more characters after trimming is sent. For example, "ABC12"
            // gets the invalid-code message and blank input gets the empty-code message.
            if (str.length() > 5) {
                // The same map is filled in again inside the callback, with points_earned or
                // message, so the success and failure events also carry the promo code.
                Map<String, String> segmentData = new HashMap<>();
                segmentData.put("promo_code", str);
                SegmentAnalytics.getInstance(mActivity).sendTrackEventData("Points Wallet Promo Code Attempted", segmentData);
                ExtraRequestData extraRequestData = new ExtraRequestData();
                extraRequestData.addParam("mobapp_id", app.getAppId())
                        .addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity))
                        .addParam("fan_id", UserController.getInstance(mActivity).getFanModel(mActivity).getFanId())
                        .addParam("code", str)
                        .addParam("request_type", "points")
                        .addParam("receiver_device_id", Utility.getUniqueIdentifierOfDevice(mActivity));
                extraRequestData.setResultType(ExtraRequestData.ResultType.JSON);
                // The field is cleared as soon as the request is sent, whatever the outcome.
                editText.setText("");
                app.doPOST(mActivity, "https://api.wallet-service.example/v1/rewards/validate_redeem_code.json", new sfCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        try {
                            // Converting with toString and parsing again works whether the result
                            // arrives as a JSONObject or as JSON text.
                            String resultText = o.toString();
                            JSONObject jsonObject = new JSONObject(resultText);
                            JSONObject result = jsonObject.optJSONObject("result");
                            if (result != null) {
                                // optString turns a numeric status 1 into "1" as well, so both
                                // forms count as success.
                                if (result.optString("status").equals("1")) {
                                    String earnedPoints = result.optString("points", "");
                                    // A success reply with an empty points value shows nothing,
                                    // refreshes nothing and logs no event.
                                    if (!earnedPoints.isEmpty()) {
                                        WalletCodesPointsDialog dialogFragment = new WalletCodesPointsDialog(earnedPoints, result.optString("message"),
                                                app.getString(R.string.btn_lbl_awesome), new sfCallback() {
                                            @Override
                                            public void onSuccess(Object o) {
                                                // The dialog's button leaves the promo screen
                                                // through a back press.
                                                mActivity.onBackPressed();
                                            }

                                            @Override
                                            public void onFailure(Object o) {

                                            }
                                        }, WalletCodesPointsDialog.DIALOG_TYPE.PROMO_CODE, true);
                                        dialogFragment.show(mActivity.getFragmentManager(), "promo_dialog");
                                        // The balance is refreshed on success, on a server
                                        // rejection and on a reply with no result. It is not
                                        // refreshed on a JSON parse error or a network failure.
                                        WalletController.updatePoints(mActivity, null, true);
                                        segmentData.put("points_earned", earnedPoints);
                                        SegmentAnalytics.getInstance(mActivity).sendTrackEventData("Points Wallet Promo Code Success", segmentData);
                                    }
                                } else {
                                    SnackBarUtil.createBigSnack(rootView, result.optString("message"));
                                    WalletController.updatePoints(mActivity, null, true);
                                    segmentData.put("message", result.optString("message"));
                                    SegmentAnalytics.getInstance(mActivity).sendTrackEventData("Points Wallet Promo Code Failed", segmentData);
                                }
                            } else {
                                // A reply without a "result" object is treated like a network
                                // error.
                                SnackBarUtil.createSmallSnack(rootView, R.string.network_msg_error);
                                WalletController.updatePoints(mActivity, null, true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            SnackBarUtil.createSmallSnack(rootView, R.string.network_msg_error);
                        }
                    }

                    @Override
                    public void onFailure(Object o) {
                        SnackBarUtil.createSmallSnack(rootView, R.string.network_msg_error);
                    }
                }, extraRequestData);
            } else if (!str.trim().isEmpty()) {
                SnackBarUtil.createSmallSnack(rootView, R.string.msg_error_promo_invalid);
            } else {
                SnackBarUtil.createSmallSnack(rootView, R.string.msg_error_empty_promo);
            }
        }
    }
}
