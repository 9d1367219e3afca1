/*
 * Lets the user gift wallet points. The screen shows the current balance from WalletController and
 * reads a point count from the input. It checks that count against the balance and the usage
 * limit, posts a points request, and shows the returned code in a WalletCodesPointsDialog. The
 * fragment itself is that dialog's callback, so the dialog's share action comes back to onSuccess,
 * which shares the code together with the last submitted amount. A local broadcast receiver,
 * registered only between onStart and onStop, keeps the balance label in step with point syncs.
 */
package com.galnevel.sections.wallet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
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
import com.galnevel.datamodel.entities.HomeTabData;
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

public class WalletGiftPointsFragment extends BaseFragment implements sfCallback, Keys {
    private static final String TAG = WalletGiftPointsFragment.class.getSimpleName();
    private Button mBtnGift;
    private EditText mEtPoints;
    private HomeTabData homeTabData;
    /**
     * Set from the trimmed input on each click. It is kept after the input field is cleared,
     * because the share callback in onSuccess still needs the amount that produced the code.
     */
    private String pointsToGift;
    /**
     * Top bar colours of the hosting activity, captured once in onCreate and reused for the header
     * background, header text and button.
     */
    private int mBgColor;
    private int mTxtColor;
    private TextView points;
    private TextView mTvCapMsg;
    private SharedPreferences preferences;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = mActivity.getSharedPreferences("GALNEVEL_APP_DATA", 0);
        Bundle parameter = getArguments();
        // Arguments are optional; without them homeTabData stays null.
        if (parameter != null) {
            homeTabData = parameter.getParcelable("HOME_TAB_DATA");
        }
        mBgColor = mActivity.getHomeTobBarBGColor();
        mTxtColor = mActivity.getHomeTobBarTextColor();
        SegmentAnalytics.getInstance(mActivity.getApplicationContext()).sendCurrentScreen(getString(R.string.segment_screen_wallet_gift), null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.frag_wallet_gift_points, null);
        // initView looks up every child through rootView, so rootView has to be assigned before
        // this call.
        initView();
        return rootView;
    }

    private void initView() {
        mEtPoints = (EditText) rootView.findViewById(R.id.wallet_gift_et);
        mTvCapMsg = (TextView) rootView.findViewById(R.id.wallet_gift_cap_msg);
        mTvCapMsg = (TextView) rootView.findViewById(R.id.wallet_gift_cap_msg);
        mBtnGift = (Button) rootView.findViewById(R.id.wallet_gift_btn);
        mBtnGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is captured when the button is clicked, so edits made after the click
                // do not change what is validated or shared.
                pointsToGift = mEtPoints.getText().toString().trim();
                validateAndPay();
            }
        });
        // The BNFT flag switches both the hint and the button label; otherwise the hint embeds the
        // app's wallet points label and the button keeps its layout text.
        if (AppConstants.BNFT) {
            mEtPoints.setHint(R.string.hint_enter_points_gift_BNFT);
            mBtnGift.setText("SEND");
        } else {
            mEtPoints.setHint(getString(R.string.hint_enter_points_gift, mActivity.getAppSetting().getWalletPointsLabel()));
        }
        // The cap note is shown only when WalletController provides a limit message. The same
        // message is reused by the over-limit dialog in validateAndPay.
        if (!TextUtils.isEmpty(WalletController.getPtsLimitMessage())) {
            mTvCapMsg.setText("Note: " + WalletController.getPtsLimitMessage());
        } else
            mTvCapMsg.setVisibility(View.GONE);
        setInfoViews(rootView);
        setTheme();
    }

    /**
     * Fills the shared header: background from the top bar colour, icon chosen by the BNFT flag,
     * and the balance as read from WalletController.points at this moment. Later balance changes
     * arrive through updatePointsReceiver, which writes to the points label assigned here.
     */
    private void setInfoViews(View rootView) {
        ImageView headerIcon = (ImageView) rootView.findViewById(R.id.wallet_screen_header_icon);
        TextView headerLabel = (TextView) rootView.findViewById(R.id.wallet_screen_header_label);
        points = (TextView) rootView.findViewById(R.id.wallet_screen_header_pts);
        this.rootView.findViewById(R.id.wallet_points_header_bg).setBackgroundColor(mBgColor);
        if (AppConstants.BNFT) {
            rootView.findViewById(R.id.wallet_screen_header_icon_background).setVisibility(View.GONE);
            headerIcon.setImageResource(R.drawable.ic_gift_logo_bnft);
            int padding = getRes().getDimensionPixelSize(com.galnevel.core.R.dimen.spacing_normal_x);
            headerIcon.setPadding(padding, padding, padding, padding);
        } else {
            headerIcon.setImageResource(R.drawable.gift_point_icon);
        }
        points.setText("" + WalletController.points);
        headerLabel.setTextColor(mTxtColor);
        points.setTextColor(mTxtColor);
    }

    private void setTheme() {
        mBtnGift.setBackground(Utility.getGradientDrawableWithFixedSelector(mBgColor));
        mBtnGift.setTextColor(mTxtColor);
    }

    @Override
    public void onStart() {
        // Both sync actions are registered while the fragment is started. The receiver writes to
        // the points label, which onCreateView has already set up before onStart runs.
        IntentFilter updatePointsFilter = new IntentFilter();
        updatePointsFilter.addAction("sync_points_ok");
        updatePointsFilter.addAction("sync_points");
        LocalBroadcastManager.getInstance(mActivity).
                registerReceiver(updatePointsReceiver, updatePointsFilter);
        super.onStart();
    }

    @Override
    public void onStop() {
        // Pairs with the registration in onStart, so no sync broadcast reaches a stopped fragment.
        LocalBroadcastManager.getInstance(mActivity).
                unregisterReceiver(updatePointsReceiver);
        super.onStop();
    }

    /**
     * Checks run in this order and stop at the first failure: empty or exactly "0", not parseable
     * as an int, not positive, more than the balance, and more than
     * WalletController.ptsUsageLimit. Only input that passes all of them is sent.
     */
    private void validateAndPay() {
        Utility.hideKeyBoard(mActivity);
        if (TextUtils.isEmpty(pointsToGift) || pointsToGift.equals("0")) {
            SnackBarUtil.createSmallSnack(rootView, R.string.error_msg_no_points_gift);
            return;
        }
        // With a balance of 100: "abc" or "2147483648" fails parsing and shows the balance
        // message. "00" passes the first test but parses to 0 and gets the zero message. "150"
        // gets the balance message before the limit is ever checked.
        try {
            Integer.valueOf(pointsToGift);
        } catch (NumberFormatException e) {
            SnackBarUtil.createSmallSnack(rootView, app.getString(R.string.error_msg_less_points, String.valueOf(WalletController.points), mActivity.getAppSetting().getWalletPointsLabel()));
            return;
        }
        if (Integer.valueOf(pointsToGift) <= 0) {
            String msg = app.getString(R.string.error_msg_zero_points);
            SnackBarUtil.createSmallSnack(rootView, msg);
        } else if (Integer.valueOf(pointsToGift) > WalletController.points) {
            String msg = app.getString(R.string.error_msg_less_points, String.valueOf(WalletController.points), mActivity.getAppSetting().getWalletPointsLabel());
            SnackBarUtil.createSmallSnack(rootView, msg);
        } else if (Integer.valueOf(pointsToGift) > WalletController.ptsUsageLimit) {
            // Over the usage limit, the user gets an OK dialog with the limit message rather than
            // a snack bar.
            Utility.showOKDialogWithCallback(mActivity, WalletController.getPtsLimitMessage(), null);
            return;
        } else {
            // segmentData is final because both response branches add to it and send it as the
            // success or failure event.
            final Map<String, String> segmentData = new HashMap<>();
            segmentData.put("points_gifted", pointsToGift);
            SegmentAnalytics.getInstance(mActivity).sendTrackEventData("Points Wallet Gift Attempted", segmentData);
            ExtraRequestData params = new ExtraRequestData();
            String fan_id = UserController.getInstance(mActivity).getFanModel(mActivity).getFanId();
            String mobapp_id = app.getAppId();
            String device_id = Utility.getUniqueIdentifierOfDevice(mActivity);
            // Parameters are sent as these literal strings. "points" carries the trimmed input
            // text exactly as typed, not a reformatted number.
            params.addParam("mobapp_id", mobapp_id)
                    .addParam("device_id", device_id)
                    .addParam("fan_id", fan_id)
                    .addParam("points", pointsToGift)
                    .addParam("platform", "2")
                    .addParam("type", "G")
                    .addParam("request_type", "points").
                    setResultType(ExtraRequestData.ResultType.JSON);
            // The input is cleared before the response arrives, while pointsToGift keeps the
            // amount for sharing.
            mEtPoints.setText("");
            app.doPOST(mActivity, "https://api.points-service.example/v1/rewards/get_redemption_code.json", new sfCallback() {
                @Override
                public void onSuccess(Object response) {
                    try {
                        String responseString = response.toString();
                        // The response is parsed as JSON. A missing "result" object is handled the
                        // same way as a network error.
                        JSONObject mainObject = new JSONObject(responseString);
                        JSONObject dataObject = mainObject.optJSONObject("result");
                        if (dataObject == null) {
                            SnackBarUtil.createSmallSnack(rootView, app.getString(R.string.network_msg_error));
                            return;
                        }
                        // Only status "1" with a non-empty code opens the dialog, refreshes points
                        // and logs success. Status "1" with an empty code shows nothing at all.
                        if (dataObject.optString("status").equals("1")) {
                            String code = dataObject.optString("code", "");
                            if (!code.isEmpty()) {
                                // The fragment is passed as the dialog's callback, so the share
                                // button lands in this class's onSuccess.
                                final WalletCodesPointsDialog codesDialog = new WalletCodesPointsDialog(code, dataObject.optString("message"), app.getString(R.string.btn_lbl_share_code), WalletGiftPointsFragment.this
                                        , WalletCodesPointsDialog.DIALOG_TYPE.GIFT, false);
                                codesDialog.show(mActivity.getFragmentManager(), "gift_dialog");
                                //Send message to app to update points.
                                WalletController.updatePoints(mActivity, null, true);
                                segmentData.put("gift_code", code);
                                SegmentAnalytics.getInstance(mActivity).sendTrackEventData("Points Wallet Gift Success", segmentData);
                            }
                        } else {
                            // Any other status shows the server message in a big snack bar and
                            // records it with the failure event.
                            SnackBarUtil.createBigSnack(rootView, dataObject.optString("message"));
                            segmentData.put("message", dataObject.optString("message"));
                            SegmentAnalytics.getInstance(mActivity).sendTrackEventData("Points Wallet Gift Failed", segmentData);
                        }
                    } catch (JSONException e) {
                        // Malformed JSON shows the generic network error and still records a
                        // failed attempt.
                        e.printStackTrace();
                        SnackBarUtil.createSmallSnack(rootView, app.getString(R.string.network_msg_error));
                        SegmentAnalytics.getInstance(mActivity).sendTrackEventData("Points Wallet Gift Failed", segmentData);
                    }
                }

                @Override
                public void onFailure(Object result) {
                    // Transport failures show the network error but send no analytics event.
                    SnackBarUtil.createSmallSnack(rootView, app.getString(R.string.network_msg_error));
                }
            }, params);
        }
    }

    @Override
    public void onSuccess(Object result) {
        String shareCode = (String) result;
        Utility.shareGiftCode(shareCode, pointsToGift, mActivity);
    }

    @Override
    public void onFailure(Object result) {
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
}
