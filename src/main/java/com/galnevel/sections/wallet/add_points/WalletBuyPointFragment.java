/*
 * Lets the user buy wallet points for money. The number typed in is converted to a price shown
 * live. The buy button checks the network and the input, then opens WalletPaymentFragment with
 * that price. A successful payment reports analytics and broadcasts "sync_points". It then shows
 * the purchase dialog. A local broadcast receiver, registered between onStart and onStop, either
 * refreshes the shown balance or asks WalletController to update points. The click listener is
 * attached only between onResume and onPause.
 */
package com.galnevel.sections.wallet.add_points;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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
import com.galnevel.core.util.SnackBarUtil;
import com.galnevel.core.util.sfCallback;
import com.galnevel.sections.wallet.util.WalletCodesPointsDialog;
import com.galnevel.sections.wallet.util.WalletController;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.Utility;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WalletBuyPointFragment extends BaseFragment implements View.OnClickListener, Keys {
	private Button mBtnApply;
	/**
	 * amtToPay holds the last price computed by the text watcher, stays null until digits are
	 * typed, and is what gets sent to payment.
	 */
	private String currencySymbol, amtToPay;
	private int mBgColor, mTxtColor;
	private TextView mPoints, mTvAmt;
    private EditText mEtInput;
    private SharedPreferences preferences;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBgColor = mActivity.getHomeTobBarBGColor();
		mTxtColor = mActivity.getHomeTobBarTextColor();
		// A space is appended so the amount text reads as the currency code, a space and the
		// amount.
		currencySymbol = WalletController.getCurrencyCode(mActivity) +" ";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frag_wallet_buy_point, container, false);
        initView();
		return rootView;
	}

	private void initView() {
		mBtnApply = (Button)rootView.findViewById(R.id.wallet_buy_btn);
		mBtnApply.setBackground(Utility.getGradientDrawableWithFixedSelector(mActivity.getHomeTobBarBGColor()));
		mBtnApply.setTextColor(mActivity.getHomeTobBarTextColor());

		mTvAmt = (TextView) rootView.findViewById(R.id.wallet_buy_amt);
		// Html.fromHtml turns an HTML-encoded currency code into plain characters before the
		// amount is appended.
		mTvAmt.setText(Html.fromHtml(currencySymbol).toString()+"0.00");

		mEtInput = (EditText) rootView.findViewById(R.id.wallet_buy_et);
		mEtInput.setHint(("Enter "+mActivity.getAppSetting().getWalletPointsLabel()+" TO BUY").toUpperCase());
		mEtInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!TextUtils.isEmpty(s)){
					// Price is points divided by the configured point-to-currency rate, rounded to
					// two decimals. For example, 250 points at rate "100" gives 2.5, and *100
					// gives 250, rounded to 250, then /100 gives 2.5. setScale keeps 2.5, and
					// amtToPay becomes "2.5", not "2.50".
					double price = Math.round(Float.parseFloat(	s.toString().trim())
							/ Float.parseFloat( mActivity.getAppSetting().getPointToCurrencyRate()) *100.0)/100.00;
					amtToPay = String.valueOf(new BigDecimal(price).setScale(2, RoundingMode.HALF_EVEN).doubleValue());
					mTvAmt.setText(Html.fromHtml(currencySymbol).toString()+amtToPay);
				}else{
					// Cleared input resets the display to 0.00, but amtToPay keeps its previous
					// value.
					mTvAmt.setText(Html.fromHtml(currencySymbol).toString()+"0.00");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});

		setInfoViews();
	}

	private void setInfoViews() {
		ImageView mLogo = (ImageView) rootView.findViewById(R.id.wallet_screen_header_icon);
		TextView mLabel = (TextView) rootView.findViewById(R.id.wallet_screen_header_label);
		mPoints = (TextView) rootView.findViewById(R.id.wallet_screen_header_pts);
		rootView.findViewById(R.id.wallet_points_header_bg).setBackgroundColor(mBgColor);

		mLogo.setImageResource(R.drawable.buy_points);

		// Shows the balance cached in WalletController; onResume and the sync receiver refresh it
		// later.
		mPoints.setText(""+WalletController.points);
		mLabel.setTextColor(mTxtColor);
		mPoints.setTextColor(mTxtColor);
	}

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wallet_buy_btn) {
            //do complete buying process here
            Utility.hideKeyBoard(mActivity);
            // The offline check runs before the input checks, so with no network the user sees
            // only the network message.
            if (!Utility.isOnline(mActivity)) {
                SnackBarUtil.createBigSnack(rootView, com.galnevel.core.R.string.msg_no_network);
                return;
            }

            // Declared final so the payment callbacks can add to the same map; success adds
            // points_purchased and failure adds message before each event is sent.
            final Map eventData = new HashMap();
            eventData.put("amount", amtToPay);
            SegmentAnalytics.getInstance(mActivity).sendTrackEventData("Points Wallet Purchase Attempted", eventData);

            String data = mEtInput.getText().toString().trim();
            if (TextUtils.isEmpty(data)) {
                SnackBarUtil.createSmallSnack(rootView, R.string.error_msg_no_amount);
                return;
            } else if (!TextUtils.isEmpty(data) && Float.valueOf(amtToPay) <= 0) {
                String msg = app.getString(R.string.error_msg_zero_points);
                SnackBarUtil.createSmallSnack(rootView, msg);
                return;
            }

            // The input is cleared before the payment screen opens, and the watcher then resets
            // the shown amount to 0.00.
            mEtInput.setText("");

            new WalletPaymentFragment(amtToPay, new sfCallback() {
                @Override
                public void onSuccess(Object object) {
                    String purchasedPoints = "";
                    String message = "";
                    try {
                        // The success payload is read as JSON with "points" and "description". A
                        // missing description falls back to the purchased-points string, while a
                        // parse failure leaves both values empty.
                        JSONObject data = new JSONObject(object.toString());
                        purchasedPoints = data.optString("points", "");
                        message = data.optString("description", app.getString(R.string.dialog_msg_points_purchased));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    eventData.put("points_purchased", purchasedPoints);
                    SegmentAnalytics.getInstance(mActivity).sendTrackEventData("Points Wallet Purchase Success ", eventData);

                    // Sends "sync_points" so this fragment's receiver, if registered, asks
                    // WalletController for updated points.
                    LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("sync_points"));
                    new WalletCodesPointsDialog(purchasedPoints, message, app.getString(R.string.btn_lbl_awesome), null, WalletCodesPointsDialog.DIALOG_TYPE.BUY_POINTS, true).show(mActivity.getFragmentManager(), "buy_dialog");
                }

                @Override
                public void onFailure(Object object) {
                    // The failure object's text is shown to the user and also stored in the
                    // analytics event.
                    SnackBarUtil.createBigSnack(rootView, object.toString());
                    eventData.put("message", object.toString());
                    SegmentAnalytics.getInstance(mActivity).sendTrackEventData("Points Wallet Purchase Failed ", eventData);
                }
            }, "point", null).show(getChildFragmentManager(), "Wallet_at_web");
        }
    }

    @Override
	public void onResume() {
		super.onResume();
		mPoints.setText(""+WalletController.points);
		// The click listener is set here and cleared in onPause, so taps only reach onClick while
		// the fragment is resumed.
		mBtnApply.setOnClickListener(this);
	}

    private BroadcastReceiver updatePointsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // "sync_points_ok" only redraws the cached balance. Any other action, which the filter
            // limits to "sync_points", requests a points update.
            if (intent.getAction().equalsIgnoreCase("sync_points_ok"))
                mPoints.setText(""+WalletController.points);
            else
                WalletController.updatePoints(mActivity, null, true);
        }
    };

    @Override
    public void onStart() {
        // Both actions are registered together so one receiver handles both the refresh request
        // and its result.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("sync_points_ok");
        intentFilter.addAction("sync_points");
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(updatePointsReceiver, intentFilter);
        super.onStart();
    }

	@Override
	public void onStop() {
        // Unregistering here matches the registration in onStart, so the receiver never outlives
        // the started state.
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(updatePointsReceiver);
		super.onStop();
	}

	@Override
	public void onPause() {
		mBtnApply.setOnClickListener(null);
		super.onPause();
	}
}
