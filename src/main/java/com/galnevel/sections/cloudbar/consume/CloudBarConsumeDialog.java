/*
 * Lets the user pick how many units of a reward to spend, then either gift them or consume them at
 * a chosen outlet, through confirmation dialogs and one server request. The reward and tab data
 * arrive as fragment arguments. The plus and minus buttons and the seek bar all feed
 * selectedQuantity through onProgressChanged. Consuming goes through a confirmation, a location
 * prompt, an outlet picker and a second confirmation before the request is sent, while gifting
 * skips the location steps. A successful response opens a gift success dialog or, through the host
 * activity's handler, a transaction success screen, and this dialog then closes; listeners are
 * attached in onResume and removed in onStop.
 */
package com.galnevel.sections.cloudbar.consume;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.client.RootActionController;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.CommonUtils;
import com.galnevel.core.util.IAlertCallbackDialog;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.SnackBarUtil;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.core.util.ViewUtils;
import com.galnevel.core.util.sfCallback;
import com.galnevel.core.widgets.SnapProgressLoader;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.locationservices.UserLocationManager;
import com.galnevel.sections.cloudbar.CloudBarActionConfirmationDialog;
import com.galnevel.sections.cloudbar.CloudbarTransactionSuccessFragment;
import com.galnevel.sections.cloudbar.entity.Reward;
import com.galnevel.sections.wallet.util.LocationSelectionListener;
import com.galnevel.sections.wallet.util.WalletLocationsDialog;
import com.galnevel.storelogin.NotificationsListFragment;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.api.ResponseObjectData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The class is its own click, seek bar and location-picker listener, so every user action ends up
 * in a method of this one instance.
 */
public class CloudBarConsumeDialog extends DialogFragment implements View.OnClickListener, LocationSelectionListener, SeekBar.OnSeekBarChangeListener {

    private static final String TAG = "CloudBarConsumeDialog";
    /**
     * The reward being spent, read from the arguments in onCreate. It supplies the labels, the
     * request ids and the list of unavailable outlets.
     */
    private Reward reward;
    private String pointLabel;
    private HolderActivity mActivity;
    /**
     * Units the user has chosen. While listeners are attached it follows the seek bar's progress,
     * and it is reset to zero on each resume and after a successful request.
     */
    private int selectedQuantity = 0;
    /**
     * Upper bound for the selection, taken from the reward's remaining quantity. It stays 0 when
     * the fragment has no arguments.
     */
    private int maxQuantity = 0;
    private SeekBar seekBar;
    private int curentCat = 0;
    private TextView textViewSelectedQuantity;

    private Button btSubmit, btGift, btCancel;

    private TextView textViewCurrentBalLabel;
    private TextView textViewConsumeMessage;
    private ImageView imIncrease, imDecrease;

    /**
     * The outlet picker currently shown. It is kept so that a new picker replaces it and the
     * location confirmation can close it.
     */
    private WalletLocationsDialog dialog;

    /**
     * Name of the outlet chosen for consumption, shown later on the transaction success screen.
     */
    private String chosenLocationForConsume;

    private View rootView;

    private HomeTabData homeTabData;


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets a zoom animation for the dialog window and dims the activity behind it by a factor
        // of 0.85.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationZoom;
        getDialog().getWindow().setDimAmount(0.85f);
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    /**
     * Entry point for callers. It packs the reward and tab data under the keys that onCreate reads
     * back, then shows the dialog tagged with the class name.
     */
    public static void showDialog(FragmentManager manager, Reward reward,
                                  HomeTabData TabData) {
        CloudBarConsumeDialog dialog = new CloudBarConsumeDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundle_urbar_reward", reward);
        bundle.putParcelable("HOME_TAB_DATA", TabData);
        dialog.setArguments(bundle);
        dialog.show(manager, CloudBarConsumeDialog.class.getName());
    }

