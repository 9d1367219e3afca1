/*
 * Shows one loyalty reward's details (header image, cost, description) under a collapsing toolbar
 * and lets the user redeem or reserve it. onCreate reads the arguments, and a "DATE" argument
 * switches the screen to a read-only history view. Otherwise a button tap checks the wallet
 * balance held by WalletController and then takes one of three paths. Reward type "3" calls the
 * reserve endpoint and then openSuccessScreen. Rewards with items open catalog checkout. The rest
 * ask for location, show a location dialog and send the redeem request from onLocationSelected,
 * whose reply reaches sHandler; sHandler either opens the congrats screen through the activity's
 * mHandler or shows the error and leaves.
 */
package com.galnevel.sections.wallet.redeem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.galnevel.analytics.segmentIO.SegmentAnalytics;
import com.galnevel.client.BaseFragment;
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
import com.galnevel.sections.catalognew.CatalogController;
import com.galnevel.sections.wallet.util.LocationSelectionListener;
import com.galnevel.sections.wallet.util.WalletController;
import com.galnevel.sections.wallet.util.WalletLocationsDialog;
import com.galnevel.spendloyalty.SpendLoyaltyCongratsActivity;
import com.galnevel.spendloyalty.model.SpendLoyaltyGetRedeemsModel;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.PhotoViewerFragment;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.api.ResponseObjectData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletRedeemDetailsFragment extends BaseFragment implements View.OnClickListener, LocationSelectionListener, Keys {
    private static final String TAG = "WalletRedeemDetailsFragment";
    private HomeTabData homeTabData;
    private Toolbar mToolbar;
    private TextView mTvPoints, mTvDescription;
    private ImageView mIvHeaderImage;
    private CollapsingToolbarLayout collapsingToolbar;
    private Button mBtnRedeem;
    private SpendLoyaltyGetRedeemsModel mRedeemDataModel;
    private View rootLayout;
    /**
     * Top-bar background colour read in onAttach; setTheme uses it, inverted against mTxtColor on
     * the points label.
     */
    private int mBgColor;
    private int mTxtColor;
    /**
     * The location picker currently shown, kept so it can be dismissed before a new one opens or
     * once a location is picked.
     */
    private WalletLocationsDialog dialog;
    private String mLocationName;
    /**
     * A non-null value means the reward was already used and the screen is only a history view
     * with no click action on the button.
     */
    private String mCreatedDate;
    /**
     * Unit word for the reward cost, defaulting to "points" unless the arguments supply
     * BUNDLE_REDEMPTION_POINT_LABEL; it is used in the cost text and the balance error messages.
     */
    private String pointLabel ="points";
    private String mRedeemID,barCode;
    /**
     * Analytics properties built in onCreate with reward id and name, extended with location keys
     * in onLocationSelected, then reused for the attempted, success and failed redemption events.
     */
    private Map<String, String> segmentData;
    /**
     * Handler bound to the looper of the thread that builds the fragment; the redeem callback
     * posts the server reply here so the follow-up navigation runs through handleMessage.
     */
    private Handler sHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only RESULT_OK is acted on; a RESULT_CANCELED message, sent when the response is
            // null, falls through and is just consumed.
            if (msg.what == Activity.RESULT_OK) {
                String response = msg.getData().getString("RESULT");
                try {
                    JSONObject responseObject = new JSONObject(response);
                    JSONObject resultObject = responseObject.getJSONObject("result");
                    String status = resultObject.getString("status");
                    // A status of "1" is treated as success; any other value goes to the error
                    // branch.
                    if (status != null && status.equals("1")) {
                        Message message = new Message();
                        // arg1 tells the activity's handler which action to take, and
                        // PROPERTY_FRAGMENT_NAME in the bundle names the congrats screen to open
                        // with this data.
                        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                        Bundle bundle = new Bundle();
                        // optString yields an empty string when bar_code is absent, but getString
                        // for redeem_id and reward.title throws, and then the catch below skips
                        // navigation.
                        barCode = resultObject.optString("bar_code");
                        bundle.putString("REWARD_ID", resultObject.getString("redeem_id"));
                        bundle.putString("OFFER_TITLE", resultObject.getJSONObject("reward").getString("title"));
                        bundle.putString("BAR_CODE",  resultObject.optString("bar_code"));
                        // mLocationName was set to "name, branch" in onLocationSelected before the
                        // request went out.
                        bundle.putString("LOCATION_NAME", mLocationName);
                        bundle.putString("PROPERTY_FRAGMENT_NAME", SpendLoyaltyCongratsActivity.class.getName());
                        bundle.putParcelable("HOME_TAB_DATA",homeTabData);
                        message.obj = bundle;
                        mActivity.mHandler.sendMessage(message);
                    } else {
                        // The server's message is shown in a dialog titled with the tab name, and
                        // the back stack is popped so the user leaves this details screen.
                        String message = resultObject.getString("message");
                        Utility.showDialog(mActivity, homeTabData.getTab_custom_name(), message);
                        mActivity.getSupportFragmentManager().popBackStack();
                    }

                } catch (JSONException e) {
                    // Malformed JSON only prints the stack trace; no dialog or navigation follows.
                    e.printStackTrace();
                }
            }
            return true;
        }
    });

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Colours are read before the view is created so setTheme, called from onCreateView, has
        // them ready.
        mBgColor = mActivity.getHomeTobBarBGColor();
        mTxtColor = mActivity.getHomeTobBarTextColor();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
            // The reward model must be present, because onCreate reads its id and title right
            // after this block.
            mRedeemDataModel = getArguments().getParcelable("DATA_BUNDLE_REDEEM_DETAILS");
            pointLabel = bundle.getString("BUNDLE_REDEMPTION_POINT_LABEL","points");
            // The "DATE" key decides the mode: with it, the date, location, redeem id and barcode
            // of a past redemption are restored; without it mCreatedDate stays null and the reward
            // can be redeemed.
            if(bundle.containsKey("DATE")) {
                mCreatedDate = bundle.getString("DATE");
                mLocationName = bundle.getString("LOCATION_NAME");
                mRedeemID = bundle.getString("REDEEM_ID");
                barCode= bundle.getString("BAR_CODE");
            }else{
                mCreatedDate = null;
            }
        }
        segmentData = new HashMap<>();
        segmentData.put("reward_id", mRedeemDataModel.getId());
        segmentData.put("reward_name", mRedeemDataModel.getTitle());
        // Reports the screen view with the reward id and name as properties.
        SegmentAnalytics.getInstance(mActivity.getApplicationContext()).sendCurrentScreen(getString(R.string.segment_screen_wallet_details), segmentData);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.frag_wallet_redeem_details, container, false);

        // initView must run first because setTheme colours the views it looks up.
        initView();
        setTheme();
        return rootView;
    }

    private void initView() {
        mToolbar = (Toolbar) rootView.findViewById(R.id.redeem_detail_toolbar);
        mTvPoints = (TextView) rootView.findViewById(R.id.redeem_detail_pts);
        mTvDescription = (TextView) rootView.findViewById(R.id.redeem_detail_desc);
        mIvHeaderImage = (ImageView) rootView.findViewById(R.id.redeem_detail_top_bg);
        collapsingToolbar = (CollapsingToolbarLayout)
                rootView.findViewById(R.id.redeem_detail_collapsing_toolbar);
        mBtnRedeem = (Button) rootView.findViewById(R.id.redeem_detail_btn);
        // With no model the views keep their layout defaults and the button gets no listener.
        if(mRedeemDataModel != null) {

            // Only in redeemable mode does the button get a click handler; in history mode it
            // becomes a label.
            if (mCreatedDate == null) {
                mBtnRedeem.setOnClickListener(this);
                // Type "3" marks a spend/reserve reward; it changes the wording here and the
                // endpoint used in onClick.
                if(mRedeemDataModel.getRewardType().equals("3")){
                    mBtnRedeem.setText("RESERVE NOW");
                }
            } else {
                String label;
                // The history label reads like "Redeemed on <date as dd, MMM yyyy> at <location>",
                // with "Spent" for type "3".
                label = mRedeemDataModel.getRewardType().equals("3")? "Spent ":"Redeemed ";
                mBtnRedeem.setText(label+"on " + Utility.getTimeBasedOnTimeZoneWithGMT(mCreatedDate,"dd, MMM yyyy")
                        +" at "+ mLocationName);
            }

            String preFixText;
            preFixText = mRedeemDataModel.getRewardType().equals("3")?"Spend " : "Redeem ";
            // For example, a non-"3" reward costing 250 with label "points" shows "Redeem 250
            // points".
            mTvPoints.setText(preFixText+ mRedeemDataModel.getRedemption_points()+" "+pointLabel);
            collapsingToolbar.setTitle(mRedeemDataModel.getTitle());

            mTvDescription.setText(mRedeemDataModel.getDescription());
            String imageUrl = mRedeemDataModel.getImage();

            DisplayMetrics displayMetrics = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int displayH = displayMetrics.heightPixels;
            int displayW = displayMetrics.widthPixels;

            // Glide shows the wide no-image drawable while loading and on failure, and caches both
            // source and resized images on disk.
            Glide.with (this).load(imageUrl).apply(new RequestOptions().error(R.drawable.no_image_wide)
                    .placeholder(R.drawable.no_image_wide).diskCacheStrategy(DiskCacheStrategy.ALL)).into(mIvHeaderImage);
            // Tapping the header opens the full-screen photo viewer handled in onClick.
            mIvHeaderImage.setOnClickListener(this);
        }
    }

    private void setTheme() {
        // The points label swaps the bar colours, using the background colour for text and the
        // text colour for fill, so it stands out against the header.
        mTvPoints.setTextColor(mBgColor);
        mTvPoints.setBackgroundColor(mTxtColor);
        mToolbar.setTitleTextColor(mTxtColor);
        collapsingToolbar.setCollapsedTitleTextColor(mTxtColor);
        collapsingToolbar.setBackgroundColor(mBgColor);
        collapsingToolbar.setContentScrimColor(mBgColor);
        rootView.findViewById(R.id.redeem_detail_top_bg).setBackgroundColor(mBgColor);
        // The button takes its colours straight from the activity rather than from the cached
        // fields, with a gradient selector for pressed states.
        mBtnRedeem.setBackground(Utility.getGradientDrawableWithFixedSelector(mActivity.getHomeTobBarBGColor()));
        mBtnRedeem.setTextColor(mActivity.getHomeTobBarTextColor());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.redeem_detail_btn:

                // Balance checks come before any network call. With points, for example, a cost of
                // "500" against a balance of 300 shows the not-enough message with 300 and
                // returns, while a zero balance gets its own message first.
                if (mRedeemDataModel.getRedemptionVia() == SpendLoyaltyGetRedeemsModel.REDEMPTION_VIA_POINT) {
                    if(WalletController.points == 0){
                        String message= app.getString(R.string.error_msg_less_points_zero,pointLabel);
                        SnackBarUtil.createSmallSnack(rootView, message);
                        return;
                    }
                    if (Integer.valueOf(mRedeemDataModel.getRedemption_points()) > WalletController.points) {
                        String message = app.getString(R.string.error_msg_less_points_redeem,
                                String.valueOf(WalletController.points),mActivity.getAppSetting().getWalletPointsLabel());
                        SnackBarUtil.createSmallSnack(rootView, message);
                        return;
                    }
                } else if (mRedeemDataModel.getRedemptionVia() == SpendLoyaltyGetRedeemsModel.REDEMPTION_VIA_MONEY) {
                    // Money rewards compare the integer cost against the double money balance from
                    // WalletController in the same two steps.
                    if(WalletController.getMoney() == 0.0) {
                        String message = app.getString(R.string.error_msg_less_money_zero,pointLabel);
                        SnackBarUtil.createSmallSnack(rootView, message);
                        return;
                    }
                    if (Integer.valueOf(mRedeemDataModel.getRedemption_points()) > WalletController.getMoney()) {
                        String message = app.getString(R.string.error_msg_less_money_redeem,
                                String.valueOf(WalletController.getMoney()),pointLabel);
                        SnackBarUtil.createSmallSnack(rootView, message);
                        return;
                    }
                }

                // Every redeem path needs a connection; offline only a snackbar is shown.
                if (Utility.isOnline(mActivity)) {
                    if( mRedeemDataModel.getRewardType().equals("3")){
                        // The reserve request sends app, fan and device ids, a timestamp in whole
                        // seconds and the reward id.
                        ExtraRequestData mExtraRequestData = new ExtraRequestData()
                                .addParam("mobapp_id", app.getAppId())
                                .addParam("fan_id", mActivity.getCurrentFanID())
                                .addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity))
                                .addParam("timestamp", "" + System.currentTimeMillis() / 1000)
                                .addParam("reward_id", mRedeemDataModel.getId());
                        // On success the JSON is parsed with Gson, the server message is shown and
                        // the returned data object drives openSuccessScreen; on failure only a
                        // generic network error appears.
                        BaseAPIController.callWithAccessToken(mActivity, new sfCallback() {
                            @Override
                            public void onSuccess(Object result) {
                                ResponseObjectData response = new Gson().fromJson((String) result, ResponseObjectData.class);
                                String message= response.getResult().getMessage();
                                JsonObject obj= response.getResult().getData();

                                SnackBarUtil.createBigSnack(rootView,message);

                                openSuccessScreen(obj);
                            }

                            @Override
                            public void onFailure(Object result) {
                                SnackBarUtil.createSmallSnack(rootView, app.getString(R.string.network_msg_error));
                            }
                        }, "https://api.loyalty-backend.example/v1/rewards/reserve_reward.json", mExtraRequestData, true);
                    }else {
                        // Rewards that carry items go to catalog checkout instead of the location
                        // flow; inside this else branch the type check always passes.
                        if (mRedeemDataModel.getRewardItems().size() > 0 && !mRedeemDataModel.getRewardType().equals("3")) {
                            CatalogController.openCheckoutFromRewardList(mActivity, mRedeemDataModel.getRewardItems(), homeTabData.getTab_custom_name());
                            Log.d(TAG, "onClick: REDEEM SIZE> 0" + mRedeemDataModel.getRewardItems().size());
                        } else {
                            // For the rest the user is asked for location access. Both answers end
                            // in showLocationSelectionDialog, which gets true only when a location
                            // is known.
                            UserLocationManager.getInstance().updateLocationWithCustomMessage(mActivity, true, getString(R.string.location_access_dialog_wallet),
                                    getString(R.string.btn_label_yeah_sure),
                                    getString(R.string.btn_label_no_nearby), new IAlertCallbackDialog() {
                                        @Override
                                        public void onOkClicked() {
                                            Log.d(TAG, "onClick: REDEEM SIZE =1");
                                            // With a provider on and a last known location, the
                                            // picker opens at once with nearby enabled.
                                            if (UserLocationManager.getInstance().isProviderEnabledWithLastKnownLocation(mActivity)) {
                                                showLocationSelectionDialog(true);
                                                Log.d(TAG, "onOkClicked: REDEEM LOC ON");
                                            } else {
                                                Log.d(TAG, "onOkClicked: REDEEM LOCOFF Loader Actv>>>");
                                                // Otherwise a loader is shown, and after five
                                                // seconds the location is checked again, once. If it
                                                // is now available nearby is enabled; if not, a
                                                // toast explains and the picker opens without
                                                // nearby.
                                                final SnapProgressLoader loader = new SnapProgressLoader();
                                                loader.init(mActivity, "", null, false);
                                                loader.show(mActivity.getFragmentManager(), "loader");
                                                rootView.getHandler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (UserLocationManager.getInstance().isProviderEnabledWithLastKnownLocation(mActivity)) {
                                                            loader.dismissAllowingStateLoss();
                                                            showLocationSelectionDialog(true);
                                                        } else {
                                                            ToastUtil.showSmallToast(mActivity, app.getString(R.string.toast_location_not_detected));
                                                            loader.dismissAllowingStateLoss();
                                                            showLocationSelectionDialog(false);
                                                        }
                                                    }
                                                }, 5 * 1000);
                                            }
                                        }

                                        @Override
                                        public void onCancelClicked() {
                                            // Declining location still lets the user pick an
                                            // outlet manually, without nearby sorting.
                                            showLocationSelectionDialog(false);
                                            Log.d(TAG, "onCancelClicked: REDEEM LOC DENIED");
                                        }
                                    });
                        }
                    }
                } else {
                    SnackBarUtil.createSmallSnack(rootView, getString(com.galnevel.core.R.string.msg_no_network));
                }

                break;
            case R.id.redeem_detail_top_bg:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelable("DATA_BUNDLE_TEAM_MEMBER", mRedeemDataModel);
                bundle.putString("heading", mRedeemDataModel.getTitle());
                bundle.putString("content", mRedeemDataModel.getDescription());
                intent.putExtras(bundle);
                intent.setClass(mActivity, PhotoViewerFragment.class);
                startActivity(intent);

                break;
        }
    }

    @Override
    public void onLocationSelected(Object location) {
        // The picker is dismissed first so it is not left open while the request runs or on the
        // offline path.
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
            dialog = null;
        }
        // The picker is expected to deliver a LocationDataModel; this cast assumes it.
        LocationDataModel userLoc = (LocationDataModel) location;
        if (Utility.isOnline(mActivity)) {
            segmentData.put("location_id",""+userLoc.getId());
            segmentData.put("location_name", userLoc.getName());
            if (!TextUtils.isEmpty(userLoc.getBranch())) {
                // The branch key is added only when non-empty, so events for outlets without a
                // branch omit it.
                segmentData.put("location_branch", userLoc.getBranch());
            }
            SegmentAnalytics.getInstance(mActivity).sendTrackEventData("Points Wallet Redemption Attempted", segmentData);
            // For example, name "Harbor" and branch "North" give "Harbor, North", which the
            // success path puts in the congrats bundle.
            mLocationName = userLoc.getName()+", "+userLoc.getBranch();
            mActivity.getApplicationContext().getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
            // All redeem parameters travel in the query string, including redemption_via and the
            // picked location id.
            String url = "https://api.loyalty-backend.example/v2/rewards/redeem_reward.json?" + "fan_id=" + mActivity.getCurrentFanID() + "&mobapp_id=" + app.getAppId() + "&device_id="
                    + Utility.getUniqueIdentifierOfDevice(mActivity) + "&reward_id=" + mRedeemDataModel.getId() + "&redemption_via=" + mRedeemDataModel.getRedemptionVia() + "&location_id=" + userLoc.getId();
            sfCallback call = new sfCallback() {
                @Override
                public void onSuccess(Object result) {
                    String response = result.toString();
                    if (sHandler != null) {
                        Message message = new Message();
                        // A null response becomes a RESULT_CANCELED message, which handleMessage
                        // ignores.
                        if (response == null)
                            message.what = Activity.RESULT_CANCELED;
                        else {
                            message.what = Activity.RESULT_OK;
                            Bundle bundle = new Bundle();
                            bundle.putString("RESULT", response);
                            message.setData(bundle);
                        }

                        // Update wallet points, then hand the result to the handler
                        WalletController.updatePoints(mActivity, null, true);
                        // The success event and the "Earn Points" event with the raw response are
                        // sent on any transport success, before the status in the body is checked.
                        SegmentAnalytics.getInstance(mActivity).sendTrackEventData("Points Wallet Redemption Success", segmentData);
                        Map<String, String> segmentEarnPointsData = new HashMap<>();
                        segmentEarnPointsData.put("result",response);
                        segmentEarnPointsData.put("reward_id",mRedeemDataModel.getId());
                        SegmentAnalytics.getInstance(mActivity).sendTrackEventData("Earn Points", segmentEarnPointsData);
                        // Actual success or error handling happens in sHandler, which parses the
                        // status.
                        sHandler.sendMessage(message);
                    }
                }

                @Override
                public void onFailure(Object result) {
                    SnackBarUtil.createSmallSnack(rootView, app.getString(R.string.network_msg_error));
                    // Transport failures show a generic error and record a failed-redemption event
                    // with the same properties.
                    SegmentAnalytics.getInstance(mActivity).sendTrackEventData("Points Wallet Redemption Failed", segmentData);

                }
            };

            // The extra request data stays empty because the GET carries everything in the URL.
            ExtraRequestData extraRequestData = new ExtraRequestData();
            app.doGET(mActivity, url, call, extraRequestData);
        } else {
            SnackBarUtil.createSmallSnack(rootView, app.getString(com.galnevel.core.R.string.msg_no_network));
        }
    }

    /**
     * First shows an explanation dialog. On OK any existing picker is replaced by a new
     * WalletLocationsDialog over all app outlet locations, with this fragment as listener so a
     * choice reaches onLocationSelected; cancel does nothing.
     */
    private void showLocationSelectionDialog(boolean isNearbyEnabled) {
        Utility.showOKDialogWithCallback(mActivity, app.getString(R.string.alert_spend_loyalty_location,pointLabel),
                new IAlertCallbackDialog() {
                    @Override public void onOkClicked() {
                        if (dialog != null) {
                            dialog.dismissAllowingStateLoss();
                            dialog = null;
                        }
                        dialog = new WalletLocationsDialog(WalletRedeemDetailsFragment.this, Utility.getAllAppOutletLocations(mActivity), isNearbyEnabled);
                        dialog.show(mActivity.getFragmentManager(), "loc_dialog");
                    }
                    @Override
                    public void onCancelClicked() {}
                });
    }

    /**
     * Opens the congrats screen from the reserve response, like the success branch of sHandler but
     * from a Gson object and with no location name. It needs bar_code, redeem_id and reward.title
     * in the data, and also stores the barcode in the field.
     */
    private void openSuccessScreen(JsonObject obj) {
        Message message = new Message();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        Bundle bundle = new Bundle();
        barCode = obj.get("bar_code").getAsString();
        bundle.putString("REWARD_ID", obj.get("redeem_id").getAsString());
        bundle.putString("OFFER_TITLE", obj.getAsJsonObject("reward").get("title").getAsString());
        bundle.putString("BAR_CODE", barCode);
        bundle.putString("PROPERTY_FRAGMENT_NAME", SpendLoyaltyCongratsActivity.class.getName());
        bundle.putParcelable("HOME_TAB_DATA",homeTabData);
        message.obj = bundle;
        mActivity.mHandler.sendMessage(message);

    }
}
