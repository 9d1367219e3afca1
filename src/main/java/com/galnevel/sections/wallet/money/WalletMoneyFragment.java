/*
 * Runs a wallet money screen that loads its section settings, shows the current money balance and
 * lets the user add money either through a payment dialog or by redeeming a voucher code. On first
 * resume the section data is fetched; a valid result fills the views in updateViews, and
 * updateViews also attaches the input listeners and requests the balance. The isLoaded and tabData
 * fields decide whether a later resume only refreshes the views or fetches the section data again.
 * The isManualEntry flag links the amount field and the three quick-amount radio buttons, and
 * isMoneyVoucherCode decides what the add button does. Between onStart and onStop a local
 * broadcast receiver refreshes the balance, and while the section asks for a QR code a timer
 * redraws it every minute.
 */
package com.galnevel.sections.wallet.money;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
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
import android.widget.ViewFlipper;

import com.androidquery.util.AQUtility;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.analytics.segmentIO.SegmentAnalytics;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.client.helper.HolderDataHelper;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.SnackBarUtil;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.vip.VIPController;
import com.galnevel.sections.wallet.add_points.WalletPaymentFragment;
import com.galnevel.sections.wallet.entity.walletmoney.WalletMoneyAppTabData;
import com.galnevel.sections.wallet.util.WalletCodesPointsDialog;
import com.galnevel.sections.wallet.util.WalletController;
import com.galnevel.storelogin.NotificationsListFragment;
import com.galnevel.storelogin.RetailNotificationsListFragment;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.Utility;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletMoneyFragment extends BaseFragment
        implements View.OnClickListener, Keys {
    private static final String TAG = WalletMoneyFragment.class.getSimpleName();
    /**
     * Top-bar colours read from the holder activity in onCreate and applied to the header views in
     * setTheme.
     */
    private int bgColor, textColor;
    private EditText mEtMoney, mEtMoneyCode;
    private ViewFlipper mFlipperMoney;
    /**
     * Created in onCreate with pattern "#0.00", so getRoundedAmount always gives two decimals and
     * at least one integer digit.
     */
    private DecimalFormat df;
    /**
     * True while the flipper shows the voucher code field; onClick reads it to choose between
     * validating a code and opening the payment view.
     */
    private boolean isMoneyVoucherCode = false;
    /**
     * Cleared while a radio button writes its amount into mEtMoney, so the text watcher leaves
     * that radio checked; a touch on the field sets it back to true.
     */
    private boolean isManualEntry = true;
    private AppCompatRadioButton mRbMoney1, mRbMoney2, mRbMoney3;
    private AppCompatButton mBtnAddMoney;
    private TextView mTvMoney;
    private ImageView mImvWalletMoneyIcon;
    private TextView mTvMoneyCurrencyLabel, mTvMoneyBalanceLabel, mTvMoneyCodeLabel, mTvWalletDesc, mTvMoneyHeader;
    /**
     * Created in updateViews only when isTimerRunning is false; onStop cancels it and clears the
     * flag so the next updateViews builds a fresh Timer, since a cancelled java.util.Timer cannot
     * schedule again.
     */
    private Timer barcodeRefreshTimer = null;
    private boolean isTimerRunning;
    /**
     * 60,000 ms, so the QR image is redrawn once a minute.
     */
    private static int REFRESH_INTERVAL = 1000 * 60;

    private HolderActivity holderActivity;

    /**
     * Set only after a section fetch that returns exactly three quick amounts; until then every
     * onResume fetches again.
     */
    private boolean isLoaded;
    private WalletMoneyAppTabData tabData;
    private HomeTabData homeTabData;

    private String currencySymbol;
    /**
     * Add-button text built in updateViews; the clear-icon handler restores it when the user
     * leaves code entry.
     */
    private String btnLabel = "";
    private String moneyIconUrl;
    private HolderDataHelper helper;

    private SharedPreferences prefs;

    @Override
    public void onAttach(Context context) {
        // The cast runs before super.onAttach, so the host must be a HolderActivity or attach
        // fails with a ClassCastException.
        holderActivity = (HolderActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must exist before any balance response arrives, because getRoundedAmount formats with
        // it.
        df = new DecimalFormat("#0.00");

        bgColor = holderActivity.getHomeTobBarBGColor();
        textColor = holderActivity.getHomeTobBarTextColor();
        helper = new HolderDataHelper(holderActivity);

        // The arguments carry the HOME_TAB_DATA entry; its id selects the section in
        // fetchVipSectionData, and openNotifications clones it.
        Bundle bundle = getArguments();

        if (bundle != null) {
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
        }

        Utility.enableWindowResizing(mActivity);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run before setTheme and setupNotificationIcon, because setTheme colours
        // the views that initView looks up.
        rootView = inflater.inflate(R.layout.fragment_wallet_money, null, false);
        initView();
        setTheme();
        setupNotificationIcon();

        return rootView;
    }

    private void initView() {


        // Red-tinted close icon placed as the right-hand compound drawable of the code field; the
        // touch handler in updateViews reads index 2 of getCompoundDrawables to detect taps on it.
        Drawable clearButton = Utility.reColorIt(ContextCompat.getDrawable(holderActivity, R.drawable.ic_close_white_24dp), ContextCompat.getColor(holderActivity, com.galnevel.core.R.color.red));

        mTvMoneyHeader = (TextView) rootView.findViewById(R.id.wallet_st_money_header);
        mTvMoneyCurrencyLabel = (TextView) rootView.findViewById(R.id.wallet_st_money_cur_lbl);
        mTvMoneyBalanceLabel = (TextView) rootView.findViewById(R.id.wallet_st_money_label);
        mTvWalletDesc = (TextView) rootView.findViewById(R.id.wallet_st_money_desc);
        mTvMoney = (TextView) rootView.findViewById(R.id.wallet_st_money_value);
        mFlipperMoney = (ViewFlipper) rootView.findViewById(R.id.wallet_st_money_flipper);
        mTvMoneyCodeLabel = (TextView) rootView.findViewById(R.id.wallet_st_money_code_label);
        // OR-ing the flag keeps the label's existing paint flags and adds an underline, so the
        // label looks like a link.
        mTvMoneyCodeLabel.setPaintFlags(mTvMoneyCodeLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mTvMoneyCodeLabel.setOnClickListener(this);
        mEtMoney = (EditText) rootView.findViewById(R.id.wallet_st_money_value_et);
        mEtMoneyCode = (EditText) rootView.findViewById(R.id.wallet_st_money_code_et);
        mEtMoneyCode.setCompoundDrawablesWithIntrinsicBounds(null, null, clearButton, null);
        mBtnAddMoney = (AppCompatButton) rootView.findViewById(R.id.wallet_st_money_btn_add);
        mRbMoney1 = (AppCompatRadioButton) rootView.findViewById(R.id.wallet_st_money_rb1);
        mRbMoney2 = (AppCompatRadioButton) rootView.findViewById(R.id.wallet_st_money_rb2);
        mRbMoney3 = (AppCompatRadioButton) rootView.findViewById(R.id.wallet_st_money_rb3);
        mImvWalletMoneyIcon = (ImageView) rootView.findViewById(R.id.wallet_st_money_logo);
    }

    private void setTheme() {

        mTvMoneyCodeLabel.setTextColor(ContextCompat.getColor(holderActivity, R.color.hyperlink_color));
        mTvMoney.setTextColor(textColor);
        ((TextView) rootView.findViewById(R.id.wallet_st_money_label)).setTextColor(textColor);
        ((TextView) rootView.findViewById(R.id.wallet_st_money_qr_label)).setTextColor(textColor);
        rootView.findViewById(R.id.wallet_st_money_top_view).setBackgroundColor(bgColor);
    }

    /**
     * Builds a 32dp bell button in code and adds it to the activity's top bar; tapping it opens
     * the notifications list through openNotifications.
     */
    private void setupNotificationIcon() {
        ImageView mImvNotification = new ImageView(mActivity);
        mImvNotification.setImageResource(com.galnevel.core.R.drawable.ic_notifications_small);
        mImvNotification.setAdjustViewBounds(true);
        // dip2pixel converts 32dp to pixels for the current screen density, so the button has the
        // same physical size on all devices.
        mImvNotification.setLayoutParams(new ViewGroup.LayoutParams(AQUtility.dip2pixel(mActivity, 32), AQUtility.dip2pixel(mActivity, 32)));
        mImvNotification.setBackground(ContextCompat.getDrawable(mActivity, com.galnevel.core.R.drawable.normal_selector));

        mImvNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNotifications();
            }
        });
        mActivity.layoutHelper.addNewTopRightButton(mImvNotification);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once loaded, tabData is reused: the views are refilled and the balance requested again.
        // Otherwise the fetch runs, and its success path calls updateViews itself.
        if (isLoaded && tabData != null) {
            updateViews();
            getPointsDetails();
        } else
            fetchVipSectionData();
    }

    private void fetchVipSectionData() {

        VIPController.getSectionData(mActivity, homeTabData.get_id(), new sfCallback() {
            @Override
            public void onSuccess(Object success) {
                tabData = (WalletMoneyAppTabData) success;
                // Exactly three quick amounts are required because there are three radio buttons;
                // any other count shows an error, leaves the screen and keeps isLoaded false.
                if (tabData.getQuickMoneyTags().size() != 3) {
                    SnackBarUtil.createBigSnack(rootView, R.string.msg_error_fetching_failed);
                    mActivity.onBackPressed();
                } else {
                    updateViews();
                    isLoaded = true;
                    Log.d(TAG, "onSuccess: " + success);
                }
            }

            @Override
            public void onFailure(Object failure) {
                // isLoaded stays false here, so the next onResume tries the fetch again.
                SnackBarUtil.createBigSnack(rootView, R.string.msg_error_fetching_failed);
            }
        }, AppConstants.SECTION_CODE_WALLET_MONEY);
    }

    private void updateViews() {
        moneyIconUrl = tabData.getLogo();
        // The currency symbol may arrive as HTML, and fromHtml turns an entity such as &amp; into
        // its character. The mode flag is only available from API 24, so older devices use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            currencySymbol = Html.fromHtml(tabData.getCurrency().getSymbol(), Html.FROM_HTML_MODE_LEGACY).toString();
        else {
            currencySymbol = Html.fromHtml(tabData.getCurrency().getSymbol()).toString();
        }
        mTvMoneyBalanceLabel.setText(getString(R.string.label_money_balance, tabData.getSectionLabel()));
        mTvMoneyHeader.setText(getString(R.string.label_money_add_balance, tabData.getSectionLabel()));
        // label_formatter_2_places takes two values, here "Add" and the section label, to build
        // the button text.
        btnLabel = getString(com.galnevel.core.R.string.label_formatter_2_places, "Add", tabData.getSectionLabel());
        mBtnAddMoney.setText(btnLabel);
        mTvWalletDesc.setText(tabData.getSectionDescription());
        // The hint shows the first quick amount with its symbol, for example "$" and "10" give
        // "$10".
        mEtMoney.setHint(currencySymbol + tabData.getQuickMoneyTags().get(0));
        mTvMoneyCurrencyLabel.setText(tabData.getCurrency().getCode());
        if (tabData.getQuickMoneyTags().size() == 3) {
            // The checked-change listener later drops the first character of this text, so the
            // label must begin with the one-character "+" prefix.
            mRbMoney1.setText(getString(com.galnevel.core.R.string.label_formatter_2_places, "+", tabData.getQuickMoneyTags().get(0)));
            mRbMoney2.setText(getString(com.galnevel.core.R.string.label_formatter_2_places, "+", tabData.getQuickMoneyTags().get(1)));
            mRbMoney3.setText(getString(com.galnevel.core.R.string.label_formatter_2_places, "+", tabData.getQuickMoneyTags().get(2)));
        }

        if (tabData.getShowQr()) {
            // The fan id is read once and captured as final so the timer task can use it on every
            // tick.
            final String fanId = UserController.getInstance(mActivity).getFanModel(mActivity).getFanId();
            // The flag stops a second timer from starting when updateViews runs again on a later
            // resume.
            if (!isTimerRunning) {
                isTimerRunning = true;
                barcodeRefreshTimer = new Timer("refreshTimer");
                // First run at delay 0, then one run every REFRESH_INTERVAL. TimerTask runs on the
                // timer's own thread, so the bitmap is drawn through runOnUiThread.
                barcodeRefreshTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UserController.getInstance(mActivity).setUserQrCodeBitmap(mActivity, mImvWalletMoneyIcon, 300, fanId, app.getAppId());
                            }
                        });

                    }
                }, 0, REFRESH_INTERVAL);
            }
            rootView.findViewById(R.id.wallet_st_money_qr_label).setVisibility(View.VISIBLE);
        } else {
            // Without a QR code the section logo loads at 300x300, is cached on disk, and falls
            // back to a bundled drawable if loading fails.
            Glide.with(this)
                    .load(moneyIconUrl).apply(new RequestOptions().override(300, 300).error(R.drawable.brew_bucks_android).diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(mImvWalletMoneyIcon);
            rootView.findViewById(R.id.wallet_st_money_qr_label).setVisibility(View.GONE);
        }
        mEtMoneyCode.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // tap on the clear icon at the right edge leaves code entry
                    if (event.getX() >= (mEtMoneyCode.getWidth() - mEtMoneyCode.getCompoundDrawables()[2].getBounds().width())) {
                        mEtMoneyCode.setText("");
                        mEtMoneyCode.setEnabled(false);
                        mEtMoneyCode.clearFocus();
                        mFlipperMoney.setDisplayedChild(0);
                        isMoneyVoucherCode = false;
                        mBtnAddMoney.setText(btnLabel);
                        return true;
                    }
                }
                // Other touches return false, so normal editing and cursor placement go on.
                return false;
            }
        });
        mEtMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only typed edits uncheck the radios; the radio listener clears isManualEntry
                // before its own setText, so the chosen button stays checked.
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
                // Returns false so the EditText still handles the touch; the only effect is
                // marking the next edits as typed.
                isManualEntry = true;
                return false;
            }
        });

        // One listener serves all three radio buttons, and buttonView tells which one changed.
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Cleared before setText so the text watcher sees a programmatic change and leaves
                // the radio checked.
                isManualEntry = false;
                if (isChecked) {
                    buttonView.setTextColor(ContextCompat.getColor(holderActivity, R.color.white));
                    // substring(1) drops the "+" prefix, so "+10" puts "10" in the amount field.
                    mEtMoney.setText(buttonView.getText().toString().substring(1));
                } else {
                    buttonView.setTextColor(ContextCompat.getColor(holderActivity, com.galnevel.core.R.color.secondary_text));
                }
            }
        };

        mRbMoney1.setOnCheckedChangeListener(listener);
        mRbMoney2.setOnCheckedChangeListener(listener);
        mRbMoney3.setOnCheckedChangeListener(listener);

        mBtnAddMoney.setOnClickListener(this);

        // The balance is requested each time the views are filled, so it is refreshed on every
        // later resume too.
        getPointsDetails();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Switches to code entry: shows flipper child 1, enables the code field and relabels
            // the add button as validate.
            case R.id.wallet_st_money_code_label:
                isMoneyVoucherCode = true;
                mFlipperMoney.setDisplayedChild(1);
                mEtMoneyCode.setEnabled(true);
                mBtnAddMoney.setText(R.string.btn_label_validate_code);
                break;

            case R.id.wallet_st_money_btn_add:
                // In code mode the voucher is always sent as a money request, because true maps to
                // request_type "money".
                if (isMoneyVoucherCode)
                    validateAndApplyVoucher(true);
                else if (mEtMoney.getText().length() > 0 && WalletController.parseAmount(mEtMoney.getText().toString()) >  0) {
                    openPaymentView(mEtMoney.getText().toString().trim(),"money");
                } else {
                    ToastUtil.showSmallToast(mActivity, getString(R.string.error_msg_zero_points));
                }
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Saves the trimmed amount and the "money" request type under these keys before the base
        // class writes its own state.
        outState.putString("amtToPay",mEtMoney.getText().toString().trim());
        outState.putString("requestType","money");

        super.onSaveInstanceState(outState);
    }

    private void openPaymentView(String amount, String requestType) {

        // The map is shared by the attempt, success and failure events; the failure path adds a
        // "message" entry to it.
        final Map<String, String> data = new HashMap<>();
        data.put("amount", amount);

        SegmentAnalytics.getInstance(mActivity).sendTrackEventData("Add Money Via Gateway Attempted", data);

        // The payment dialog is built with the amount, a result callback, the request type and a
        // null last argument.
        WalletPaymentFragment fragment = new WalletPaymentFragment(amount, new sfCallback() {
            @Override
            public void onSuccess(Object success) {

                String receivedAmount = "";
                String message = "";

                // If the payment result is not valid JSON, receivedAmount and message stay empty
                // and the dialog below still shows.
                try {
                    JSONObject jsonObject = new JSONObject(success.toString());

                    Log.i(TAG, "onSuccess: "+jsonObject);
                    receivedAmount = jsonObject.optString("amount", "");
                    // A missing description falls back to the purchased-points message from
                    // resources.
                    message = jsonObject.optString("description", app.getString(R.string.dialog_msg_points_purchased));

                    getPointsDetails();

                    SegmentAnalytics.getInstance(mActivity).sendTrackEventData("Add Money Via Gateway Success", data);

                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Pressing the done button on the result dialog calls onBackPressed, which leaves
                // the wallet screen.
                WalletCodesPointsDialog dialog = new WalletCodesPointsDialog(receivedAmount, message, getString(R.string.btn_lbl_done), new sfCallback() {
                    @Override
                    public void onSuccess(Object success) {

                        mActivity.onBackPressed();
                    }

                    @Override
                    public void onFailure(Object failure) {

                    }
                }, WalletCodesPointsDialog.DIALOG_TYPE.ADD_MONEY, false);
                dialog.show(mActivity.getFragmentManager(), "promo_dialog");

                // Refreshes the points that WalletController keeps, alongside this screen's own
                // balance request above.
                WalletController.updatePoints(mActivity, null, false);
            }

            @Override
            public void onFailure(Object failure) {
                SnackBarUtil.createBigSnack(rootView, failure.toString());

                data.put("message", failure.toString());

                SegmentAnalytics.getInstance(mActivity).sendTrackEventData("Add Money Via Gateway Failed", data);
            }
        }, requestType, null);
        // Shown through the child fragment manager, so the payment dialog is tied to this
        // fragment's lifecycle.
        fragment.show(getChildFragmentManager(), "Wallet_at_web");
    }


    private void validateAndApplyVoucher(boolean isMoney) {
        final String code = mEtMoneyCode.getText().toString().trim();

        final Map<String, String> codeData = new HashMap<>();
        codeData.put("voucher_code", code);

        // The attempt event is sent before the length check, so empty and short codes are also
        // tracked.
        SegmentAnalytics.getInstance(mActivity).sendTrackEventData("Add Money Via Code Attempted", codeData);

        // Codes of five characters or fewer are rejected on the device: "ABC12" shows the
        // invalid-code message, "ABC123" is sent, and an empty code shows the empty-code message.
        if (code.length() > 5) {
            ExtraRequestData extraRequestData = new ExtraRequestData();
            extraRequestData.addParam("mobapp_id", app.getAppId())
                    .addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity))
                    .addParam("fan_id", mActivity.getCurrentFanID())
                    .addParam("code", code)
                    .addParam("receiver_device_id", Utility.getUniqueIdentifierOfDevice(mActivity));

            // isMoney picks the request_type: "money" when true, "points" when false.
            extraRequestData.addParam("request_type", isMoney ? "money" : "points");

            extraRequestData.setResultType(ExtraRequestData.ResultType.JSON);
            // The field is cleared before the response arrives, so after a rejection the user must
            // type the code again.
            mEtMoneyCode.setText("");
            app.doPOST(mActivity, "https://api.wallet-service.example/v1/rewards/validate_redeem_code.json", new sfCallback() {
                @Override
                public void onSuccess(Object success) {
                    try {
                        String response = success.toString();
                        JSONObject object = new JSONObject(response);
                        object = object.optJSONObject("result");
                        // A response without a result object shows the generic network error.
                        if (object != null) {

                            // Status is compared as the string "1"; any other value shows the
                            // server's message and sends the failed event.
                            if (object.optString("status").equals("1")) {

                                String points = object.optString("points", "");
                                String money = object.optString("money", "");

                                // With neither points nor money in the result the method returns
                                // silently, with no dialog and no success event.
                                if (points.isEmpty() && money.isEmpty()) {
                                    return;
                                }

                                // Points take priority: with points present the dialog type is
                                // PROMO_CODE; with only money it becomes PROMO_MONEY and the money
                                // value is shown through the points variable.
                                WalletCodesPointsDialog.DIALOG_TYPE type = WalletCodesPointsDialog.DIALOG_TYPE.PROMO_CODE;
                                if (points.isEmpty()) {
                                    type = WalletCodesPointsDialog.DIALOG_TYPE.PROMO_MONEY;
                                    points = money;
                                }
                                WalletCodesPointsDialog dialog = new WalletCodesPointsDialog(points, object.optString("message"), getString(R.string.btn_lbl_awesome), new sfCallback() {
                                    @Override
                                    public void onSuccess(Object success) {

                                    }

                                    @Override
                                    public void onFailure(Object failure) {

                                    }
                                }, type, true);
                                getPointsDetails();
                                dialog.show(mActivity.getFragmentManager(), "promo_dialog");

                                WalletController.updatePoints(mActivity, null, false);

                                SegmentAnalytics.getInstance(mActivity).sendTrackEventData("Add Money Via Code Success", codeData);
                            } else {
                                SnackBarUtil.createBigSnack(rootView, object.optString("message"));
                                WalletController.updatePoints(mActivity, null, false);
                                codeData.put("message", object.optString("message"));
                                SegmentAnalytics.getInstance(mActivity).sendTrackEventData("Add Money Via Code Failed", codeData);
                            }
                        } else {
                            SnackBarUtil.createSmallSnack(rootView, R.string.network_msg_error);
                            WalletController.updatePoints(mActivity, null, false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Object failure) {
                    SnackBarUtil.createSmallSnack(rootView, app.getString(R.string.network_msg_error));
                }
            }, extraRequestData);
        } else if (!code.isEmpty()) {
            SnackBarUtil.createSmallSnack(rootView, R.string.msg_error_promo_invalid);
        } else {
            SnackBarUtil.createSmallSnack(rootView, R.string.msg_error_empty_promo);
        }
    }

    /**
     * Refreshes the balance when the notification dialog broadcast arrives
     */
    private BroadcastReceiver syncPointsReceiver = new BroadcastReceiver() {
        // Registered in onStart and removed in onStop, so broadcast-driven balance refreshes only
        // arrive while the fragment is started.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equalsIgnoreCase("launch_notification_dialog")) {
                getPointsDetails();
            }
        }
    };


    /**
     * Offline, a no-network snack shows on the activity's main layout and no request is made.
     */
    private void getPointsDetails() {
        if (Utility.isOnline(mActivity)) {
            String appId = app.getAppId();
            ExtraRequestData extraRequestData = new ExtraRequestData()
                    .addParam("fan_id", mActivity.getCurrentFanID())
                    .addParam("mobapp_id", appId)
                    .addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity))
                    .setResultType(ExtraRequestData.ResultType.JSON);

            sfCallback callback = new sfCallback() {
                @Override
                public void onSuccess(Object response) {

                    // The request asks for a JSON result type, so the response is cast straight to
                    // JSONObject.
                    JSONObject jsonObject = (JSONObject) response;
                    jsonObject = jsonObject.optJSONObject("result");

                    if (jsonObject != null) {
                        Log.i(TAG, "response money >> " + jsonObject.toString());
                        // Status 1 shows total_money formatted; any other status shows the
                        // currency symbol followed by "0". total_points is read only for logging.
                        if (jsonObject.optInt("status", 0) == 1) {
                            int userPoints = jsonObject.optInt("total_points", 0);
                            double userMoney = jsonObject.optDouble("total_money", 0.0);
                            // The double is turned into a string and formatted again, for example
                            // 12.5 gives "12.50".
                            String roundedAmount = getRoundedAmount(""+userMoney);
                            if (mTvMoney != null)
                                mTvMoney.setText(currencySymbol + roundedAmount);

                            Log.i(TAG, "handleMessage: userPoints: " + userPoints);
                            Log.i(TAG, "handleMessage: userMoney: " + userMoney);
                        } else {
                            mTvMoney.setText(currencySymbol + "0");
                        }
                    } else {
                        // A response without a result object shows a dialog titled with the app
                        // name and the network error text.
                        Utility.showDialog(mActivity, app.getString(com.hbb20.R.string.app_name), app.getString(R.string.network_msg_error));
                    }
                }

                @Override
                public void onFailure(Object errorResponse) {
                    Utility.showDialog(mActivity, app.getString(com.hbb20.R.string.app_name), app.getString(R.string.network_msg_error));
                }
            };
            app.doGET(mActivity, "https://api.wallet-service.example/v1/points/get_points.json", callback, extraRequestData);
        } else {
            SnackBarUtil.createSmallSnack(mActivity.layoutHelper.getMainLayout(), com.galnevel.core.R.string.msg_no_network);
        }
    }

    @Override
    public void onStop() {
        // Cancelling and clearing the flag lets the next updateViews start a new timer, and stops
        // QR redraws while the fragment is stopped.
        if (barcodeRefreshTimer != null) {
            isTimerRunning = false;
            barcodeRefreshTimer.cancel();
        }
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(syncPointsReceiver);
        super.onStop();
    }

    @Override
    public void onStart() {
        // Registered before super.onStart so launch_notification_dialog broadcasts trigger
        // getPointsDetails while the fragment is visible.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(syncPointsReceiver, new IntentFilter("launch_notification_dialog"));
        super.onStart();
    }

    @Override
    public void updateActivityView() {
        super.updateActivityView();
        // Top bar for this screen: menu hidden, back and login buttons shown.
        mActivity.layoutHelper.hideMenu();
        mActivity.layoutHelper.showBackButton();
        mActivity.layoutHelper.showLoginButton();

    }

    @Override
    protected void updateTopBarImageAndTitleVisibility() {
        super.updateTopBarImageAndTitleVisibility();
        mActivity.layoutHelper.showTopBarTitle();
    }

    /**
     * Empty input gives "0.00", text that cannot be parsed is returned unchanged, and anything
     * else goes through df: "7" gives "7.00", "abc" gives "abc".
     */
    public String getRoundedAmount(String priceSegment) {
        try {
            if (priceSegment.isEmpty())
                return "0.00";

            double price = Double.parseDouble(priceSegment);

            return df.format(price);

        } catch (Exception e) {
            return priceSegment;
        }
    }


    private void openNotifications() {
        // Builds a handler message with the open-child-fragment action; the bundle names the
        // fragment class to open and the tab data to pass to it.
        Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;

        Bundle bundle = new Bundle();
        HomeTabData notificationsTabData = null;
        try {
            // The clone lets the tab be renamed "Notifications" without changing this fragment's
            // own homeTabData.
            notificationsTabData = homeTabData.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        notificationsTabData.setTab_custom_name("Notifications");

        // Retail aggregator apps open the retail notifications list; all others open the standard
        // list.
        if (mActivity.app.isRetailAggregatorCategory())
            bundle.putString("PROPERTY_FRAGMENT_NAME", RetailNotificationsListFragment.class.getName());
        else
            bundle.putString("PROPERTY_FRAGMENT_NAME", NotificationsListFragment.class.getName());

        bundle.putParcelable("HOME_TAB_DATA", notificationsTabData);
        bundle.putInt("filter_value", 4);

        // The DOADD flag and the filter value are passed as they stand to the activity handler
        // that opens the child fragment.
        bundle.putBoolean("DOADD", true);
        msg.obj = bundle;
        mActivity.mHandler.sendMessage(msg);
    }

}
