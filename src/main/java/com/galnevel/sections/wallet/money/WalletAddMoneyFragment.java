/*
 * Tops up a wallet balance in three ways. The user can enter or pick an amount and pay through an
 * online payment dialog, type a voucher code, or scan a QR code that holds one. onAttach stores
 * the host activity, onCreate reads the tab data from the arguments, onCreateView binds the views,
 * and onResume fills them from that data and attaches the listeners. Clicks go through onClick.
 * The scan path goes through the permissions dispatcher to a capture activity, and its result
 * comes back in onActivityResult and joins the typed-code path in validateAndApplyVoucher. The
 * isManualEntry flag is shared by the amount field's listeners and the quick-amount radio buttons,
 * so picking a preset does not uncheck itself.
 */
package com.galnevel.sections.wallet.money;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.util.AQUtility;
import com.customlibs.quick_response_code.CaptureActivity;
import com.galnevel.analytics.segmentIO.SegmentAnalytics;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.SnackBarUtil;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.wallet.add_points.WalletPaymentFragment;
import com.galnevel.sections.wallet.entity.walletmoney.WalletMoneyAppTabData;
import com.galnevel.sections.wallet.util.WalletCodesPointsDialog;
import com.galnevel.sections.wallet.util.WalletController;
import com.galnevel.storelogin.NotificationsListFragment;
import com.galnevel.storelogin.RetailNotificationsListFragment;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.Utility;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

/**
 * Works with WalletAddMoneyFragmentPermissionsDispatcher: the scan button calls the dispatcher,
 * which checks or requests camera and storage access before it invokes the NeedsPermission method
 * launchQRCode.
 */
@RuntimePermissions
public class WalletAddMoneyFragment extends BaseFragment implements View.OnClickListener, Keys {
    private static final String TAG = WalletAddMoneyFragment.class.getSimpleName();

    private HolderActivity holderActivity;
    private HomeTabData homeTabData;
    private WalletMoneyAppTabData tabData;
    private int textColor;
    private int bgColor;
    private DecimalFormat df;
    private boolean isLoaded;
    private boolean isMoneyVoucherCode = false;
    private String moneyIconUrl;

    private TextView mTvMoneyHeader;
    private TextView mTvWalletDesc;
    private TextView mTvMoneyCurrencyLabel, mTvMoneyCurrencyLabel2;
    private EditText mEtMoney;
    private EditText mEtMoneyCode;
    private AppCompatButton mBtnAddMoney, mBtnAddMoneyViaScan, mBtnPayAtStore;
    private AppCompatButton mBtnVerifyCode;
    private AppCompatRadioButton mRbMoney1, mRbMoney2, mRbMoney3;
    private String currencySymbol;
    /**
     * True while the amount text comes from the user's typing. A quick-amount radio sets it to
     * false before writing the field, so the TextWatcher does not clear the radio that just filled
     * it. Any touch on the field sets it back to true.
     */
    private boolean isManualEntry = true;
    private String btnLabel = "";
    private SharedPreferences prefs;

    public WalletAddMoneyFragment() {

    }

