/*
 * Shows the signed-in VIP member's profile, with every value read from VIPController.getData():
 * name, phone, membership group name and icon, membership ID, validity dates, photo and a QR code.
 * The QR image is built from the profile's JSON object, which a Timer passes through
 * Utility.updateJsonWithHash and re-encodes every minute; each tick posts that work to the main
 * thread and shows a toast. initView starts the timer and onPause cancels and clears it. onResume
 * starts a new one only when none is running. A top-right overflow icon opens a popup whose item
 * positions pick transaction history or logout.
 */
package com.galnevel.sections.vip;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.util.AQUtility;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.galnevel.analytics.segmentIO.SegmentAnalytics;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.client.RootActionController;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.core.widgets.RoundImageView;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.utilities.BarCodeUtil;
import com.galnevel.utilities.Utility;

import java.util.Timer;
import java.util.TimerTask;

public class VipUserProfileFragment extends BaseFragment implements PopupMenu.OnMenuItemClickListener {

    private RoundImageView mImvUserImg;
    private TextView mTvUserName;
    private TextView mTvUserMembership;
    private TextView mTvUserMemId;
    private TextView mTvUserDate;
    private TextView mTvUserPhone;
    private ImageView mImvMembershpIcn;
    private ImageView mImvQrCode;
    /**
     * Last encoded QR bitmap, kept between ticks; if encoding throws, it keeps the previous tick's
     * image, so the QR view hides only when no bitmap was ever produced.
     */
    private Bitmap imageBitmap;
    /**
     * Null means no refresh is running; onResume relies on this to avoid starting a second timer.
     */
    private Timer barcodeRefreshTimer = null;
    private static String TAG = VipUserProfileFragment.class.getSimpleName();
    /**
     * Milliseconds between QR refreshes, so 60000 is one minute; the first refresh runs with no
     * delay.
     */
    private static int REFRESH_INTERVAL = 60000;
    /**
     * Replaced by a new main-looper Handler on every updateBarcode call.
     */
    Handler uiHandler;
    private ImageView filterView;
    private PopupMenu popup;
    private HomeTabData homeTabData;
    /**
     * Array order fixes the menu item IDs: index 0 opens transaction history and index 1 logs out,
     * matching the cases in onMenuItemClick. The text of entry 0 also selects the child navigation
     * model.
     */
    private String[] mOptionsList = {"Transaction History", "Logout"};

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them homeTabData stays null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
        }
        SegmentAnalytics.getInstance(mActivity.getApplicationContext())
                .sendCurrentScreen(getString(R.string.segment_screen_mem_profile), null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, and rootView must be set before initView runs, because every
        // lookup goes through it.
        rootView = inflater.inflate(R.layout.frag_profile_vip_user, null);
        initView();
        return rootView;
    }

    private void initView() {

        mImvUserImg = (RoundImageView) rootView.findViewById(R.id.frag_profile_vip_img);
        mTvUserName = (TextView) rootView.findViewById(R.id.frag_profile_vip_name);
        mTvUserMembership = (TextView) rootView.findViewById(R.id.frag_profile_vip_membership);
        mTvUserPhone = (TextView) rootView.findViewById(R.id.frag_profile_vip_phone);
        mTvUserMemId = (TextView) rootView.findViewById(R.id.frag_profile_vip_mem_id);
        mTvUserDate = (TextView) rootView.findViewById(R.id.frag_profile_vip_mem_date);
        mImvMembershpIcn = (ImageView) rootView.findViewById(R.id.frag_profile_vip_membership_icn);
        mImvQrCode = (ImageView) rootView.findViewById(R.id.frag_profile_vip_qr);

        String userName = getString(com.galnevel.core.R.string.label_formatter_2_places, VIPController.getData().getFirstName(),
                VIPController.getData().getLastName());
        String memId = VIPController.getData().getMembershipId();
        String startDate = VIPController.getData().getStartDate();
        String endDate = VIPController.getData().getEndDate();
        if (!TextUtils.isEmpty(memId)) {
            mTvUserMemId.setText("Membership ID : " + memId);
        } else {
            mTvUserMemId.setVisibility(View.GONE);
        }

        // Both dates give a range: the start pattern carries the trailing " - " separator, so the
        // three-placeholder formatter joins label, start and end. Only a start date gives "Valid
        // From"; an end date alone, or no dates, hides the view.
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {

            String validityDate = getString(com.galnevel.core.R.string.label_formatter_3_places, "Validity : ",
                    Utility.convertDate(startDate, "dd MMM yyyy - "), Utility.convertDate(endDate, "dd MMM yyyy"));
            mTvUserDate.setText(validityDate);
        } else if (!TextUtils.isEmpty(startDate)) {

            String validityFrom = getString(com.galnevel.core.R.string.label_formatter_2_places, "Valid From : ", Utility.convertDate(startDate, "dd MMM yyyy"));
            mTvUserDate.setText(validityFrom);
        } else {
            mTvUserDate.setVisibility(View.GONE);
        }

        mTvUserName.setText(userName);
        // Photo and group icon load at fixed pixel sizes through Glide with full disk caching; the
        // photo falls back to the no-image logo while loading and on error.
        mTvUserPhone.setText(VIPController.getData().getMobile());

        mTvUserMembership.setText(VIPController.getData().getVipGroup().getName());
        Glide.with(this)
                .load(VIPController.getData().getPhoto())
                .apply(new RequestOptions().override(300, 300).error(R.drawable.no_image_logo)
                        .placeholder(R.drawable.no_image_logo)
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(mImvUserImg);

        Glide.with(this)
                .load(VIPController.getData().getVipGroup().getGroupIcon())
                .apply(new RequestOptions().override(72,72)
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(mImvMembershpIcn);

        // With no QR object no timer is started, and the QR view keeps whatever the layout gives
        // it.
        JsonObject object = VIPController.getData().getQrString();


        if (object != null) {
            Log.d("updateBarcode", "timer created");
            // Starting here sets barcodeRefreshTimer, so the onResume that follows view creation
            // sees a running timer and skips starting another.
            startBarcodeRefresh(object);
        }


        Log.d("updateBarcode", "object " + object);
        // The icon must exist before createPopUpMenu, because the popup is anchored to it.
        setupFilterIcon();
        createPopUpMenu(filterView);
        setTheme();
    }

    private void setTheme() {
        rootView.findViewById(R.id.frag_profile_vip_top_space).setBackgroundColor(mActivity.getHomeTobBarBGColor());
        rootView.findViewById(R.id.frag_profile_vip_top_div).setBackgroundColor(mActivity.getHomeTobBarTextColor());
        mImvUserImg.setBorderColor(mActivity.getHomeTobBarTextColor());
    }

    /**
     * Called on the Timer's background thread, so it posts the hash update, encoding and view
     * changes to the main looper.
     */
    private void updateBarcode(JsonObject object) {
        Log.d("updateBarcode", "updateBarcode run");

//        to update in UI thread
        uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The hash uses the VIP ID and the application's app ID, and the same object
                    // is then encoded through its string form, so each tick encodes the JSON as it
                    // stands after that call.
                    Utility.updateJsonWithHash(object, VIPController.getData().getVipID(),
                            ((MyGalneVelApplication) mActivity.getApplicationContext()).getAppId());

                    // Encodes a 160 by 160 QR code.
                    imageBitmap = BarCodeUtil.encodeAsBitmap(object.toString(), BarcodeFormat.QR_CODE, 160, 160);
                } catch (WriterException e) {
                    e.printStackTrace();
                }
                if (imageBitmap != null) {
                    Log.d("updateBarcode", "updateBarcode bitmap");

                    mImvQrCode.setImageBitmap(imageBitmap);
                } else {
                    Log.d("updateBarcode", "updateBarcode null");

                    mImvQrCode.setVisibility(View.GONE);
                }
                Log.d("updateBarcode", "run: Barcode Refreshed");
                // The toast appears on every tick, including the immediate first run after each
                // start or resume.
                ToastUtil.showSmallToast(mActivity, "QR Code Refreshed!");
            }
        });

    }

    @Override
    protected void updateTopBarImageAndTitleVisibility() {
        super.updateTopBarImageAndTitleVisibility();
        mActivity.layoutHelper.setTitle("My Profile");
        mActivity.layoutHelper.showTopBarTitle();
    }

    @Override
    public void onResume() {
        super.onResume();
        JsonObject object = VIPController.getData().getQrString();
        // The null view check keeps a resume before view creation from starting a timer that would
        // touch missing views.
        if (barcodeRefreshTimer == null && object != null && mImvQrCode != null) {
            startBarcodeRefresh(object);
        }
    }

    private void startBarcodeRefresh(final JsonObject object) {
        barcodeRefreshTimer = new Timer("refreshTimer");
        // Fixed-rate scheduling with delay 0 draws the QR at once, then every REFRESH_INTERVAL;
        // the task runs on the Timer's own thread.
        barcodeRefreshTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                Log.d("updateBarcode", "timer run");
                updateBarcode(object);
            }
        }, 0, REFRESH_INTERVAL);
    }

    @Override
    public void onPause() {
        // The timer is null when the profile has no QR object. A cancelled Timer cannot be
        // scheduled again, so onResume creates a fresh one after each pause.
        if (barcodeRefreshTimer != null)
            barcodeRefreshTimer.cancel();
        barcodeRefreshTimer = null;

        super.onPause();
    }

    private void setupFilterIcon() {
        filterView = new ImageView(mActivity);
        filterView.setImageResource(R.drawable.ic_more_vert_white_24dp);
        filterView.setAdjustViewBounds(true);
        // A 32dp square icon, converted to pixels for the device, added as a new top-right button
        // in the activity's top bar.
        filterView.setLayoutParams(new ViewGroup.LayoutParams(AQUtility.dip2pixel(mActivity, 32), AQUtility.dip2pixel(mActivity, 32)));
        filterView.setBackground(ContextCompat.getDrawable(mActivity, com.galnevel.core.R.drawable.normal_selector));


        filterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the popup when it exists and has options; otherwise it shows the
                // fetching-filters toast.
                if (popup != null && mOptionsList.length > 0) {
                    popup.show();
                } else {
                    ToastUtil.showSmallToast(mActivity, mActivity.getString(R.string.toast_fetching_filters));
                }
            }
        });

        mActivity.layoutHelper.addNewTopRightButton(filterView);
    }

    private void createPopUpMenu(View viewToAttach) {
        // Anchored to the overflow icon so the menu opens beside it.
        popup = new PopupMenu(viewToAttach.getContext(), viewToAttach);

        try {
            for (int i = 0; i < mOptionsList.length; i++) {
                String optionName = mOptionsList[i];
                // Group, ID and order are all set to the index, so item ID 0 is "Transaction
                // History" and 1 is "Logout".
                MenuItem item = popup.getMenu().add(i, i, i, optionName);
                item.setActionView(viewToAttach);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        popup.setOnMenuItemClickListener(this);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        // Case 0 clones the fragment's HomeTabData so the original argument stays unchanged. It
        // sets the clone's navigation model for the chosen option's name and opens
        // VipOffersHistoryFragment with it. If cloning throws, null is put in the bundle.
        switch (item.getItemId())
        {
            case 0:
                Bundle bundle = new Bundle();
                HomeTabData tempTab = null;
                try {
                    tempTab = homeTabData.clone();
                    tempTab.setNavigationControlModel(RootActionController.getChildNavigationControlModel(mOptionsList[item.getItemId()]));
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                bundle.putParcelable("HOME_TAB_DATA", tempTab);
                RootActionController.openChildScreen(mActivity, bundle, VipOffersHistoryFragment.class);
                return true;
            case 1:
                // Logs the VIP user out, clears the current tab immediately and confirms with a
                // toast.
                VIPController.logOutVipUser(mActivity);
                RootActionController.clearTabImmediately(mActivity, null, true);
                ToastUtil.showSmallToast(mActivity, R.string.logout_successful);
                return true;
            default:
                return false;
        }
    }


    @Override
    public void updateActivityView() {
        // Shows the activity's login button whenever the activity view is refreshed for this
        // fragment.
        mActivity.layoutHelper.showLoginButton();
    }
}