    private static String BUNDLE_KEY_REWARD_MODEL = "bundle_key_reward_model";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Callers are expected to supply arguments through showDialog, because onCreateView and
        // the click handlers use reward without checking it for null.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialog);
        if (getArguments() != null) {
            homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
            reward = getArguments().getParcelable("bundle_urbar_reward");
            maxQuantity = reward.getQuantityRemaining();
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host must be a HolderActivity or the cast throws. Its handler, top bar, fan id and
        // app id are all used later.
        mActivity = (HolderActivity) getActivity();
        rootView = inflater.inflate(R.layout.dialog_cloudbar_consume, container, false);

        textViewCurrentBalLabel = rootView.findViewById(R.id.tv_current_balance);
        TextView textViewCurrentBalanceText = rootView.findViewById(R.id.tv_current_balance_qty);
        textViewSelectedQuantity = rootView.findViewById(R.id.tv_selected_quantity);
        textViewConsumeMessage = rootView.findViewById(R.id.tv_consume_message);
        imIncrease = rootView.findViewById(R.id.im_increase);
        imDecrease = rootView.findViewById(R.id.im_decrease);
        seekBar = rootView.findViewById(R.id.seekbar);
        btSubmit = rootView.findViewById(R.id.button_submit);
        btGift = rootView.findViewById(R.id.button_gift);
        btCancel = rootView.findViewById(R.id.button_cancel);


        // Shows the reward's total quantity at first. updateQuantity, run from onResume, rewrites
        // this label with maxQuantity, which is the remaining count.
        textViewCurrentBalLabel.setText(String.format("Qty remaining: %s", CommonUtils.getSingularPluralLabel(mActivity, reward.getQuantity(), reward.getPrefix())));

        // An empty or null unit leaves the per-unit line blank instead of showing the word "each"
        // on its own.
        if (TextUtils.isEmpty(reward.getUnit())) {
            textViewCurrentBalanceText.setText("");
        } else {
            textViewCurrentBalanceText.setText(reward.getUnit() + " each");
        }

        // This range is temporary: updateQuantity in onResume sets the max to maxQuantity. For
        // example, 5 remaining gives positions 0 through 5, where 0 means nothing is selected.
        seekBar.setMax(maxQuantity - 1);

        ViewUtils.setImageTintList(imIncrease, ContextCompat.getColor(mActivity, com.galnevel.core.R.color.green_500));
        ViewUtils.setImageTintList(imDecrease, ContextCompat.getColor(mActivity, R.color.red_500));

        // Runs each time the view is created and adds a notifications button to the host
        // activity's top bar.
        setupNotificationIcon();
        return rootView;


    }

    /**
     * Called from onResume after updateQuantity. updateQuantity writes the quantity label itself,
     * so the first display does not depend on onProgressChanged firing.
     */
    public void addObservers() {
        imIncrease.setOnClickListener(this);
        imDecrease.setOnClickListener(this);
        btCancel.setOnClickListener(this);
        btGift.setOnClickListener(this);
        btSubmit.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Called from onStop so that no click or seek event reaches the fragment while it is stopped;
     * onResume attaches them again.
     */
    public void removeObservers() {
        imIncrease.setOnClickListener(null);
        imDecrease.setOnClickListener(null);
        btCancel.setOnClickListener(null);
        btGift.setOnClickListener(null);
        btSubmit.setOnClickListener(null);
        seekBar.setOnSeekBarChangeListener(null);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the foreground starts again from zero units and drops any earlier
        // selection.
        selectedQuantity=0;
        updateQuantity();
        addObservers();

    }

    @Override
    public void onStop() {
        super.onStop();
        removeObservers();
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_cancel:
                // Dismisses even if the activity has already saved its state; a plain dismiss
                // would throw in that case.
                this.dismissAllowingStateLoss();

                break;


            case R.id.button_gift:

                // Zero units is rejected with a snackbar before any dialog opens.
                // tryToConsumeOrGift repeats the same check.
                if (selectedQuantity < 1) {
                    SnackBarUtil.createBigSnack(rootView, getString(R.string.error_msg_select_qty));
                    return;
                }

                performGift();
                break;

            case R.id.button_submit:
                if (selectedQuantity < 1) {
                    SnackBarUtil.createBigSnack(rootView, getString(R.string.error_msg_select_qty));
                    return;
                }
                // Arguments for the shared confirmation dialog. Consume sends action_id 2 with the
                // consume title, and performGift sends 3 with the gift title.
                Bundle b = new Bundle();
                b.putParcelable("bundle_urbar_reward", reward);
                b.putBoolean("is_reserve", false);
                b.putInt("qty",selectedQuantity);
                b.putString("title", getString(R.string.label_header_consume));
                b.putInt("action_id", 2);
                try {
                    // Passes a copy of the tab data. If cloning fails, the key is simply left out
                    // of the bundle.
                    b.putParcelable("HOME_TAB_DATA",homeTabData.clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                CloudBarActionConfirmationDialog.showDialog(getChildFragmentManager(), b, new sfCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        // Only a confirmed consume moves on to the location steps. The failure
                        // callback does nothing, so this dialog stays open.
                        openLocationScreenWithNearbyCheck();
                    }

                    @Override
                    public void onFailure(Object object) {

                    }
                });

                break;

            case R.id.im_decrease:
                // Stops at 0. setProgress then triggers onProgressChanged, which is what actually
                // stores the value and updates the label.
                if (selectedQuantity > 0) {
                    selectedQuantity--;

                }
                seekBar.setProgress(selectedQuantity);
                break;

            case R.id.im_increase:
                // Stops at maxQuantity, which equals the seek bar max set in updateQuantity.
                if (selectedQuantity < maxQuantity) {
                    selectedQuantity++;

                }
                seekBar.setProgress(selectedQuantity);

                break;

        }
    }

