/*
 * A dialog for using a reserved reward. The user picks a quantity between 1 and the reserved
 * count, then a location flow asks for location access and lets the user choose an outlet. A
 * redeem request is then sent with the quantity and the outlet id. On success, a message to the
 * host activity's handler opens the congratulations screen. The fragment must be created through
 * showDialog so its arguments exist, and it must be attached to a HolderActivity.
 * selectedQuantity, maxQuantity and the current locations dialog are shared across these
 * callbacks.
 */
package com.galnevel.sections.wallet.money.reserve;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.IAlertCallbackDialog;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.SnackBarUtil;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.core.util.sfCallback;
import com.galnevel.core.widgets.SnapProgressLoader;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.locationservices.UserLocationManager;
import com.galnevel.sections.wallet.util.LocationSelectionListener;
import com.galnevel.sections.wallet.util.WalletLocationsDialog;
import com.galnevel.spendloyalty.SpendLoyaltyCongratsActivity;
import com.galnevel.spendloyalty.model.SpendLoyaltyGetRedeemsModel;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.api.ResponseObjectData;

/**
 * Fragment for reserved rewards redeemption
 */

public class ConsumeReservedRewardDialog extends DialogFragment implements View.OnClickListener,
        LocationSelectionListener {
    /**
     * Argument key for the reward model; showDialog writes it and onCreate reads it, so both
     * depend on the same value.
     */
    private static String BUNDLE_KEY_SLR_MODEL = "BUNDLE_KEY_SLR_MODEL";
    private static final String TAG = ConsumeReservedRewardDialog.class.getSimpleName();
    private TextView textViewCurrentBalLabel;
    private TextView textViewRemainingMessage;
    private TextView textViewUnit;
    private TextView textViewConsumeMessage;
    private TextView textViewSelectedQuantity;
    private View imIncrease;
    private View imDecrease;
    private Button btSubmit;
    private Button btCancel;
    private Button btGift;
    private SpendLoyaltyGetRedeemsModel redeemsModel;
    /**
     * Starts at 1. Decrease never takes it below 1 and increase never takes it above maxQuantity,
     * so the submitted quantity stays in 1..maxQuantity when maxQuantity is at least 1.
     */
    private int selectedQuantity = 1;
    /**
     * Set in onCreate from the model's quantity text; if that is 1 or less, the increase button
     * never changes selectedQuantity.
     */
    private int maxQuantity = 0;
    /**
     * Set in onAttach; initViews, the request and the location flow all read colours, ids and the
     * fragment manager from it.
     */
    private HolderActivity mActivity;
    private sfCallback mCallback;
    private Context mContext;

    private View rootView;
    /**
     * Holds the open locations dialog, so a repeated OK replaces it and onLocationSelected can
     * close it.
     */
    private WalletLocationsDialog dialog;
    /**
     * Falls back to "points" when showDialog was given no label; it fills the location alert text.
     */
    private String pointLabel;
    private HomeTabData homeTabData;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after the dialog exists, so its window can be given the zoom animation and a
        // strong background dim.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationZoom;
        getDialog().getWindow().setDimAmount(.85f);
    }

    /**
     * Packs the model, home tab data and label into arguments, which a recreated fragment can read
     * again, then shows the dialog tagged with the class name.
     */
    public static void showDialog(FragmentManager fm, SpendLoyaltyGetRedeemsModel model,HomeTabData homeTabData,String pLabel) {
        ConsumeReservedRewardDialog dialog = new ConsumeReservedRewardDialog();
        Bundle args = new Bundle();
        args.putParcelable(BUNDLE_KEY_SLR_MODEL, model);
        args.putParcelable("HOME_TAB_DATA", homeTabData);
        args.putString("BUNDLE_REDEMPTION_POINT_LABEL",pLabel);
        dialog.setArguments(args);
        dialog.show(fm, ConsumeReservedRewardDialog.class.getName());
    }

    @Override
    public void onAttach(Context context) {
        mContext = context;
        // The cast throws ClassCastException if the host is not a HolderActivity.
        mActivity = (HolderActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is non-null only when the fragment was built by showDialog.
        redeemsModel = getArguments().getParcelable(BUNDLE_KEY_SLR_MODEL);
        pointLabel = getArguments().getString("BUNDLE_REDEMPTION_POINT_LABEL","points");
        homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialog);
        // parseInt throws NumberFormatException if the quantity text is not a whole number, so the
        // model must carry a numeric quantity.
        maxQuantity = Integer.parseInt(redeemsModel.getQuantity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent; the view is returned for the dialog to host.
        rootView = inflater.inflate(R.layout.dialog_consume_reserve_reward_dialog, null);

        textViewCurrentBalLabel = (TextView) rootView.findViewById(R.id.tv_current_balance_label);
        textViewRemainingMessage = (TextView) rootView.findViewById(R.id.tv_current_balance_remaining_message);
        textViewUnit = (TextView) rootView.findViewById(R.id.tv_unit);
        textViewConsumeMessage = (TextView) rootView.findViewById(R.id.tv_consume_message);
        textViewSelectedQuantity = (TextView) rootView.findViewById(R.id.tv_selected_quantity);
        imIncrease = rootView.findViewById(R.id.im_increase);
        imDecrease = rootView.findViewById(R.id.im_decrease);
        btSubmit = (Button) rootView.findViewById(R.id.button_submit);
        btGift = (Button) rootView.findViewById(R.id.button_gift);
        btCancel = (Button) rootView.findViewById(R.id.button_cancel);

        // Needs the views bound just above and mActivity from onAttach.
        initViews(rootView);
        return rootView;
    }

    private void initViews(View view) {
        // The balance header takes its colours from the host's top bar.
        textViewCurrentBalLabel.setBackgroundColor(mActivity.getHomeTobBarBGColor());
        textViewCurrentBalLabel.setTextColor(mActivity.getHomeTobBarTextColor());
        textViewRemainingMessage.setBackgroundColor(mActivity.getHomeTobBarBGColor());
        textViewRemainingMessage.setTextColor(mActivity.getHomeTobBarTextColor());
        textViewUnit.setBackgroundColor(mActivity.getHomeTobBarBGColor());
        textViewUnit.setTextColor(mActivity.getHomeTobBarTextColor());

        // With quantity "3", the line reads "3 " followed by the prefix and " remaining".
        textViewRemainingMessage.setText(redeemsModel.getQuantity() + " " + redeemsModel.getPrefix() + " remaining");
        textViewUnit.setText("( " + redeemsModel.getUnit() + " )");
        textViewSelectedQuantity.setText(selectedQuantity + " Selected");
        imIncrease.setOnClickListener(this);
        imDecrease.setOnClickListener(this);
        btCancel.setOnClickListener(this);
        btGift.setOnClickListener(this);
        btSubmit.setOnClickListener(this);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // A custom Dialog lets back press close through DialogFragment.dismiss, keeping the
        // fragment and its dialog in step.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                if (mCallback != null) {
                    mCallback = null;
                }
                ConsumeReservedRewardDialog.this.dismiss();
            }
        };
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; each of the five buttons registered in initViews has a case.
        switch (v.getId()) {
            case R.id.button_cancel:
                dismiss();
                break;
            case R.id.button_submit:
                // The dialog closes before the location flow starts; that flow only uses mActivity
                // and the fields, not this dialog's views.
                dismiss();
                openLocationScreenWithNearbyCheck();
                break;
            case R.id.im_decrease:
                // At 1, a decrease tap keeps 1; the label is rewritten either way.
                if (selectedQuantity > 1) {
                    selectedQuantity = selectedQuantity - 1;
                }
                textViewSelectedQuantity.setText("" + selectedQuantity + " Selected");
                break;
            case R.id.im_increase:
                // With maxQuantity 3, taps go 1, 2, 3, and further taps stay at 3.
                if (selectedQuantity < maxQuantity) {
                    selectedQuantity = selectedQuantity + 1;
                }
                textViewSelectedQuantity.setText("" + selectedQuantity + " Selected");
                break;
            default:
                break;
        }
    }

    /**
     * Sends the redeem request for the chosen outlet; the timestamp is in seconds, so 12345678 ms
     * becomes "12345".
     */
    private void tryToConsume(LocationDataModel model) {
        ExtraRequestData extraData = new ExtraRequestData().
                addParam("fan_id", mActivity.getCurrentFanID())
                .addParam("mobapp_id", mActivity.app.getAppId())
                .addParam("reward_id", redeemsModel.getId())
                .addParam("quantity", "" + selectedQuantity)
                .addParam("avail_type", "consume")
                .addParam("timestamp", "" + System.currentTimeMillis() / 1000)
                .addParam("location_id", "" + model.getId())
                .addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity));

        BaseAPIController.callWithAccessToken(mActivity, new sfCallback() {
            @Override
            public void onSuccess(Object data) {
                Gson gsonParser = new Gson();
                // Both callbacks expect the response as a JSON string matching ResponseObjectData;
                // the result's message is shown and its data goes on to the success screen.
                ResponseObjectData responseObjectData = gsonParser.fromJson((String) data, ResponseObjectData.class);
                String msg = responseObjectData.getResult().getMessage();
                JsonObject object = responseObjectData.getResult().getData();
                SnackBarUtil.createBigSnack(rootView, msg);
                // The data object must contain redeem_id and qr_code for openSuccessScreen.
                openSuccessScreen(object, msg);

            }

            @Override
            public void onFailure(Object errorResponse) {
                Gson gsonParser = new Gson();
                ResponseObjectData responseObject = gsonParser.fromJson((String) errorResponse, ResponseObjectData.class);
                String msg = responseObject.getResult().getMessage();
                // Errors are shown on the activity's content view, because this dialog is already
                // gone.
                SnackBarUtil.createBigSnack(mActivity.findViewById(android.R.id.content), msg);

            }
        }, "https://api.backend.example/v1/rewards/redeem_reserved_reward.json", extraData, true);
    }

    /**
     * Shows an alert naming the point label first; only OK opens the outlet list, and Cancel ends
     * the flow without redeeming. showNearby is passed on to the list dialog.
     */
    private void showLocationSelectionDialog(boolean showNearby) {
        Utility.showOKDialogWithCallback(mActivity, mActivity.app.getString(R.string.alert_spend_loyalty_location, pointLabel),
                new IAlertCallbackDialog() {
                    @Override
                    public void onOkClicked() {
                        // A list left open from an earlier OK is closed so only one is shown.
                        if (dialog != null) {
                            dialog.dismissAllowingStateLoss();
                            dialog = null;
                        }
                        // This fragment is the listener, so the chosen outlet comes back through
                        // onLocationSelected.
                        dialog = new WalletLocationsDialog(ConsumeReservedRewardDialog.this, Utility.getAllAppOutletLocations(mActivity), showNearby);
                        dialog.show(mActivity.getFragmentManager(), "loc_dialog");

                    }

                    @Override
                    public void onCancelClicked() {

                    }
                });
    }

    @Override
    public void onLocationSelected(Object data) {
        // Only a LocationDataModel starts redemption; any other data just closes the list.
        if (data instanceof LocationDataModel) {
            LocationDataModel model = (LocationDataModel) data;
            tryToConsume(model);
        }
        // The list is closed whether or not a redemption was started.
        if (dialog != null)
            dialog.dismissAllowingStateLoss();

    }

    /**
     * Asks for location access with wallet-specific text. OK shows the nearby list if a last known
     * location exists. Otherwise it shows a loader, checks again after the delay, and falls back
     * to the full list with a toast. Cancel goes straight to the full list without the nearby
     * option.
     */
    private void openLocationScreenWithNearbyCheck() {
        UserLocationManager.getInstance().updateLocationWithCustomMessage(mActivity, true, getString(R.string.location_access_dialog_wallet), getString(R.string.btn_label_yeah_sure), getString(R.string.btn_label_no_nearby), new IAlertCallbackDialog() {
            @Override
            public void onOkClicked() {
                Log.d(TAG, "onClick: REDEEM SIZE =1");
                // When a provider is on and a last known location exists, the list can be sorted
                // by nearness.
                if (UserLocationManager.getInstance().isProviderEnabledWithLastKnownLocation(mActivity)) {
                    showLocationSelectionDialog(true);
                    Log.d(TAG, "onOkClicked: REDEEM LOC ON");
                } else {
                    Log.d(TAG, "onOkClicked: REDEEM LOCOFF Loader Actv>>>");
                    final SnapProgressLoader loader = new SnapProgressLoader();
                    loader.init(mActivity, "", null, false);
                    loader.show(mActivity.getFragmentManager(), "loader");
                    // Give the location provider a few seconds to deliver a fix before deciding
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if (UserLocationManager.getInstance().isProviderEnabledWithLastKnownLocation(mActivity)) {
                                loader.dismissAllowingStateLoss();
                                showLocationSelectionDialog(true);
                            } else {
                                ToastUtil.showSmallToast(mActivity,mActivity.getString(R.string.toast_location_not_detected));
                                loader.dismissAllowingStateLoss();
                                showLocationSelectionDialog(false);
                            }
                        }
                    }, 5000);

                }

            }

            @Override
            public void onCancelClicked() {
                // Declining location still allows redemption, just without nearby sorting.
                showLocationSelectionDialog(false);
                Log.d(TAG, "onCancelClicked: REDEEM LOC DENIED");
            }
        });
    }

    /**
     * Hands the result to the host through its handler instead of starting the screen directly.
     * The bundle carries the redeem id, the QR code, the message as title, the target fragment
     * class name and the home tab data.
     */
    private void openSuccessScreen(JsonObject object,String msg) {
        Message mm = new Message();
        // arg1 tells the handler to open a child section fragment named by PROPERTY_FRAGMENT_NAME.
        mm.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        Bundle b = new Bundle();
        // Gson's get returns null for a missing key, so a response without redeem_id or qr_code
        // fails here.
        b.putString("REWARD_ID", object.get("redeem_id").getAsString());
        b.putString("BAR_CODE", object.get("qr_code").getAsString());
        b.putString("OFFER_TITLE", msg);

        b.putString("PROPERTY_FRAGMENT_NAME", SpendLoyaltyCongratsActivity.class.getName());
        b.putParcelable("HOME_TAB_DATA", homeTabData);
        mm.obj = b;
        // sendMessage queues the message, so the screen opens on a later turn of the handler's
        // looper.
        mActivity.mHandler.sendMessage(mm);
    }

}
