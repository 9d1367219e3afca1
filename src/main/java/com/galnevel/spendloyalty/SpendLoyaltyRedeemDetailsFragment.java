/*
 * Shows the details of one loyalty reward and, if it has not been redeemed yet, lets the user
 * redeem it. onCreate reads the fragment arguments, and onCreateView inflates the layout and fills
 * it through initUI. The presence of a "DATE" argument decides whether the button shows a
 * "Redeemed on" line or starts a redemption. A tap either opens a checkout for the reward's items
 * or redeems at a location. With one cached location it sends a GET request whose JSON reply is
 * routed through sHandler to a congratulations screen; with any other number of locations it opens
 * a location picker.
 */
package com.galnevel.spendloyalty;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.galnevel.analytics.segmentIO.SegmentAnalytics;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.client.RootActionController;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.db.DBProvider;
import com.galnevel.sections.catalognew.CatalogController;
import com.galnevel.sections.location.LocationTypeEnum;
import com.galnevel.sections.vip.VIPLocationsFragment;
import com.galnevel.spendloyalty.model.SpendLoyaltyGetRedeemsModel;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.PhotoViewerFragment;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpendLoyaltyRedeemDetailsFragment extends BaseFragment implements View.OnClickListener {
    private View rootLayout;
    /**
     * Reward shown on screen; initUI does nothing without it, and onClick reads its id, title and
     * reward items.
     */
    private SpendLoyaltyGetRedeemsModel mRedeemDataModel;
    /**
     * Non-null only when the arguments carried "DATE"; null marks the reward as not yet redeemed.
     */
    private String mCreatedDate;
    /**
     * Set from the arguments for a past redemption, or to "Name, Branch" when a single location is
     * redeemed in onClick, then passed on to the congratulations screen.
     */
    private String mLocationName;
    private HomeTabData homeTabData;
    private String mRedeemID;
    /**
     * Barcode image URL; overwritten with the server's "bar_code" after a successful redemption.
     */
    private String barCode;
    private AQuery aq;

    /**
     * Reads the arguments before the view exists, since initUI depends on them. The location, id
     * and barcode keys are read only inside the "DATE" branch, so a reward that has not been
     * redeemed leaves them null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        if (data != null) {
            homeTabData = data.getParcelable("HOME_TAB_DATA");
            mRedeemDataModel = getArguments().getParcelable("DATA_BUNDLE_REDEEM_DETAILS");
            if (data.containsKey("DATE")) {
                mCreatedDate = data.getString("DATE");
                mLocationName = data.getString("LOCATION_NAME");
                mRedeemID = data.getString("REDEEM_ID");
                barCode = data.getString("BAR_CODE");
            } else mCreatedDate = null;
        }
        aq = new AQuery(getActivity());
    }

    /**
     * Inflates without attaching to the container, then fills every view at once; it needs the
     * fields set in onCreate.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootLayout = inflater.inflate(R.layout.spend_loyalty_redeem_details_layout, null, false);
        initUI();
        return rootLayout;
    }

    /**
     * Fills the screen from the model and the redemption fields; each text value equal to "", null
     * or the literal "null" is treated as absent.
     */
    private void initUI() {
        if (mRedeemDataModel != null) {
            TextView titleTV = (TextView) rootLayout.findViewById(R.id.TextView_redeemTitle);
            TextView pointsValueTV = (TextView) rootLayout.findViewById(R.id.pointsValueTV);
            TextView redeemTV = (TextView) rootLayout.findViewById(R.id.redeemTV);

            // The button takes the top bar's background and text colours so it matches the section
            // theme.
            redeemTV.setPadding(24, 0, 24, 0);
            redeemTV.setBackground(Utility.reColorIt(app.getDrawable(R.drawable.cta_section_btn_bg),
                    mActivity.getHomeTobBarBGColor()));
            redeemTV.setTextColor(mActivity.getHomeTobBarTextColor());
            TextView codeTV = (TextView) rootLayout.findViewById(R.id.codeTV);
            TextView descriptionTV = (TextView) rootLayout.findViewById(R.id.descriptionTV);

            // Not yet redeemed: the button starts the redemption; otherwise it shows when and where
            if (mCreatedDate == null) {
                redeemTV.setOnClickListener(this);
            } else {
                // For example, a stored date and location "Main, North" give "Redeemed on 05, Mar
                // 2021 at Main, North", formatted for the device time zone; no click listener is
                // attached in this case.
                String mCreatedOn = "Redeemed on " + Utility.getTimeBasedOnTimeZoneWithGMT(mCreatedDate, "dd, MMM yyyy")
                        + " at " + mLocationName;

                redeemTV.setText(mCreatedOn);
            }
            pointsValueTV.setText(mRedeemDataModel.getRedemption_points());
            titleTV.setText(mRedeemDataModel.getTitle());
            // The top bar model stores colours as hex without a leading '#', so one is added
            // before parsing.
            titleTV.setTextColor(Color.parseColor("#" + ((HolderActivity) getActivity()).dataHelper.getmHomeTopBarModel().getText_color()));
            titleTV.setBackgroundColor(Color.parseColor("#" + ((HolderActivity) getActivity()).dataHelper.getmHomeTopBarModel().getBackground_color()));

            // The literal text "null" is treated like a missing id, here and in the visibility
            // check further down.
            if (mRedeemID != null && !mRedeemID.isEmpty() && !mRedeemID.equalsIgnoreCase("null"))
                codeTV.setText(getResources().getString(R.string.redeem_code) + " " + mRedeemID);
            descriptionTV.setText(mRedeemDataModel.getDescription());
            // Setting Image.
            ImageView headerImage = (ImageView) rootLayout.findViewById(R.id.ImageView_reddemHeaderImage);
            final ProgressBar menu_image_ProgressBar = (ProgressBar) rootLayout.findViewById(R.id.menu_image_ProgressBar);
            String image = mRedeemDataModel.getImage();
            // getImage() is called without a null check, so the model is expected to supply a
            // string even when no image exists.
            if (!(image.equalsIgnoreCase("") || image.equalsIgnoreCase("null"))) {
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                int width = dm.widthPixels;
                // The header is requested at screen width and half that height, for example 1080 x
                // 540 on a 1080-pixel-wide display, and the thumbnail URL is built for that size.
                int height = (int) (width * 0.5f);
                image = Utility.getSquareImageThumbPhotoURL(image, width, height);
                AQuery aq = new AQuery(getActivity());
                Bitmap cachedImage = aq.getCachedImage(image);
                // With no cached bitmap, the spinner is shown until the download callback hides
                // it; a cached bitmap is set at once and the spinner is hidden straight away.
                if (cachedImage == null) {
                    menu_image_ProgressBar.setVisibility(View.VISIBLE);
                    AQuery image_aq = aq.id(headerImage).progress(menu_image_ProgressBar);
                    // The arguments disable the memory cache, keep the file cache and downsample
                    // toward the screen width.
                    image_aq.image(image, false, true, width, -1, new BitmapAjaxCallback() {

                        @Override
                        protected void callback(String image_url, ImageView iv, Bitmap bm, AjaxStatus status) {
                            super.callback(image_url, iv, bm, status);
                            menu_image_ProgressBar.setVisibility(View.GONE);
                        }
                    });
                } else {
                    AQuery image_aq = aq.id(headerImage);
                    image_aq.image(cachedImage);
                    menu_image_ProgressBar.setVisibility(View.GONE);
                }

                // Tapping the header opens the photo viewer with the reward, its title and its
                // description as extras.
                headerImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("DATA_BUNDLE_TEAM_MEMBER", mRedeemDataModel);
                        bundle.putString("heading", mRedeemDataModel.getTitle());
                        bundle.putString("content", mRedeemDataModel.getDescription());
                        intent.putExtras(bundle);
                        intent.setClass(getActivity(), PhotoViewerFragment.class);
                        startActivity(intent);
                    }
                });
            } else {
                // With no image, a placeholder is shown on a light grey (200, 200, 200) background
                // and the spinner is hidden.
                RelativeLayout imageParentRL = (RelativeLayout) rootLayout.findViewById(R.id.imageParentRL);
                headerImage.setImageResource(R.drawable.no_image_big);
                imageParentRL.setBackgroundColor(Color.argb(255, 200, 200, 200));
                menu_image_ProgressBar.setVisibility(View.GONE);
            }

            // The code line and the "redeemed" barcode label appear only for a usable redeem id.
            if (mRedeemID == null || mRedeemID.equals("") || mRedeemID.equalsIgnoreCase("null")) {
                codeTV.setVisibility(View.GONE);
            } else {
                codeTV.setVisibility(View.VISIBLE);
                View barcodeLabel = rootLayout.findViewById(R.id.barcodeRedeemedlabel);
                barcodeLabel.setVisibility(View.VISIBLE);
            }

            if (barCode != null && !barCode.equalsIgnoreCase("") && !barCode.equalsIgnoreCase("null")) {
                RelativeLayout barCodeLL = (RelativeLayout) rootLayout.findViewById(R.id.barCodeLL);
                TextView barcodeTV = (TextView) rootLayout.findViewById(R.id.barcodeTV);
                // Appends ": " to the label's layout text, for example "Barcode" becomes "Barcode:
                // ". Because initUI runs on each view creation, the label is rebuilt from the
                // inflated text each time.
                barcodeTV.setText(barcodeTV.getText().toString().trim() + ": ");
                barCodeLL.setVisibility(View.VISIBLE);
                ImageView barCodeIV = (ImageView) rootLayout.findViewById(R.id.barCodeIV);
                // The barcode value is used directly as the image URL and as its cache key.
                if (aq.getCachedImage(barCode) != null) {
                    barCodeIV.setImageBitmap(aq.getCachedImage(barCode));
                } else {
                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                    int width = displaymetrics.widthPixels;
                    BitmapAjaxCallback cb = new BitmapAjaxCallback() {

                        @Override
                        protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                            super.callback(url, iv, bm, status);
                        }
                    }.animation(-1);
                    AQuery barCodeAQ = aq.id(barCodeIV);
                    barCodeAQ.image(barCode, false, true, width, -1, cb);
                }
            }
        }
    }

    /**
     * Receives redemption replies on the looper of the thread that built the fragment. Only
     * messages with what == -1 are handled; all others are consumed without action.
     */
    private Handler sHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            if (message.what == -1) {
                // The reply may arrive after the fragment is detached, and in that case it is
                // dropped.
                if (getActivity() == null) {
                    return true;
                }
                Bundle data = message.getData();
                String result = data.getString("RESULT");
                try {
                    // Expects a reply shaped like
                    // {"result":{"status":"1","redeem_id":…,"reward":{"title":…},"bar_code":…}}. A
                    // missing required key throws JSONException, which is only printed, so no
                    // navigation happens.
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject innerObject = jsonObject.getJSONObject("result");
                    String status = innerObject.getString("status");
                    // Any status other than "1" shows the server's message in a dialog titled with
                    // the tab name and closes this screen.
                    if (status == null || !status.equals("1")) {
                        String messageString = innerObject.getString("message");
                        Utility.showDialog(getActivity(), SpendLoyaltyWithTabsFragment.homeTabData.getTab_custom_name(), messageString);
                        getActivity().getSupportFragmentManager().popBackStack();
                        return true;
                    }

                    // On success, HolderActivity's handler opens the congratulations screen named
                    // by PROPERTY_FRAGMENT_NAME, because arg1 is
                    // ACTION_OPEN_SECTION_CHILD_FRAGMENT.
                    Message msg = new Message();
                    msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                    Bundle extras = new Bundle();

                    // optString yields an empty string when the reply has no bar_code, so the
                    // extras always carry a non-null value.
                    barCode = innerObject.optString("bar_code");
                    extras.putString("REWARD_ID", innerObject.getString("redeem_id"));

                    extras.putString("OFFER_TITLE", innerObject.getJSONObject("reward").getString("title"));
                    extras.putString("BAR_CODE", innerObject.optString("bar_code"));
                    extras.putString("LOCATION_NAME", mLocationName);
                    extras.putString("PROPERTY_FRAGMENT_NAME", SpendLoyaltyCongratsActivity.class.getName());
                    extras.putParcelable("HOME_TAB_DATA", homeTabData);
                    msg.obj = extras;
                    ((HolderActivity) getActivity()).mHandler.sendMessage(msg);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
    });

    /**
     * Only the redeem button is handled, and it gets this listener only while mCreatedDate is
     * null.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.redeemTV) {
            // Rewards with item lists go through the catalog checkout instead of a direct
            // redemption.
            if (mRedeemDataModel.getRewardItems().size() > 0) {
                CatalogController.openCheckoutFromRewardList(mActivity, mRedeemDataModel.getRewardItems(), homeTabData.getTab_custom_name());
            } else {
                try {
                    // Locations come from the locally stored tab data of the locations section,
                    // not from the network. Any database or parsing failure is caught at the end,
                    // printed, and the tap does nothing.
                    DBProvider dbp = DBProvider.getDatabaseHandle();
                    dbp.open();
                    ArrayList<LocationDataModel> arrayLocations = new ArrayList<LocationDataModel>();
                    arrayLocations = app.getParser().setLocationData(new JSONArray(dbp.getSectionsTableManager().getTabData(RootActionController.getHomeTabData(AppConstants.SECTION_CODE_LOCATIONS).get_id())), arrayLocations);
                    // A single location is redeemed directly; otherwise the user picks one first
                    if (arrayLocations.size() == 1) {
                        // Without a connection only a toast is shown and no request is sent.
                        if (Utility.isOnline(getActivity())) {
                            mLocationName = arrayLocations.get(0).getName() + ", " + arrayLocations.get(0).getBranch();
                            getActivity().getApplicationContext().getSharedPreferences("GALNEVEL_APP_DATA", 0);
                            sfCallback callback = new sfCallback() {

                                @Override
                                public void onSuccess(Object obj) {
                                    // Handing off through sHandler lets the reply be processed
                                    // with the fragment's attachment check applied.
                                    String results = obj.toString();
                                    if (sHandler == null) {
                                        return;
                                    }
                                    Message message = new Message();

                                    if (results == null) {
                                        message.what = 0;
                                    } else {
                                        message.what = -1;
                                        Bundle b = new Bundle();
                                        b.putString("RESULT", results);
                                        message.setData(b);
                                    }
                                    // Every successful reply is logged as an "Earn Points"
                                    // analytics event with the raw result and the reward id,
                                    // before the reply is dispatched.
                                    Map<String, String> eventMap = new HashMap<>();
                                    eventMap.put("result", results);
                                    eventMap.put("reward_id", mRedeemDataModel.getId());
                                    SegmentAnalytics.getInstance(mActivity).sendTrackEventData("Earn Points", eventMap);
                                    sHandler.sendMessage(message);
                                }

                                @Override
                                public void onFailure(Object obj) {
                                    // Failures show a generic network error only while the
                                    // fragment is attached; nothing else changes.
                                    if (getActivity() != null) {
                                        Toast.makeText(getActivity(), getActivity().getString(R.string.network_msg_error), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            };
                            String redeemRewardURL = "https://api.app-backend.example/v2/rewards/redeem_reward.json?";
                            // The query identifies the fan, the app, the device, the reward and
                            // the single location; all values are appended without URL encoding.
                            redeemRewardURL += "fan_id=" + UserController.getInstance(mActivity).getFanModel(mActivity).getFanId()
                                    + "&mobapp_id=" + app.getAppId() + "&device_id="
                                    + Utility.getUniqueIdentifierOfDevice(mActivity)
                                    + "&reward_id=" + mRedeemDataModel.getId()
                                    + "&location_id=" + arrayLocations.get(0).getId();
                            app.doGET(mActivity, redeemRewardURL, callback, null);

                        } else {
                            Toast.makeText(getActivity(), getActivity().getString(com.galnevel.core.R.string.internet_not_available), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Zero locations and two or more both land here: the location picker is
                        // opened with the full list and the reward's id and title, so the user
                        // chooses where to redeem.
                        Message message = new Message();
                        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                        Bundle bundle = new Bundle();
                        bundle.putString("REWARD_ID", mRedeemDataModel.getId());
                        bundle.putString("SPEND_LOYALTY_OFFER_TITLE", mRedeemDataModel.getTitle());
                        bundle.putSerializable("TYPE", LocationTypeEnum.SPEND_LOYALTY_REDEEM);
                        bundle.putParcelableArrayList("bundle_location_array", arrayLocations);
                        bundle.putString("PROPERTY_FRAGMENT_NAME", VIPLocationsFragment.class.getName());
                        bundle.putParcelable("HOME_TAB_DATA", homeTabData);
                        bundle.putInt("bundle_last_screen", 3);
                        message.obj = bundle;
                        ((HolderActivity) getActivity()).mHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
