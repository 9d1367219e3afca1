/*
 * Lets the user pay with wallet points. On every keystroke, an amount typed in currency is
 * converted to whole points using the app's point-to-currency rate. The Pay button then validates
 * that point total against the balance and the usage limit. When automatic point deduction is
 * enabled, a confirmation dialog comes first and its OK callback resumes the payment; otherwise
 * payment goes out at once. The request is posted only when online, and a returned code is shown
 * in a WalletCodesPointsDialog whose Done action leaves the screen and refreshes the balance. The
 * broadcast receiver and the button listener are attached only between onStart and onStop.
 */
package com.galnevel.sections.wallet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.galnevel.core.util.IAlertCallbackDialog;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.SnackBarUtil;
import com.galnevel.core.util.sfCallback;
import com.galnevel.sections.wallet.util.WalletCodesPointsDialog;
import com.galnevel.sections.wallet.util.WalletController;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.Utility;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletPayByPointsFragment extends BaseFragment implements View.OnClickListener, IAlertCallbackDialog, Keys {
    private static final String TAG = WalletPayByPointsFragment.class.getSimpleName();
    private EditText mEtInput;
    private Button mBtnPay;
    private TextView mTvPoints;
    private int mBgColor;
    private int mTxtColor;
    private TextView points;
    /**
     * Both values are rewritten by the text watcher on every change, so they describe the current
     * input. ptsToPay stays null until the first edit, and validateEntry treats null as empty.
     */
    private String ptsToPay, amtToPay;
    private TextView wallet_pay_amt_label;
    private TextView mTvCapMsg;
    /**
     * Optional location sent with the payment. An empty string means the parameter is left out of
     * the request.
     */
    private String location_id;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle parameter = getArguments();
        // getArguments() is dereferenced directly, so this fragment has to be created with an
        // arguments bundle; a missing key gives "".
        location_id = parameter.getString("location_id", "");
        mBgColor = mActivity.getHomeTobBarBGColor();
        mTxtColor = mActivity.getHomeTobBarTextColor();
        SegmentAnalytics.getInstance(mActivity.getApplicationContext()).sendCurrentScreen(getString(R.string.segment_screen_wallet_pay), null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.frag_wallet_pay_by_points, null);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        mTvPoints = (TextView) this.rootView.findViewById(R.id.wallet_pay_amt);
        mTvCapMsg = (TextView) rootView.findViewById(R.id.wallet_pay_cap_msg);
        mEtInput = (EditText) rootView.findViewById(R.id.wallet_pay_et);
        wallet_pay_amt_label = (TextView) rootView.findViewById(R.id.wallet_pay_amt_label);
        mEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // For input "12.5" and a rate of "10", packageAmt is 12.5, pointForAmt is
                // Math.round(125.0) = 125, amtToPay becomes "12.5" and ptsToPay becomes "125".
                // Input that is not a float, such as ".", keeps packageAmt at 0 and gives "0"
                // points with amtToPay "0.0".
                if (!TextUtils.isEmpty(charSequence)) {
                    float packageAmt = 0;
                    try {
                        packageAmt = Float.parseFloat(charSequence.toString());
                    } catch (NumberFormatException e) {
                        //It will be caught when user enter wrong amount.
                    }
                    // The rate is parsed outside the try block, so only a bad typed amount falls
                    // back to zero.
                    float pointRate = Float.parseFloat(mActivity.getAppSetting().getPointToCurrencyRate());
                    int pointForAmt = Math.round(packageAmt * pointRate);
                    amtToPay = packageAmt + "";
                    // A BigDecimal built from an int, set to scale 2 and read back with intValue,
                    // gives the same whole number. So ptsToPay is always an integer string that
                    // Integer.valueOf can read.
                    ptsToPay = String.valueOf(new BigDecimal(pointForAmt).setScale(2, RoundingMode.HALF_EVEN).intValue());
                    mTvPoints.setText(ptsToPay);
                } else {
                    // Clearing the field resets both values to "0", which validateEntry then
                    // rejects as not positive.
                    mTvPoints.setText("0");
                    amtToPay = "0";
                    ptsToPay = "0";
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mBtnPay = (Button) rootView.findViewById(R.id.wallet_pay_btn);
        // The cap note appears only when WalletController has a limit message, the same text the
        // over-limit dialog shows.
        if (!TextUtils.isEmpty(WalletController.getPtsLimitMessage())) {
            mTvCapMsg.setText("Note: " + WalletController.getPtsLimitMessage());
        } else
            mTvCapMsg.setVisibility(View.GONE);
        wallet_pay_amt_label.setText("Total " + mActivity.getAppSetting().getWalletPointsLabel() + " to pay");
        setInfoViews(rootView);
        setTheme(rootView);
    }

    /**
     * Fills the header with the top bar colours and the balance as read from
     * WalletController.points now. The points label assigned here is the one updatePointsReceiver
     * redraws later.
     */
    private void setInfoViews(View rootView) {
        ImageView headerIcon = (ImageView) rootView.findViewById(R.id.wallet_screen_header_icon);
        TextView headerLabel = (TextView) rootView.findViewById(R.id.wallet_screen_header_label);
        points = (TextView) rootView.findViewById(R.id.wallet_screen_header_pts);
        this.rootView.findViewById(R.id.wallet_points_header_bg).setBackgroundColor(mBgColor);
        headerIcon.setImageResource(R.drawable.pay_points);
        points.setText("" + WalletController.points);
        headerLabel.setTextColor(mTxtColor);
        points.setTextColor(mTxtColor);
    }

    private void setTheme(View rootView) {
        mBtnPay.setBackground(Utility.getGradientDrawableWithFixedSelector(mActivity.getHomeTobBarBGColor()));
        mBtnPay.setTextColor(mActivity.getHomeTobBarTextColor());
    }

    @Override
    public void onClick(View v) {
        validateEntry(ptsToPay);
    }

    /**
     * Checks stop at the first failure. With a balance of 100 and a limit of 50: null or empty
     * shows the zero message, "0" shows it too, "120" gets the balance message, "80" gets the
     * limit dialog, and "40" goes on to payment.
     */
    private void validateEntry(String points) {
        if (TextUtils.isEmpty(points)) {
            SnackBarUtil.createBigSnack(rootView, R.string.error_msg_zero_points);
            return;
        }
        if (Integer.valueOf(points) <= 0) {
            String msg = app.getString(R.string.error_msg_zero_points);
            SnackBarUtil.createSmallSnack(rootView, msg);
        } else if (Integer.valueOf(points) > WalletController.points) {
            String msg = mActivity.getString(R.string.error_msg_less_points, String.valueOf(WalletController.points)
                    , mActivity.getAppSetting().getWalletPointsLabel());
            SnackBarUtil.createSmallSnack(rootView, msg);
        } else if (Integer.valueOf(points) > WalletController.ptsUsageLimit) {
            Utility.showOKDialogWithCallback(mActivity, WalletController.getPtsLimitMessage(), null);
            return;
        } else {
            //Auto deduct points go for dialog. Otherwise proceed further.
            if (mActivity.getAppSetting().isAutoPointDeductionEnabled()) {
                // The confirmation text combines the point count, the HTML-decoded currency code
                // plus a space, and amtToPay. This fragment is the dialog callback, so OK resumes
                // in onOkClicked and cancel does nothing.
                String currencyCode = Html.fromHtml(WalletController.getCurrencyCode(mActivity) + " ").toString();
                String msg = app.getString(R.string.warning_msg_pts_wallet, String.valueOf(points), currencyCode, amtToPay);
                Utility.showOKAndCancelDialogWithCallbackAndLabels(mActivity, msg, this, app.getString(R.string.btn_lbl_proceed), null);
                return;
            }
            payAfterValidation(points);
        }
    }

    /**
     * Hides the keyboard first. When offline, it only shows the no-network snack bar, and the
     * input is kept.
     */
    private void payAfterValidation(String points) {
        Utility.hideKeyBoard(mActivity);
        mActivity.getSharedPreferences("GALNEVEL_APP_DATA", 0);
        if (Utility.isOnline(mActivity)) {
            // final so both response branches can add to it before sending the success or failure
            // event.
            final Map<String, String> segmentData = new HashMap<>();
            segmentData.put("points_used", points);
            SegmentAnalytics.getInstance(mActivity).sendTrackEventData("Points Wallet Payment Attempted", segmentData);
            mEtInput.setText("");
            String fan_id = UserController.getInstance(mActivity).getFanModel(mActivity).getFanId();
            String mobapp_id = app.getAppId();
            String device_id = Utility.getUniqueIdentifierOfDevice(mActivity);
            ExtraRequestData params = new ExtraRequestData();
            // Parameters are sent as these literal strings. points is the integer string produced
            // by the text watcher.
            params.addParam("fan_id", fan_id)
                    .addParam("mobapp_id", mobapp_id)
                    .addParam("device_id", device_id)
                    .addParam("points", points)
                    .addParam("type", "D")
                    .addParam("request_type", "points")
                    .addParam("platform", "2");
            // location_id is added only when a non-empty value came in the arguments.
            if (!TextUtils.isEmpty(location_id)) {
                params.addParam("location_id", location_id);
            }
            sfCallback pointPaymentCallback = new sfCallback() {
                @Override
                public void onSuccess(Object result) {
                    // The raw response is logged before parsing. A missing "result" object is
                    // shown as a network error.
                    String res = result.toString();
                    Log.i(TAG, "onSuccess: " + res);
                    try {
                        JSONObject mainObj = new JSONObject(res);
                        JSONObject dataObj = mainObj.optJSONObject("result");
                        if (dataObj == null) {
                            SnackBarUtil.createSmallSnack(rootView, app.getString(R.string.network_msg_error));
                            return;
                        }
                        // Only status "1" with a non-empty code opens the dialog and logs success.
                        // Status "1" with an empty code shows nothing.
                        if (dataObj.optString("status").equals("1")) {
                            String code = dataObj.optString("code", "");
                            if (!code.isEmpty()) {
                                // Both outcomes of the dialog refresh the balance. Only onSuccess
                                // also leaves this screen through the activity's back handling.
                                sfCallback doneButtonCallback = new sfCallback() {
                                    @Override
                                    public void onSuccess(Object result) {
                                        mActivity.onBackPressed();
                                        //Send message to app to update points.
                                        WalletController.updatePoints(mActivity, null, true);
                                    }

                                    @Override
                                    public void onFailure(Object result) {
                                        WalletController.updatePoints(mActivity, null, true);
                                    }
                                };
                                final WalletCodesPointsDialog codesDialog = new WalletCodesPointsDialog(code, dataObj.optString("message"), app.getString(R.string.btn_lbl_done)
                                        , doneButtonCallback, WalletCodesPointsDialog.DIALOG_TYPE.PAY, false);
                                codesDialog.show(mActivity.getFragmentManager(), "pay_points_dialog");
                                segmentData.put("generated_code", code);
                                SegmentAnalytics.getInstance(mActivity).sendTrackEventData("Points Wallet Payment Success", segmentData);
                            }
                        } else {
                            // Any other status shows the server message in a small snack bar and
                            // records it with the failure event.
                            SnackBarUtil.createSmallSnack(rootView, dataObj.optString("message"));
                            segmentData.put("message", dataObj.optString("message"));
                            SegmentAnalytics.getInstance(mActivity).sendTrackEventData("Points Wallet Payment Failed", segmentData);
                        }
                    } catch (JSONException e) {
                        // Malformed JSON shows the generic network error and still records a
                        // failed payment.
                        e.printStackTrace();
                        SnackBarUtil.createSmallSnack(rootView, app.getString(R.string.network_msg_error));
                        SegmentAnalytics.getInstance(mActivity).sendTrackEventData("Points Wallet Payment Failed", segmentData);
                    }
                }

                @Override
                public void onFailure(Object result) {
                    // Transport failures show the network error but send no analytics event.
                    SnackBarUtil.createSmallSnack(rootView, app.getString(R.string.network_msg_error));
                }
            };
            app.doPOST(mActivity, "https://api.points-service.example/v1/rewards/get_redemption_code.json", pointPaymentCallback, params);
        } else
            SnackBarUtil.createSmallSnack(rootView, com.galnevel.core.R.string.msg_no_network);
    }

    @Override
    public void onStart() {
        // Registers the sync receiver and attaches the pay listener, so clicks are handled only
        // while started. mBtnPay already exists from onCreateView at this point.
        IntentFilter updatePointsFilter = new IntentFilter();
        updatePointsFilter.addAction("sync_points_ok");
        updatePointsFilter.addAction("sync_points");
        LocalBroadcastManager.getInstance(mActivity).
                registerReceiver(updatePointsReceiver, updatePointsFilter);
        mBtnPay.setOnClickListener(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        // Undoes both steps of onStart, so neither broadcasts nor clicks reach a stopped fragment.
        LocalBroadcastManager.getInstance(mActivity).
                unregisterReceiver(updatePointsReceiver);
        mBtnPay.setOnClickListener(null);
        super.onStop();
    }

    /**
     * sync_points_ok redraws the header from WalletController.points. The only other registered
     * action, sync_points, falls to the else branch.
     */
    private BroadcastReceiver updatePointsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("sync_points_ok")) {
                points.setText("" + WalletController.points);
            } else {
                //update points from server if service failed to update points.
                WalletController.updatePoints(mActivity, null, true);
            }
        }
    };

    @Override
    public void onOkClicked() {
        payAfterValidation(ptsToPay);
    }

    @Override
    public void onCancelClicked() {

    }
}