    @Override
    public void onAttach(Context context) {
        // The cast requires the host to be a HolderActivity, otherwise it throws
        // ClassCastException. It is stored before onCreate runs, which reads the top bar colours
        // from it.
        this.holderActivity = (HolderActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Always formats with two decimals and at least one integer digit. For example, 12.5
        // becomes "12.50" and .5 becomes "0.50".
        df = new DecimalFormat("#0.00");
        bgColor = holderActivity.getHomeTobBarBGColor();
        textColor = holderActivity.getHomeTobBarTextColor();

        Bundle bundle = getArguments();
        // Without arguments, tabData stays null, and onResume then skips updateViews, so the views
        // keep their layout defaults.
        if (bundle != null) {
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
            tabData = bundle.getParcelable("BUNDLE_TAB_DATA");
        }

        Utility.enableWindowResizing(mActivity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without a parent and not attached. initView must bind the fields
        // here, before onResume's updateViews writes to them.
        rootView = inflater.inflate(R.layout.fragment_wallet_add_money, null, false);
        initView();
        setupNotificationIcon();
        return rootView;
    }

    private void initView() {
        // The red-tinted close icon becomes the right-hand compound drawable of the code field.
        // The touch listener in updateViews finds taps on it through getCompoundDrawables()[2].
        Drawable drawable = Utility.reColorIt(ContextCompat.getDrawable(holderActivity, R.drawable.ic_close_white_24dp), ContextCompat.getColor(holderActivity, com.galnevel.core.R.color.red));
        mTvMoneyHeader = (TextView) rootView.findViewById(R.id.wallet_st_money_header);
        mTvMoneyCurrencyLabel = (TextView) rootView.findViewById(R.id.wallet_st_money_cur_lbl);
        mTvMoneyCurrencyLabel2 = (TextView) rootView.findViewById(R.id.wallet_st_money_cur_lbl2);
        mTvWalletDesc = (TextView) rootView.findViewById(R.id.wallet_st_money_desc);
        mEtMoney = (EditText) rootView.findViewById(R.id.wallet_st_money_value_et);
        mEtMoneyCode = (EditText) rootView.findViewById(R.id.wallet_st_money_code_et);
        mEtMoneyCode.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        mBtnAddMoney = (AppCompatButton) rootView.findViewById(R.id.wallet_st_money_btn_add);
        mBtnAddMoneyViaScan = (AppCompatButton) rootView.findViewById(R.id.wallet_st_money_btn_add_via_scan);
        mBtnPayAtStore = (AppCompatButton) rootView.findViewById(R.id.wallet_st_money_btn_pay_at_store);
        mBtnVerifyCode = (AppCompatButton) rootView.findViewById(R.id.wallet_st_money_btn_validate);
        mRbMoney1 = (AppCompatRadioButton) rootView.findViewById(R.id.wallet_st_money_rb1);
        mRbMoney2 = (AppCompatRadioButton) rootView.findViewById(R.id.wallet_st_money_rb2);
        mRbMoney3 = (AppCompatRadioButton) rootView.findViewById(R.id.wallet_st_money_rb3);
    }

    /**
     * Setup Notifications icon
     */
    private void setupNotificationIcon() {
        ImageView notificationIcon = new ImageView(mActivity);
        notificationIcon.setImageResource(com.galnevel.core.R.drawable.ic_notifications_small);
        notificationIcon.setAdjustViewBounds(true);
        // The icon is a fixed 32dp square, converted to pixels for the current screen density,
        // with a selector background for press feedback.
        notificationIcon.setLayoutParams(new ViewGroup.LayoutParams(AQUtility.dip2pixel(mActivity, 32), AQUtility.dip2pixel(mActivity, 32)));
        notificationIcon.setBackground(ContextCompat.getDrawable(mActivity, com.galnevel.core.R.drawable.normal_selector));

        notificationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNotifications();
            }
        });

