/*
 * Lets the user pick how many units of a reserved reward to use, then either consume them at a
 * chosen outlet or gift them, by posting to a redeem endpoint and opening a success screen.
 * onCreate reads the reward and its remaining count from the arguments, onCreateView binds the
 * views, and onResume resets the chosen quantity to zero and re-syncs the seek bar. The plus and
 * minus buttons move the seek bar, and its change callback copies the progress into
 * selectedQuantity. Consuming runs confirmation, location prompt, outlet picker, availability
 * prompt and then the request, while gifting runs confirmation and then the request with no
 * location.
 */
package com.galnevel.sections.urbar.consume;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spanned;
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
import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.client.RootActionController;
import com.galnevel.client.helper.AbstractBaseFragment;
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
import com.galnevel.sections.urbar.entity.Reward;
import com.galnevel.sections.wallet.util.LocationSelectionListener;
import com.galnevel.sections.wallet.util.WalletLocationsDialog;
import com.galnevel.storelogin.NotificationsListFragment;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.ConfirmationDialog;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.api.ResponseObjectData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class URBarConsumeFragment extends BaseFragment implements View.OnClickListener, LocationSelectionListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Reward parcel from the arguments; it supplies the title, unit prefix, ids, remaining count
     * and the comma-separated list of unavailable outlets.
     */
    private Reward reward;
    /**
     * Units currently chosen; zero means nothing is chosen, and both submit and gift refuse to
     * proceed then. It is reset on every resume and after a successful request.
     */
    private int selectedQuantity = 0;
    private TextView textViewCurrentBalLabel;
    private TextView textViewSelectedQuantity;
    private TextView textViewConsumeMessage;
    private Button btSubmit;
    private Button btGift;
    private Button btCancel;
    private HomeTabData homeTabData;
    /**
     * Upper bound for the plus button and the seek bar, copied from the reward's remaining count
     * in onCreate.
     */
    private int maxQuantity = 0;
    private int curentCat = 0;
    private View imIncrease;
    /**
     * Outlet picker currently on screen, held so it can be replaced or dismissed once a location
     * callback arrives.
     */
    private WalletLocationsDialog dialog;
    private View imDecrease;
    private SeekBar seekBar;
    private String pointLabel;
    private ImageView imBackground;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
            reward = getArguments().getParcelable("bundle_urbar_reward");
            curentCat = getArguments().getInt("bundle_urbar_category_position");
            maxQuantity = reward.getQuantityRemaining();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_urbar_conumabe_item_description, container, false);
        textViewCurrentBalLabel = (TextView) rootView.findViewById(R.id.tv_current_balance_label);
        textViewSelectedQuantity = (TextView) rootView.findViewById(R.id.tv_selected_quantity);
        textViewConsumeMessage = (TextView) rootView.findViewById(R.id.tv_consume_message);
        imIncrease = rootView.findViewById(R.id.im_increase);
        imDecrease = rootView.findViewById(R.id.im_decrease);
        imBackground = rootView.findViewById(R.id.im_background);
        seekBar = (SeekBar) rootView.findViewById(R.id.seekbar);
        btSubmit = (Button) rootView.findViewById(R.id.button_submit);
        btGift = (Button) rootView.findViewById(R.id.button_gift);
        btCancel = (Button) rootView.findViewById(R.id.button_cancel);
        // This label is replaced in onResume by updateQuantity, which builds it from maxQuantity
        // instead.
        textViewCurrentBalLabel.setText(String.format(CommonUtils.getSingularPluralLabel(mActivity, reward.getQuantity(), reward.getPrefix()), " remaining"));
        // Provisional range only: with 5 units remaining the max starts at 4 and becomes 5 when
        // onResume calls updateQuantity.
        seekBar.setMax(maxQuantity - 1);
        ViewUtils.tintDrawable(seekBar.getProgressDrawable(), ContextCompat.getColor(mActivity, R.color.white));
        ViewUtils.tintDrawable(seekBar.getThumb(), ContextCompat.getColor(mActivity, R.color.white));

        updateCategorySpecificView();
        setupNotificationIcon();
        return rootView;
    }

    @Override
    public void addObservers() {
        super.addObservers();
        imIncrease.setOnClickListener(this);
        imDecrease.setOnClickListener(this);
        btCancel.setOnClickListener(this);
        btGift.setOnClickListener(this);
        btSubmit.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void removeObservers() {
        super.removeObservers();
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
        selectedQuantity = 0;
        updateQuantity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_cancel:
                mActivity.onBackPressed();
                break;
            case R.id.button_gift:
                // Gifting needs at least one unit; otherwise a snack asks for a quantity and
                // nothing else happens.
                if (selectedQuantity < 1) {
                    SnackBarUtil.createBigSnack(rootView, getString(R.string.error_msg_select_qty));
                    return;
                }
                performGift();
                break;
            case R.id.im_increase:
                // Caps at maxQuantity; setProgress then triggers onProgressChanged, which writes
                // the value back into selectedQuantity and refreshes the label. With 3 remaining
                // and 3 selected, the value stays 3.
                if (selectedQuantity < maxQuantity)
                    selectedQuantity++;
                seekBar.setProgress(selectedQuantity);
                break;
            case R.id.im_decrease:
                // Floors at zero, and the seek bar callback clears the label once the value
                // reaches zero.
                if (selectedQuantity > 0)
                    selectedQuantity--;
                seekBar.setProgress(selectedQuantity);
                break;
            case R.id.button_submit:
                if (selectedQuantity < 1) {
                    SnackBarUtil.createBigSnack(rootView, getString(R.string.error_msg_select_qty));
                    return;
                }
                String messagePrefix = "Are you sure you want to consume";
                String messageSuffix = " of " + reward.getTitle() + "?";
                // The message is the prefix, a space, the unit label for the selected quantity
                // from CommonUtils, then " of <title>?".
                String confirmationMessage = String.format("%s %s%s", messagePrefix, CommonUtils.getSingularPluralLabel(mActivity, selectedQuantity, reward.getPrefix()), messageSuffix);
                Bundle messageBundle = new Bundle();
                messageBundle.putString("PARAM_MESSAGE", confirmationMessage);
                messageBundle.putString("PARAM_TITLE", "URBAR");
                messageBundle.putString("PARAM_CHECK_MESSAGE", "I have read and understood the terms and conditions on www.taproom.example");
                messageBundle.putString("PARAM_OK_LABEL", "Yes");
                messageBundle.putString("PARAM_CANCEL_LABEL", "No");
                // Yes moves on to the location check; No does nothing and keeps the current
                // selection.
                ConfirmationDialog.showDialog(getFragmentManager(), new sfCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        openLocationScreenWithNearbyCheck();
                    }

                    @Override
                    public void onFailure(Object data) {

                    }
                }, messageBundle);
                break;
        }
    }

    /**
     * Asks for confirmation of a gift; on Yes the request goes out with no location because gifts
     * carry no location_id.
     */
    private void performGift() {
        Log.d(TAG, "performGift: ");
        String messagePrefix = "Are you sure you want to gift";
        String messageSuffix = " of " + reward.getTitle() + "?";
        String confirmationMessage = String.format("%s %s%s", messagePrefix, CommonUtils.getSingularPluralLabel(mActivity, selectedQuantity, reward.getPrefix()), messageSuffix);
        String message = "<h4>" + confirmationMessage + "</h4>" +
                "<br/> <p style='font-size:4px ; color:#AEAEAE ;'>I have read and understood the terms and conditions on www.taproom.example</p>";


        Spanned messageFormatted;
        // The two-argument Html.fromHtml with a mode flag exists only from API 24 (N); older
        // devices use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            messageFormatted = Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT);
        } else {
            messageFormatted = Html.fromHtml(message);
        }

        Bundle messageBundle = new Bundle();
        // The dialog receives the plain confirmation text, not the HTML-formatted version.
        messageBundle.putString("PARAM_MESSAGE", confirmationMessage);
        messageBundle.putString("PARAM_TITLE", "URBAR");
        messageBundle.putString("PARAM_CHECK_MESSAGE", "I have read and understood the terms and conditions on www.taproom.example");
        messageBundle.putString("PARAM_OK_LABEL", "Yes");
        messageBundle.putString("PARAM_CANCEL_LABEL", "No");
        ConfirmationDialog.showDialog(getFragmentManager(), new sfCallback() {
            @Override
            public void onSuccess(Object data) {
                tryToConsumeOrGift(null, true);
            }

            @Override
            public void onFailure(Object data) {

            }
        }, messageBundle);
    }

    /**
     * Asks for location access with a custom message. On OK, if a provider is enabled and a last
     * known fix exists, the picker opens with nearby sorting. Otherwise a loader is shown and the
     * check is repeated after a delay. Declining opens the picker without nearby sorting.
     */
    private void openLocationScreenWithNearbyCheck() {
        UserLocationManager.getInstance().updateLocationWithCustomMessage(mActivity, true, getString(R.string.location_access_dialog_wallet), getString(R.string.btn_label_yeah_sure), getString(R.string.btn_label_no_nearby), new IAlertCallbackDialog() {
            @Override
            public void onOkClicked() {
                Log.d(AbstractBaseFragment.TAG, "onClick: REDEEM SIZE =1");
                if (UserLocationManager.getInstance().isProviderEnabledWithLastKnownLocation(mActivity)) {
                    showLocationSelectionDialog(true);
                    Log.d(AbstractBaseFragment.TAG, "onOkClicked: REDEEM LOC ON");
                } else {
                    Log.d(AbstractBaseFragment.TAG, "onOkClicked: REDEEM LOCOFF Loader Actv>>>");
                    final SnapProgressLoader dialog = new SnapProgressLoader();
                    dialog.init(mActivity, "", null, false);
                    dialog.show(mActivity.getFragmentManager(), "loader");
                    // Give the location provider a few seconds to deliver a fix before falling back
                    rootView.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (UserLocationManager.getInstance().isProviderEnabledWithLastKnownLocation(mActivity) == true) {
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
                showLocationSelectionDialog(false);
                Log.d(AbstractBaseFragment.TAG, "onCancelClicked: REDEEM LOC DENIED");
            }
        });

    }

    /**
     * Dismisses any earlier picker first so the field holds a single dialog, then shows the
     * filtered outlets with this fragment as the selection listener.
     */
    private void showLocationSelectionDialog(boolean showNearby) {
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
            dialog = null;
        }
        dialog = new WalletLocationsDialog(this, getAllAvailableOutlet(), showNearby);
        dialog.show(mActivity.getFragmentManager(), "loc_dialog");
    }


    @Override
    public void onLocationSelected(final Object obj) {

        if (obj instanceof LocationDataModel) {
            Utility.showOKAndCancelDialogWithCallbackAndLabelsAndTitle(mActivity, "URBAR", getString(R.string.urbar_msg_check_availability_with_crew), new IAlertCallbackDialog() {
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
                    mActivity.onBackPressed();
                }
            }, "DONE", "BACK");

        }
        // The picker is dismissed as soon as any selection arrives, whether or not it was a
        // location.
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Builds and posts the redeem request for either a consume or a gift. The quantity is checked
     * again because the dialogs run asynchronously and onResume can reset the selection to zero in
     * between.
     */
    private void tryToConsumeOrGift(LocationDataModel consumeLocation, final boolean isGift) {
        if (selectedQuantity < 1) {
            SnackBarUtil.createBigSnack(rootView, "Please Select Quantity first.");
            return;
        }
        // The timestamp is in whole seconds, so 1700000000123 ms is sent as "1700000000"; the
        // quantity and timestamp are sent as strings.
        ExtraRequestData data = new ExtraRequestData()
                .addParam("fan_id", mActivity.getCurrentFanID())
                .addParam("mobapp_id", mActivity.app.getAppId())
                .addParam("timestamp", System.currentTimeMillis() / 1000 + "")
                .addParam("reward_id", reward.getId())
                .addParam("reward_code", reward.getRewardCode())
                .addParam("quantity", selectedQuantity + "")
                .addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity));

        // Only the consume path reads consumeLocation, so passing null is valid just for gifts.
        if (isGift) {
            data.addParam("avail_type", "gift");
        } else {
            data.addParam("avail_type", "consume");
            data.addParam("location_id", consumeLocation.getId() + "");
        }

        BaseAPIController.callWithAccessToken(mActivity, new sfCallback() {
            @Override
            public void onSuccess(Object data) {
                Gson gsonDecoder = new Gson();
                // The success body is expected to be a JSON string with a result holding a message
                // and a data object.
                ResponseObjectData responseData = gsonDecoder.fromJson((String) data, ResponseObjectData.class);
                String successMessage = responseData.getResult().getMessage();
                JsonObject responseObject = responseData.getResult().getData();
                SnackBarUtil.createBigSnack(rootView, successMessage);
                // Must run before the reset on the next line, otherwise the success screen would
                // receive a quantity of 0.
                openSuccessScreen(responseObject, successMessage, isGift, selectedQuantity);
                selectedQuantity = 0;
            }

            @Override
            public void onFailure(Object data) {
                Gson gsonDecoder = new Gson();
                // The failure body is decoded the same way, and its result message is shown in a
                // snack.
                ResponseObjectData failureObjectData = gsonDecoder.fromJson((String) data, ResponseObjectData.class);
                String message = failureObjectData.getResult().getMessage();
                SnackBarUtil.createBigSnack(rootView, message);
            }
        }, "https://api.rewardhub.example/v1/rewards/redeem_reserved_reward.json", data, true);
    }

    /**
     * Asks the activity handler to open a child fragment: arg1 selects the open-child action, and
     * the bundle names the fragment and carries its data. redeem_id is read unconditionally, and
     * the code is taken from qr_code, then bar_code, then an empty string.
     */
    private void openSuccessScreen(JsonObject jsonObject, String successMessage, boolean isGift, int selectedQuantity) {
        final int MESSAGE_TYPE = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;

        Message message = new Message();
        message.arg1 = MESSAGE_TYPE;
        Bundle bundle = new Bundle();
        String redeemId = jsonObject.get("redeem_id").getAsString();
        JsonElement codeElement = jsonObject.get("qr_code");
        if (codeElement==null)
        	   codeElement = jsonObject.get("bar_code");
        String qrcode;
        qrcode = codeElement != null ? codeElement.getAsString(): "";
        bundle.putString("message", successMessage);
        bundle.putString("bundle_url", qrcode);
        bundle.putString("code", redeemId);
        bundle.putInt("quantity", selectedQuantity);
        bundle.putParcelable("bundle_urbar_reward", this.reward);
        // Gifts open the gift success screen; consumes open the consume success screen.
        if (isGift) {
            bundle.putString("PROPERTY_FRAGMENT_NAME", URBarGiftSuccessFragment.class.getName());
        } else {
            bundle.putString("PROPERTY_FRAGMENT_NAME", URBarConsumeSuccessFragment.class.getName());
        }
        bundle.putParcelable("HOME_TAB_DATA", this.homeTabData);
        message.obj = bundle;
        mActivity.mHandler.sendMessage(message);
    }


    /**
     * Item types 1, 2 and 3 select the bottle, keg and case backgrounds; any other value leaves
     * the layout's own image.
     */
    private void updateCategorySpecificView() {
        if (reward.getUrbarItemType() == 1) {
            imBackground.setImageResource(R.drawable.ic_urbar_consume_bottle_bg);
        } else if (reward.getUrbarItemType() == 2) {
            imBackground.setImageResource(R.drawable.ic_urbar_consume_keg_bg);
        } else if (reward.getUrbarItemType() == 3) {
            imBackground.setImageResource(R.drawable.ic_urbar_consume_case_bg);
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        selectedQuantity = progress;
        if (selectedQuantity > 0) {
            textViewSelectedQuantity.setText(CommonUtils.getSingularPluralLabel(mActivity, selectedQuantity, reward.getPrefix()));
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
     * Sets the range to the full remaining count so progress can reach maxQuantity, then redraws
     * the selection and balance labels from the current state.
     */
    private void updateQuantity() {
        seekBar.setMax(maxQuantity);
        seekBar.setProgress(selectedQuantity);
        if (selectedQuantity <= 0) {
            textViewSelectedQuantity.setText("");
        } else {
            textViewSelectedQuantity.setText(CommonUtils.getSingularPluralLabel(mActivity, selectedQuantity, reward.getPrefix()));
        }
        textViewCurrentBalLabel.setText(String.format("%s %s", CommonUtils.getSingularPluralLabel(mActivity, maxQuantity, reward.getPrefix()), " remaining"));
    }

    /**
     * Adds a notifications button to the activity's top bar that opens the notifications list.
     */
    private void setupNotificationIcon() {


        ImageView notifications = Utility.prepareNotificationButtonForTopbar(mActivity);

        notifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNotifications();
            }
        });
        mActivity.layoutHelper.addNewTopRightButton(notifications);
    }

    /**
     * Clones the tab data so that renaming the tab to Notifications does not change this
     * fragment's own copy, then opens the list as a child screen.
     */
    private void openNotifications() {
        Bundle args;
        args = new Bundle();
        HomeTabData data = null;
        try {
            data = this.homeTabData.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        data.setTab_custom_name("Notifications");
        args.putString("PROPERTY_FRAGMENT_NAME", NotificationsListFragment.class.getName());
        args.putParcelable("HOME_TAB_DATA", data);
        args.putInt("filter_value", 4);
        args.putBoolean("DOADD", true);
        RootActionController.openChildScreen(mActivity, args, NotificationsListFragment.class);
    }

    @Override
    public void updateActivityView() {
        super.updateActivityView();
        mActivity.layoutHelper.showLoginButton();
    }


    /**
     * Keeps outlets that are regular, non-VIP locations and whose id is not in the reward's
     * unavailable list. Ids are compared as strings, so with "3,7" outlets 3 and 7 are dropped and
     * outlet 5 is kept.
     */
    private ArrayList<LocationDataModel> getAllAvailableOutlet() {
        List<String> unavailableOutletsIds = Arrays.asList(reward.getUnavailableLocation().split(","));
        ArrayList<LocationDataModel> outlets = Utility.getAllAppOutletLocations(mActivity);
        ArrayList<LocationDataModel> availableLocations = new ArrayList<>();
        for (LocationDataModel location :
                outlets) {
            if (!location.isNonOutletLocation() && !location.isVipLocation() && !unavailableOutletsIds.contains(location.getId() + "")) {
                availableLocations.add(location);
            }
        }

        return availableLocations;
    }

}