    /**
     * Confirms a gift and, if confirmed, sends the request with a null location, because gifts
     * skip outlet selection entirely.
     */
    private void performGift() {
        Log.d(TAG, "performGift: ");
        Bundle b = new Bundle();
        b.putParcelable("bundle_urbar_reward", reward);
        b.putBoolean("is_reserve", false);
        b.putInt("qty",selectedQuantity);
        b.putString("title", getString(R.string.label_header_gift));
        b.putInt("action_id", 3);
        try {
            b.putParcelable("HOME_TAB_DATA",homeTabData.clone());
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        CloudBarActionConfirmationDialog.showDialog(getChildFragmentManager(), b, new sfCallback() {
            @Override
            public void onSuccess(Object object) {
                tryToConsumeOrGift(null, true);

            }

            @Override
            public void onFailure(Object object) {

            }
        });

    }


    /**
     * Asks for location access with custom button labels. Either answer ends in the outlet picker,
     * with a flag telling the picker whether a location is available.
     */
    private void openLocationScreenWithNearbyCheck() {
        UserLocationManager.getInstance().updateLocationWithCustomMessage(mActivity, true,
                getString(R.string.location_access_dialog_wallet),
                getString(R.string.btn_label_yeah_sure), getString(R.string.btn_label_no_nearby), new IAlertCallbackDialog() {
                    @Override
                    public void onOkClicked() {
                        Log.d(TAG, "onClick: REDEEM SIZE =1");

                        // With a provider enabled and a last known fix, the picker opens at once
                        // with location enabled.
                        if (UserLocationManager.getInstance().isProviderEnabledWithLastKnownLocation(mActivity)) {
                            showLocationSelectionDialog(true);
                            Log.d(TAG, "onOkClicked: REDEEM LOC ON");
                        } else {
                            Log.d(TAG, "onOkClicked: REDEEM LOCOFF Loader Actv>>>");
                            // Otherwise a loader is shown and the check runs once more after 5000
                            // ms. If there is still no fix, a toast appears and the picker opens
                            // without location.
                            final SnapProgressLoader dialog = new SnapProgressLoader();
                            dialog.init(mActivity, "", null, false);
                            dialog.show(mActivity.getFragmentManager(), "loader");
                            // Give the location provider a few seconds to deliver a fix before checking again
                            rootView.getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (UserLocationManager.getInstance().isProviderEnabledWithLastKnownLocation(mActivity)) {
                                        dialog.dismissAllowingStateLoss();
                                        showLocationSelectionDialog(true);
                                    } else {
                                        ToastUtil.showSmallToast(mActivity, mActivity.getString(R.string.toast_location_not_detected));
                                        dialog.dismissAllowingStateLoss();
                                        showLocationSelectionDialog(false);
                                    }
                                }
                            }, 5000);
                        }
                    }

                    @Override
                    public void onCancelClicked() {
                        // Declining location still lets the user choose an outlet, only without
                        // location.
                        showLocationSelectionDialog(false);
                        Log.d(TAG, "onCancelClicked: REDEEM LOC DENIED");
                    }
                });
    }

    /**
     * Closes any picker that is already showing before creating a new one, so the dialog field
     * tracks at most one. The picker is shown on the activity's framework fragment manager, not on
     * this fragment's child manager.
     */
    private void showLocationSelectionDialog(boolean isLocationEnabled) {
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
            dialog = null;
        }
        dialog = new WalletLocationsDialog(this, getAllAvailableOutlet(), isLocationEnabled);
        dialog.show(mActivity.getFragmentManager(), "loc_dialog");
    }

    /**
     * Called by the picker. For a LocationDataModel it stores the outlet's name and shows a
     * confirmation whose message is built from that name; DONE sends the consume request for that
     * outlet.
     */
    @Override
    public void onLocationSelected(final Object obj) {
        if (obj instanceof LocationDataModel) {
            LocationDataModel locationDataModel = (LocationDataModel) obj;
            chosenLocationForConsume = locationDataModel.getName();
            Utility.showOKAndCancelDialogWithCallbackAndLabelsAndTitle(mActivity, homeTabData.getTab_custom_name(), String.format(getString(R.string.cloudbar_msg_check_availability_with_crew), locationDataModel.getName()), new IAlertCallbackDialog() {
                @Override
                public void onOkClicked() {
                    tryToConsumeOrGift((LocationDataModel) obj, false);
                    if (dialog != null) {
                        dialog.dismissAllowingStateLoss();
                    }
                }

                @Override
                public void onCancelClicked() {
                    if (dialog != null) {
                        dialog.dismissAllowingStateLoss();
                    }
                }
            }, "DONE", "BACK");
        }
        // The picker is closed right after any selection, while the confirmation above is still
        // waiting for an answer.
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Shared by gift and consume. For consume, locationDataModel must be non-null because its id
     * is sent; a gift passes null and sends no location_id.
     */
    private void tryToConsumeOrGift(LocationDataModel locationDataModel, final boolean isGift) {
        if (selectedQuantity < 1) {
            SnackBarUtil.createBigSnack(rootView, "Please Select Quantity first.");
            return;
        }

        // The timestamp is in whole seconds; for example, 5999 ms divided by 1000 gives 5.
        // Quantity and timestamp are sent as strings.
        ExtraRequestData extraRequestData = new ExtraRequestData()
                .addParam("fan_id", mActivity.getCurrentFanID())
                .addParam("mobapp_id", mActivity.app.getAppId())
                .addParam("timestamp", System.currentTimeMillis() / 1000 + "")
                .addParam("reward_id", reward.getId())
                .addParam("reward_code", reward.getRewardCode())
                .addParam("quantity", selectedQuantity + "")
                .addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity));

        if (isGift) {
            extraRequestData.addParam("avail_type", "gift");
        } else {
            extraRequestData.addParam("avail_type", "consume");
            extraRequestData.addParam("location_id", locationDataModel.getId() + "");

        }

        // Both outcomes parse the raw response string with Gson into ResponseObjectData and show
        // the server's message in a snackbar.
        BaseAPIController.callWithAccessToken(mActivity, new sfCallback() {
            @Override
            public void onSuccess(Object result) {
                ResponseObjectData responseObjectData = new Gson().fromJson((String) result,
                        ResponseObjectData.class);
                String message = responseObjectData.getResult().getMessage();
                JsonObject jsonObject = responseObjectData.getResult().getData();
                SnackBarUtil.createBigSnack(rootView, message);
                // selectedQuantity is passed before it is reset, so the success screens still get
                // the quantity just spent; it is set to zero only afterwards.
                openSuccessScreen(jsonObject, message, isGift, selectedQuantity);
                selectedQuantity=0;

            }

            @Override
            public void onFailure(Object result) {
                ResponseObjectData responseObjectData = new Gson().fromJson((String) result,
                        ResponseObjectData.class);
                String message = responseObjectData.getResult().getMessage();
                SnackBarUtil.createBigSnack(rootView, message);

            }
        }, "https://api.rewards-service.example/v1/rewards/redeem_reserved_reward.json", extraRequestData, true);
    }

    /**
     * The response data must contain redeem_id. The code shown to the user prefers qr_code, falls
     * back to bar_code, and is an empty string if neither is present. Gifts open a success dialog
     * on the activity's support fragment manager, and consumes use the two-argument overload; this
     * dialog is dismissed in both cases.
     */
    private void openSuccessScreen(JsonObject jsonObject, String message, boolean isGift, int qty) {
        final Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        Bundle args = new Bundle();
        String redeemID = jsonObject.get("redeem_id").getAsString();
        JsonElement codeNode = jsonObject.get("qr_code");
        if (codeNode == null) {
            codeNode = jsonObject.get("bar_code");
        }
        String codeToSend = "";
        if (codeNode != null) {
            codeToSend = codeNode.getAsString();
        }
        if (isGift) {
            args.putString("message", message);
            args.putString("bundle_url", codeToSend);
            args.putString("code",redeemID);
            args.putInt("quantity", qty);
            args.putParcelable("bundle_urbar_reward", reward);
            args.putParcelable("HOME_TAB_DATA", homeTabData);
            args.putInt("qty",selectedQuantity);
            CloudBarGiftSuccessDialog.showDialog(mActivity.getSupportFragmentManager(), args);
        } else {
            openSuccessScreen(jsonObject, message);
        }
        dismiss();
    }

    /**
     * Does not open the screen itself. It posts a Message to the host activity's handler, with
     * arg1 requesting a child fragment and a Bundle naming CloudbarTransactionSuccessFragment plus
     * its arguments. offerTitle receives the server message, and this path reads qr_code directly
     * without the bar_code fallback.
     */
    private void openSuccessScreen(JsonObject jsonObject, String offerTitle) {

        final Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        Bundle args = new Bundle();
        String codeToSend = jsonObject.get("qr_code").getAsString();
        args.putString("REWARD_ID", jsonObject.get("redeem_id").getAsString());
        args.putString("OFFER_TITLE", offerTitle);
        args.putString("BAR_CODE", codeToSend);
        // Set in onLocationSelected. Only the consume path reaches this method, so gifts never
        // need it.
        args.putString("LOCATION_NAME", chosenLocationForConsume);
        args.putBoolean("is_reserve", false);
        args.putParcelable("bundle_urbar_reward", reward);
        args.putInt("qty",selectedQuantity);
        args.putString("PROPERTY_FRAGMENT_NAME", CloudbarTransactionSuccessFragment.class.getName());

        args.putParcelable("HOME_TAB_DATA", homeTabData);
        msg.obj = args;
        mActivity.mHandler.sendMessage(msg);

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // This is where selectedQuantity follows the bar, for both dragging and the plus and minus
        // buttons. Progress 0 clears the label; any other value shows the singular or plural label
        // for that count.
        selectedQuantity = progress;
        if (selectedQuantity > 0) {
            textViewSelectedQuantity.setText(CommonUtils.getSingularPluralLabel(mActivity, (selectedQuantity), reward.getPrefix()));
        } else {
            textViewSelectedQuantity.setText("");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Brings the bar and both labels in line with the fields. The remaining-quantity label uses
     * maxQuantity and replaces the total quantity written in onCreateView.
     */
    private void updateQuantity() {
        seekBar.setMax(maxQuantity);
        seekBar.setProgress(selectedQuantity);
        if (selectedQuantity <= 0) {
            textViewSelectedQuantity.setText("");
        } else {
            textViewSelectedQuantity.setText(CommonUtils.getSingularPluralLabel(mActivity, selectedQuantity, reward.getPrefix()));
        }
        textViewCurrentBalLabel.setText(String.format("Qty remaining: %s", CommonUtils.getSingularPluralLabel(mActivity, maxQuantity, reward.getPrefix())));

    }

    /**
     * Tapping the added button opens the notifications list through openNotifications.
     */
    private void setupNotificationIcon() {
        ImageView notificationIcon = Utility.prepareNotificationButtonForTopbar(mActivity);
        notificationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNotifications();
            }
        });
        mActivity.layoutHelper.addNewTopRightButton(notificationIcon);
    }

    /**
     * Opens the notifications list as a child screen. It uses a copy of the tab data renamed to
     * Notifications, so the name of the tab this dialog belongs to is not changed.
     */
    private void openNotifications() {

        Bundle bundle = new Bundle();
        HomeTabData notificationTabData = null;
        try {
            notificationTabData = homeTabData.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        notificationTabData.setTab_custom_name("Notifications");
        bundle.putString("PROPERTY_FRAGMENT_NAME", NotificationsListFragment.class.getName());
        bundle.putParcelable("HOME_TAB_DATA", notificationTabData);
        bundle.putInt("filter_value", 4);
        bundle.putBoolean("DOADD", true);
        RootActionController.openChildScreen(mActivity, bundle, NotificationsListFragment.class);
    }

    /**
     * Keeps only real outlets that are not VIP and whose id is absent from the reward's
     * comma-separated unavailable list. Ids are matched as exact strings, so the list "3,7"
     * removes outlets 3 and 7.
     */
    private ArrayList<LocationDataModel> getAllAvailableOutlet() {
        List<String> notAvailable = Arrays.asList(reward.getUnavailableLocation().split(","));
        ArrayList<LocationDataModel> all = Utility.getAllAppOutletLocations(mActivity);
        ArrayList<LocationDataModel> finalModel = new ArrayList<>();
        for (LocationDataModel outlet : all) {
            if (!outlet.isNonOutletLocation() && !outlet.isVipLocation() && !notAvailable.contains(outlet.getId() + "")) {
                finalModel.add(outlet);
            }

        }
        return finalModel;
    }
}