        mActivity.layoutHelper.addNewTopRightButton(notificationIcon);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so the views are refilled from the current tabData every time the
        // screen returns to the foreground.
        if (tabData != null) {
            updateViews();
        }
    }

    private void updateViews() {
        moneyIconUrl = tabData.getLogo();

        // The currency symbol may be HTML-encoded, and fromHtml turns it into plain text. The
        // overload with a mode flag exists only from API 24 (N), so older devices use the
        // single-argument form.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            currencySymbol = Html.fromHtml(tabData.getCurrency().getSymbol(), Html.FROM_HTML_MODE_LEGACY).toString();
        } else {
            currencySymbol = Html.fromHtml(tabData.getCurrency().getSymbol()).toString();
        }

        mTvMoneyHeader.setText(mActivity.getString(R.string.label_money_add_balance,tabData.getSectionLabel()));
        mBtnAddMoney.setText("Pay Online");
        mBtnAddMoneyViaScan.setText("Scan QR Code");
        mTvWalletDesc.setText(tabData.getSectionDescription());
        // Assumes the tab data has at least one quick-money tag. For example, symbol "$" and first
        // tag "10" give the hint "$10".
        mEtMoney.setHint(currencySymbol + tabData.getQuickMoneyTags().get(0));
        // Places the cursor after any text already in the field.
        int pos = mEtMoney.getText().length();
        mEtMoney.setSelection(pos, pos);
        mTvMoneyCurrencyLabel.setText(tabData.getCurrency().getCode());
        mTvMoneyCurrencyLabel2.setText(tabData.getCurrency().getCode());

        // The radio labels are written only when there are exactly three tags. With any other
        // count, the buttons keep their layout text.
        if (tabData.getQuickMoneyTags().size() == 3) {
            mRbMoney1.setText(mActivity.getString(com.galnevel.core.R.string.label_formatter_2_places, "+", tabData.getQuickMoneyTags().get(0)));
            mRbMoney2.setText(mActivity.getString(com.galnevel.core.R.string.label_formatter_2_places, "+", tabData.getQuickMoneyTags().get(1)));
            mRbMoney3.setText(mActivity.getString(com.galnevel.core.R.string.label_formatter_2_places, "+", tabData.getQuickMoneyTags().get(2)));
        }

        mEtMoneyCode.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Counts an ACTION_UP as a tap on the close icon when x is at or beyond width
                    // minus right padding minus icon width. For example, with width 300, padding
                    // 16 and icon 48, any x of 236 or more clears the field. Returning true
                    // consumes the event, so the cursor does not move.
                    if (event.getX() >= (mEtMoneyCode.getWidth() - mEtMoneyCode.getPaddingRight() - mEtMoneyCode.getCompoundDrawables()[2].getBounds().width())) {
                        mEtMoneyCode.setText("");
                        return true;
                    }
                }
                return false;
            }
        });

        mEtMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only manual typing unchecks the presets. Text set by a radio button leaves the
                // checked one alone.
                if (isManualEntry) {
                    mRbMoney1.setChecked(false);
                    mRbMoney2.setChecked(false);
                    mRbMoney3.setChecked(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEtMoney.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the touch still reaches the EditText for normal focus and
                // editing.
                isManualEntry = true;
                return false;
            }
        });

        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // Cleared before setText, because setText fires onTextChanged, which would
                // otherwise uncheck the button being selected.
                isManualEntry = false;
                if (isChecked) {
                    button.setTextColor(ContextCompat.getColor(holderActivity, R.color.white));
                    // substring(1) drops the first character of the label, which assumes the label
                    // starts with the one-character prefix passed in updateViews. For example,
                    // "+50" puts "50" in the amount field.
                    mEtMoney.setText(button.getText().toString().substring(1));
                    int pos = mEtMoney.getText().length();
                    mEtMoney.setSelection(pos, pos);
                } else
                    button.setTextColor(ContextCompat.getColor(holderActivity, com.galnevel.core.R.color.secondary_text));
            }
        };

        mRbMoney1.setOnCheckedChangeListener(listener);
        mRbMoney2.setOnCheckedChangeListener(listener);
        mRbMoney3.setOnCheckedChangeListener(listener);
        mBtnAddMoney.setOnClickListener(this);
        mBtnAddMoneyViaScan.setOnClickListener(this);
        mBtnVerifyCode.setOnClickListener(this);
        mBtnPayAtStore.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wallet_st_money_btn_add:
                // Needs non-empty text that WalletController.parseAmount reads as positive. "0" or
                // "0.00" shows the zero-amount error instead. The amount is trimmed before it
                // reaches the payment dialog.
                if (mEtMoney.getText().length() > 0 && WalletController.parseAmount(mEtMoney.getText().toString()) > 0) {
                    openPaymentView(mEtMoney.getText().toString().trim(), "money");
                } else {
                    ToastUtil.showSmallToast(mActivity, mActivity.getString(R.string.error_msg_zero_points));
                }
                break;
            case R.id.wallet_st_money_btn_add_via_scan:
                WalletAddMoneyFragmentPermissionsDispatcher.launchQRCodeWithCheck(this);
                break;
            case R.id.wallet_st_money_btn_pay_at_store:
                // Only shows an information dialog built from the wallet money label in the app
                // settings. No request is sent.
                Utility.showDialog(mActivity, getString(R.string.label_pay_at_store), getString(R.string.message_pay_at_store, mActivity.dataHelper.getmMobAppSettingDataModel().getWalletMoneyLabel()));
                break;
            case R.id.wallet_st_money_btn_validate:
                String promoCode = mEtMoneyCode.getText().toString();
                // The field is cleared before validation, so it ends up empty whether or not the
                // code is accepted.
                mEtMoneyCode.setText("");
                validateAndApplyVoucher(false, promoCode);
                break;
        }
    }

    /**
     * Open payment dialog to complete payment
     */
    private void openPaymentView(final String amount, String requestType) {

        // The same map goes with the attempt event and with the success or failure event. On
        // failure a "message" entry is added, so all three events share the amount.
        final Map<String, Object> segmentData = new HashMap<String, Object>();
        segmentData.put("amount", amount);
        SegmentAnalytics.getInstance(mActivity).sendTrackEventData("Add Money Via Gateway Attempted", segmentData);

        // The payment flow runs in a WalletPaymentFragment dialog shown through the child fragment
        // manager. Its callback reports either a JSON result or an error text.
        WalletPaymentFragment fragment = new WalletPaymentFragment(amount, new sfCallback() {

            @Override
            public void onSuccess(Object result) {
                String receivedAmount = "";
                String responseDesc = "";
                try {
                    // If the result is not valid JSON, receivedAmount and responseDesc stay empty
                    // and no success event is sent. The dialog below is still shown.
                    JSONObject responseData = new JSONObject(result.toString());
                    Log.i(TAG, "onSuccess: " + responseData);
                    receivedAmount = responseData.optString("amount", "");
                    // When the response has no "description", the generic purchase message is
                    // used.
                    responseDesc = responseData.optString("description", app.getString(R.string.dialog_msg_points_purchased));
                    SegmentAnalytics.getInstance(mActivity).sendTrackEventData("Add Money Via Gateway Success", segmentData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                WalletCodesPointsDialog dialogSuccess = new WalletCodesPointsDialog(receivedAmount, responseDesc, mActivity.getString(R.string.btn_lbl_done), new sfCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        // The "sync_points" broadcast goes out only from the success dialog's
                        // onSuccess. Its onFailure does nothing.
                        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent().setAction("sync_points"));
                    }

                    @Override
                    public void onFailure(Object result) {

                    }
                }, WalletCodesPointsDialog.DIALOG_TYPE.ADD_MONEY, false);
                dialogSuccess.show(mActivity.getFragmentManager(), "promo_dialog");
            }

            @Override
            public void onFailure(Object result) {
                // The error text goes to both the snackbar and the failure event.
                SnackBarUtil.createBigSnack(mActivity.findViewById(android.R.id.content), result.toString());
                segmentData.put("message", result.toString());
                SegmentAnalytics.getInstance(mActivity).sendTrackEventData("Add Money Via Gateway Failed", segmentData);
            }
        }, requestType, null);
        fragment.show(getChildFragmentManager(), "Wallet_at_web");
    }

    /**
     * Verify if entered code is correct
     *
     * @param promoCode entered by user
     */
    private void validateAndApplyVoucher(boolean isScanned, String promoCode) {
        // After trimming, only codes longer than five characters are sent. For example, "ABC12"
        // shows the invalid-code message and "ABC123" is posted. The attempt event is sent before
        // this length check, so rejected lengths are tracked too.
        promoCode = promoCode.trim();
        final Map<String, Object> segmentData = new HashMap<String, Object>();
        segmentData.put("voucher_code", promoCode);
        SegmentAnalytics.getInstance(mActivity).sendTrackEventData("Add Money Via Code Attempted", segmentData);

        if (promoCode.length() > 5) {
            ExtraRequestData postParams = new ExtraRequestData();
            postParams.addParam("mobapp_id", app.getAppId())
                    .addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity))
                    .addParam("fan_id", mActivity.getCurrentFanID())
                    .addParam("code", promoCode)
                    .addParam("receiver_device_id", Utility.getUniqueIdentifierOfDevice(mActivity));

            // Only the QR path marks the code as scanned. Typed codes leave the parameter out.
            if (isScanned)
                postParams.addParam("is_scanned", "1");

            postParams.addParam("request_type", "money");
            // Asks for the response as JSON, which the callback parses from result.toString().
            postParams.setResultType(ExtraRequestData.ResultType.JSON);

            app.doPOST(mActivity, "https://api.rewards-service.example/v1/rewards/validate_redeem_code.json", new sfCallback() {

                @Override
                public void onSuccess(Object result) {
                    try {
                        String response = result.toString();

                        //Get result object
                        JSONObject resultObj = new JSONObject(response).optJSONObject("result");
                        // A response without a "result" object is treated like a network error,
                        // but the points are still refreshed.
                        if (resultObj != null) {
                            // Compares the status as the string "1". Any other value, or a missing
                            // one, goes to the failure branch.
                            if (resultObj.optString("status").equals("1")) {
                                String points = resultObj.optString("points", "");
                                String money = resultObj.optString("money", "");

                                // When the response has neither points nor money, the method
                                // returns without a dialog, an analytics event or a points
                                // refresh.
                                if (points.isEmpty() && money.isEmpty())
                                    return;

                                //Get dialog which will show success/failure response of promo code
                                WalletCodesPointsDialog.DIALOG_TYPE type = WalletCodesPointsDialog.DIALOG_TYPE.PROMO_CODE;
                                // Points take priority. Money is shown only when points are empty:
                                // for example, points "" and money "25" give a PROMO_MONEY dialog
                                // that shows "25".
                                if (points.isEmpty()) {
                                    type = WalletCodesPointsDialog.DIALOG_TYPE.PROMO_MONEY;
                                    points = money;
                                }

                                WalletCodesPointsDialog dialogSuccess = new WalletCodesPointsDialog(points, resultObj.optString("message"), mActivity.getString(R.string.btn_lbl_awesome), new sfCallback() {
                                    @Override
                                    public void onSuccess(Object result) {
                                        // Both dialog outcomes resync balances and refresh points.
                                        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent().setAction("sync_points"));
                                        WalletController.updatePoints(mActivity, null, false);
                                    }

                                    @Override
                                    public void onFailure(Object result) {
                                        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent().setAction("sync_points"));
                                        WalletController.updatePoints(mActivity, null, false);
                                    }
                                }, type, true);
                                dialogSuccess.show(mActivity.getFragmentManager(), "promo_dialog");
                                SegmentAnalytics.getInstance(mActivity).sendTrackEventData("Add Money Via Code Success", segmentData);
                            } else {
                                // On a rejected code, the server's message is shown and logged,
                                // and the points are refreshed anyway.
                                SnackBarUtil.createBigSnack(mActivity.findViewById(android.R.id.content), resultObj.optString("message"));
                                WalletController.updatePoints(mActivity, null, false);
                                segmentData.put("message", resultObj.optString("message"));
                                SegmentAnalytics.getInstance(mActivity).sendTrackEventData("Add Money Via Code Failed", segmentData);
                            }
                        } else {
                            SnackBarUtil.createSmallSnack(mActivity.findViewById(android.R.id.content), R.string.network_msg_error);
                            WalletController.updatePoints(mActivity, null, false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Object result) {
                    // A transport failure shows only the generic network message, with no points
                    // refresh and no analytics event.
                    SnackBarUtil.createSmallSnack(mActivity.findViewById(android.R.id.content), mActivity.getString(R.string.network_msg_error));
                }
            }, postParams);
        } else if (!promoCode.isEmpty())
            SnackBarUtil.createSmallSnack(mActivity.findViewById(android.R.id.content), R.string.msg_error_promo_invalid);
        else
            SnackBarUtil.createSmallSnack(mActivity.findViewById(android.R.id.content), R.string.msg_error_empty_promo);
    }

    @Override
    public void updateActivityView() {
        super.updateActivityView();
        mActivity.layoutHelper.hideMenu();
        mActivity.layoutHelper.showBackButton();
        // The login button is shown 300 ms later through the root view's message queue, after the
        // menu and back button have been set.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mActivity.layoutHelper.showLoginButton();
            }
        }, 300);

    }

    @Override
    protected void updateTopBarImageAndTitleVisibility() {
        super.updateTopBarImageAndTitleVisibility();
        // Show topbar title
        mActivity.layoutHelper.showTopBarTitle();
    }

    /**
     * Public method to get rounded off value of entry amount
     *
     * @param value to be manipulated
     * @return rounded value
     */
    public String getRoundedAmount(String value) {
        try {
            // Returns "0.00" for an empty string and two-decimal text for a number, so "3" gives
            // "3.00". Text that is not a number is returned unchanged, because the exception is
            // caught.
            if (value.isEmpty()) return "0.00";

            double valueInDouble = Double.parseDouble(value);
            return df.format(valueInDouble);

        } catch (Exception e) {
            return value;
        }
    }


    /**
     * Open notifications list
     */
    private void openNotifications() {

        // The message carries an action code and a bundle naming the fragment to open.
        // mActivity.mHandler performs the navigation.
        Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        Bundle bundle = new Bundle();

        HomeTabData notificationsTabData = null;
        try {
            // A clone is renamed to "Notifications" so that this fragment's own homeTabData keeps
            // its name.
            notificationsTabData = homeTabData.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        notificationsTabData.setTab_custom_name("Notifications");

        // Retail aggregator apps get the retail notifications list, and all others get the
        // standard one.
        if (mActivity.app.isRetailAggregatorCategory()) {
            bundle.putString("PROPERTY_FRAGMENT_NAME", RetailNotificationsListFragment.class.getName());
        } else {
            bundle.putString("PROPERTY_FRAGMENT_NAME", NotificationsListFragment.class.getName());
        }
        bundle.putParcelable("HOME_TAB_DATA", notificationsTabData);
        bundle.putInt("filter_value", 4);
        bundle.putBoolean("DOADD", true);
        msg.obj = bundle;
        mActivity.mHandler.sendMessage(msg);
    }


    /**
     * This method would execute if camera & storage permissions are given
     */
    @NeedsPermission({android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void launchQRCode() {
        // Devices without a camera get an error snackbar instead of the scanner.
        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Intent intent = new Intent(getActivity(), CaptureActivity.class);
            // Started from the parent fragment with request code 1, which is the code
            // onActivityResult here checks.
            getParentFragment().startActivityForResult(intent, 1);
        } else
            SnackBarUtil.createBigSnack(mActivity.findViewById(android.R.id.content), mActivity.getString(R.string.error_hardware_camera));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the grant results to the dispatcher, which launches the scanner only for its own
        // request code and only when every permission was granted.
        WalletAddMoneyFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to request 1 with RESULT_OK, so a cancelled scan does nothing. The decoded
        // text arrives in the "result" extra.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String promoCode = data.getStringExtra("result");
            // When the device is offline, the scanned code is dropped after the no-network message
            // and is not validated.
            if (Utility.isOnline(getActivity())) {
                Log.d(TAG, "onActivityResult: code scanned");
                validateAndApplyVoucher(true, promoCode);
            } else
                SnackBarUtil.createBigSnack(mActivity.findViewById(android.R.id.content), mActivity.getString(com.galnevel.core.R.string.msg_no_network));
        }
    }
}
