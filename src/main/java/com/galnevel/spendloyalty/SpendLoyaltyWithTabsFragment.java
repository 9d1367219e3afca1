/*
 * Shows a loyalty screen with three tabs: the points and redeem pages live in a ViewFlipper, and
 * the middle tab launches a QR scanner instead of switching pages. A scanned code is posted to the
 * earn-points endpoint with fan, app and device ids, and the reply is turned into a Message on
 * sHandler. sHandler either asks the holding activity to open SpendLoyaltyEarnedPointsLayout or
 * shows the server's message in a dialog. mSelectedTabIndex holds the flipper child (0 points, 1
 * redeem), while updateTopBar takes its own index in which 1 is scan and 2 is redeem. Static
 * fields expose the tab data and the latest instance to other classes.
 */
package com.galnevel.spendloyalty;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.customlibs.quick_response_code.CaptureActivity;
import com.galnevel.analytics.segmentIO.SegmentAnalytics;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class SpendLoyaltyWithTabsFragment extends BaseFragment implements View.OnClickListener,
        SpendLoyaltyEarnedPointsLayout.ISelectTab {

    /**
     * Static, so every instance shares it; onCreate overwrites it from the arguments, it is handed
     * on to the earned-points screen, and its custom name titles the refusal dialog.
     */
    public static HomeTabData homeTabData;

    private View rootLayout;

    private ViewFlipper viewflip;

    public int mSelectedTabIndex = 0; // 0 = Points screen shown, 1 = Redeem screen shown

    /**
     * Overwritten each time a view is created, so it refers to the most recently created instance,
     * and cleared when that instance is destroyed.
     */
    public static SpendLoyaltyWithTabsFragment spendLoyaltyWithTabsFragment;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle data = getArguments();
        if (data != null) {
            // When there are no arguments, the value left by an earlier instance is kept.
            homeTabData = data.getParcelable("HOME_TAB_DATA");
        }

        setOverrideBackutton(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered before inflation, and onDestroy clears it only if no newer instance has
        // replaced it.
        spendLoyaltyWithTabsFragment = this;

        rootLayout = inflater.inflate(R.layout.spend_loyalty_tabs_layout, null, false);
        viewflip = (ViewFlipper) rootLayout.findViewById(R.id.viewflip);

        initUI();
        return rootLayout;
    }

    private void initUI() {
        LinearLayout tab1 = (LinearLayout) rootLayout.findViewById(R.id.searchTab);
        LinearLayout tab2 = (LinearLayout) rootLayout.findViewById(R.id.filterTab);
        LinearLayout tab3 = (LinearLayout) rootLayout.findViewById(R.id.favoriteTab);
        RelativeLayout leaderBoardTab =(RelativeLayout)rootLayout.findViewById(R.id.rl_leader_board);
        // The cast assumes the host is a HolderActivity; the leaderboard tab is hidden when the
        // app setting turns it off.
        if(!((HolderActivity)getActivity()).getAppSetting().isLeaderBoard())
        {
            leaderBoardTab.setVisibility(View.GONE);
        }
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        tab3.setOnClickListener(this);

        // mSelectedTabIndex outlives the view, so a recreated view reopens the last page; flipper
        // child 1 (redeem) maps to top bar index 2, because top bar index 1 is the scan tab.
        viewflip.setDisplayedChild(mSelectedTabIndex);
        if (mSelectedTabIndex == 1){
            // Redeem screen is highlighted by the third tab
            updateTopBar(2);
        } else {
            updateTopBar(mSelectedTabIndex);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.searchTab:{
                mSelectedTabIndex = 0; // 0 = Points selected
                viewflip.setDisplayedChild(0);
                updateTopBar(0);
            }
            break;
            case R.id.filterTab:
                // Leaves mSelectedTabIndex and the flipper unchanged; the scanner opens at once if
                // camera and storage are granted, otherwise after the permission request succeeds.
                SpendLoyaltyWithTabsFragmentPermissionsDispatcher.openQRScannerWithCheck(this);
                break;
            case R.id.favoriteTab:{
                mSelectedTabIndex = 1; // 1 = Redeem selected
                viewflip.setDisplayedChild(1);
                updateTopBar(2);
            }
            break;
        }

    }

    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void openQRScanner(){
        // Request code 1 is the one onActivityResult matches to read the scan.
        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Intent intent = new Intent(getActivity(), CaptureActivity.class);
            startActivityForResult(intent, 1);
        } else {
            Toast.makeText(getActivity(), "Camera feature is not available", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Built with a Callback on the looper of the thread that constructs the fragment, so network
     * replies are processed there; what -1 carries the raw reply under "RESULT", and what 0 (a
     * null reply) needs no action.
     */
    public Handler sHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:

                    break;
                case -1:
                    // A detached fragment can neither show a dialog nor reach the activity
                    // handler, so the reply is dropped.
                    if (getActivity() == null) {
                        break;
                    }
                    String data = msg.getData().getString("RESULT");
                    try {
                        JSONObject jObject = new JSONObject(data);
                        JSONObject res = jObject.getJSONObject("result");
                        String canEarnPoint = res.getString("status");
                        // Status "1" means points can be earned: a reply such as
                        // {"result":{"status":"1","points":"5"}} opens the earned-points screen
                        // with "5", and any other status shows result.message; a missing key
                        // throws JSONException, which is only logged.
                        if (canEarnPoint != null && canEarnPoint.equals("1")) {
                            // Move to the earned points screen
                            Message amessage = new Message();
                            amessage.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                            Bundle bundle = new Bundle();
                            bundle.putString("POINTS", res.getString("points"));
                            // Set tab data
                            bundle.putParcelable("HOME_TAB_DATA", homeTabData);
                            // Set fragment name
                            bundle.putString("PROPERTY_FRAGMENT_NAME", SpendLoyaltyEarnedPointsLayout.class.getName());
                            // The earned-points screen calls setTabPosition on this fragment
                            // through this static hook to switch pages.
                            SpendLoyaltyEarnedPointsLayout.iSelectTab = SpendLoyaltyWithTabsFragment.this;
                            amessage.obj = bundle;
                            ((HolderActivity) getActivity()).mHandler.sendMessage(amessage);
                        } else {
                            // Show why points can't be earned
                            String canEarnPointMsg = res.getString("message");
                            // Relies on homeTabData being set; its custom name becomes the dialog
                            // title.
                            Utility.showDialog(getActivity(), homeTabData.getTab_custom_name(), canEarnPointMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            return true;
        }
    });

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the scanner's request code is handled, and a cancelled scan does nothing; the
        // scanned text arrives in the "result" extra.
        if (requestCode == 1) {
            if (resultCode == getActivity().RESULT_OK) {
                String qrCodeData = data.getStringExtra("result");
                // When offline, a toast is shown and no request is made.
                if (Utility.isOnline(getActivity())) {
                    getActivity().getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
                    // STRING result type makes onSuccess receive the server reply as text.
                    ExtraRequestData requestData = new ExtraRequestData().setResultType(ExtraRequestData.ResultType.STRING);
                    requestData.addParam("fan_id", UserController.getInstance(mActivity).getFanModel(mActivity).getFanId());
                    requestData.addParam("qr_code", qrCodeData);
                    requestData.addParam("mobapp_id", app.getAppId());
                    requestData.addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity));
                    sfCallback sfCallback = new sfCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            // Each reply is tracked as an "Earn Points" event with the raw text,
                            // before any parsing.
                            String eMessage = result.toString();
                            Map<String, String> dAttrs = new HashMap<String, String>();
                            dAttrs.put("result", eMessage);
                            SegmentAnalytics segmentAnalytics = SegmentAnalytics.getInstance(mActivity);
                            segmentAnalytics.sendTrackEventData("Earn Points", dAttrs);

                            if (sHandler != null) {
                                Message
                                        msg = new Message();
                                // A null reply becomes what 0; any other text becomes what -1 with
                                // the text attached.
                                if (eMessage == null) {
                                    msg.what = 0;
                                } else {
                                    msg.what = -1;
                                    Bundle data = new Bundle();
                                    data.putString("RESULT", eMessage);
                                    msg.setData(data);
                                }
                                // Posting through sHandler moves JSON handling and UI work off the
                                // callback onto the handler's looper.
                                sHandler.sendMessage(msg);
                            }
                        }

                        @Override
                        public void onFailure(Object result) {
                        }
                    };
                    // Sends fan_id, qr_code, mobapp_id and device_id, and the reply comes back to
                    // sfCallback.
                    app.doPOST(mActivity, "https://backend.example/v1/points/earn_points.json", sfCallback, requestData);

                } else {
                    Toast.makeText(getActivity(), getActivity().getString(com.galnevel.core.R.string.internet_not_available), Toast.LENGTH_SHORT).show();
                }

            }
        }
    }
    // Update the top bar screen
    private void updateTopBar(int selectedTab) {
        // Highlight the selected tab
        ImageView icon1 = (ImageView) rootLayout.findViewById(R.id.searchicon);
        ImageView icon2 = (ImageView) rootLayout.findViewById(R.id.filtericon);
        ImageView icon3 = (ImageView) rootLayout.findViewById(R.id.recenticon);

        // Each call first resets every icon and label. The switch then gives the selected tab a
        // white background, a dark gray icon and text, and a visible arrow, and gives the others a
        // dark background with white content. An index outside 0 to 2 only does the reset and
        // keeps the previous colors.
        icon1.setImageResource(R.drawable.point_loyalty_spend);
        icon2.setImageResource(R.drawable.scan_loyalty_spend);
        icon3.setImageResource(R.drawable.redeem_loyalty_spend);
        TextView text1 = (TextView) rootLayout.findViewById(R.id.searchtext);
        TextView text2 = (TextView) rootLayout.findViewById(R.id.filtertext);
        TextView text3 = (TextView) rootLayout.findViewById(R.id.favoriteTextView);
        text1.setText(getString(R.string.points));
        text2.setText(getString(R.string.scan_to_earn));
        text3.setText(getString(R.string.redeem));
        LinearLayout tab1 = (LinearLayout) rootLayout.findViewById(R.id.searchTab);
        LinearLayout tab2 = (LinearLayout) rootLayout.findViewById(R.id.filterTab);
        LinearLayout tab3 = (LinearLayout) rootLayout.findViewById(R.id.favoriteTab);

        // INVISIBLE rather than GONE keeps the three tabs the same height whichever arrow shows.
        ImageView tab1Arrow = (ImageView) rootLayout.findViewById(R.id.tab1DownArrow);
        ImageView tab2Arrow = (ImageView) rootLayout.findViewById(R.id.tab2DownArrow);
        ImageView tab3Arrow = (ImageView) rootLayout.findViewById(R.id.tab3DownArrow);
        switch (selectedTab) {
            case 0: {
                // Point selected
                icon1.setColorFilter(ContextCompat.getColor(mActivity, R.color.dark_gray_bg_loyalty_spend), PorterDuff.Mode.SRC_ATOP);
                icon2.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                icon3.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                text1.setTextColor(ContextCompat.getColor(mActivity,R.color.dark_gray_bg_loyalty_spend));
                text2.setTextColor(Color.WHITE);
                text3.setTextColor(Color.WHITE);
                tab1.setBackground(Utility.getGradientDrawable(Color.WHITE));
                tab2.setBackground(Utility.getGradientDrawable(getResources().getColor(R.color.dark_gray_bg_loyalty_spend)));
                tab3.setBackground(Utility.getGradientDrawable(getResources().getColor(R.color.dark_gray_bg_loyalty_spend)));
                tab1Arrow.setVisibility(View.VISIBLE);
                tab2Arrow.setVisibility(View.INVISIBLE);
                tab3Arrow.setVisibility(View.INVISIBLE);
            }
            break;

            case 1: {
                // Scan
                icon1.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                icon2.setColorFilter(ContextCompat.getColor(mActivity, R.color.dark_gray_bg_loyalty_spend), PorterDuff.Mode.SRC_ATOP);
                icon3.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                text1.setTextColor(Color.WHITE);
                text2.setTextColor(ContextCompat.getColor(mActivity, R.color.dark_gray_bg_loyalty_spend));
                text3.setTextColor(Color.WHITE);
                tab1.setBackground(Utility.getGradientDrawable(ContextCompat.getColor(mActivity, R.color.dark_gray_bg_loyalty_spend)));
                tab2.setBackground(Utility.getGradientDrawable(Color.WHITE));
                tab3.setBackground(Utility.getGradientDrawable(ContextCompat.getColor(mActivity, R.color.dark_gray_bg_loyalty_spend)));
                tab1Arrow.setVisibility(View.INVISIBLE);
                tab2Arrow.setVisibility(View.VISIBLE);
                tab3Arrow.setVisibility(View.INVISIBLE);
            }
            break;

            case 2: {
                icon1.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                icon2.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                icon3.setColorFilter(ContextCompat.getColor(mActivity, R.color.dark_gray_bg_loyalty_spend), PorterDuff.Mode.SRC_ATOP);
                text1.setTextColor(Color.WHITE);
                text2.setTextColor(Color.WHITE);
                text3.setTextColor(ContextCompat.getColor(mActivity,R.color.dark_gray_bg_loyalty_spend));
                tab1.setBackground(Utility.getGradientDrawable(getResources().getColor(R.color.dark_gray_bg_loyalty_spend)));
                tab2.setBackground(Utility.getGradientDrawable(getResources().getColor(R.color.dark_gray_bg_loyalty_spend)));
                tab3.setBackground(Utility.getGradientDrawable(Color.WHITE));
                tab1Arrow.setVisibility(View.INVISIBLE);
                tab2Arrow.setVisibility(View.INVISIBLE);
                tab3Arrow.setVisibility(View.VISIBLE);
            }
            break;
        }
    }

    @Override
    public void setTabPosition(int tabIndex) {
        // Stores the index even while hidden, so initUI applies it when the view is recreated; the
        // top bar is not refreshed here, so callers such as onBackPressed do that themselves.
        mSelectedTabIndex = tabIndex;
        if (isVisible() && viewflip != null) {
            viewflip.setDisplayedChild(tabIndex);
        }
    }

    @Override
    public void onBackPressed() {
            // Back on the redeem page returns to the points page instead of leaving;
            // super.onBackPressed still runs in both branches.
            if (mSelectedTabIndex != 0){ // Points screen not shown, go back to it
                setTabPosition(0);
                updateTopBar(0);
            } else { // Points screen shown, leave
                try {
                    // getFragmentManager can be null once the fragment is detached, and that
                    // NullPointerException is only logged.
                    getFragmentManager().popBackStackImmediate();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        super.onBackPressed();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The dispatcher opens the scanner only when the request code matches and every permission
        // was granted.
        SpendLoyaltyWithTabsFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onDestroy() {
        // The identity check keeps a newer instance registered if it was created before this one
        // was destroyed.
        if (spendLoyaltyWithTabsFragment == this) {
            spendLoyaltyWithTabsFragment = null;
        }
        super.onDestroy();
    }
}
