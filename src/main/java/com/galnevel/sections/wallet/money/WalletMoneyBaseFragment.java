/*
 * Shows a wallet money screen: a header with the user's balance and either a periodically
 * regenerated QR code or a logo image, above a pager with a money tab and, when rewards exist, a
 * redemption tab. On resume, after a short delay, it either fetches the section data through
 * VIPController or, once loaded, refreshes the views and balance from the cached data. For feature
 * id "35" it also fetches reserved rewards and puts them in front of the section's reward list.
 * The balance is refreshed through WalletController.updatePoints, also on a local "sync_points"
 * broadcast that is listened to only between onStart and onStop, and onStop cancels the QR timer.
 */
package com.galnevel.sections.wallet.money;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.util.AQUtility;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.SnackBarUtil;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.vip.VIPController;
import com.galnevel.sections.wallet.WalletRedeemFragment;
import com.galnevel.sections.wallet.entity.walletmoney.WalletMoneyAppTabData;
import com.galnevel.sections.wallet.util.WalletController;
import com.galnevel.spendloyalty.model.SpendLoyaltyGetRedeemsModel;
import com.galnevel.storelogin.NotificationsListFragment;
import com.galnevel.storelogin.RetailNotificationsListFragment;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.api.ResponseObjectData;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WalletMoneyBaseFragment extends BaseFragment {
    private ViewPager pager;
    private WalletPagerAdapter adapter;
    private WalletMoneyAppTabData tabData;
    private HomeTabData homeTabData;
    /**
     * Always two decimals and at least one integer digit, without grouping, e.g. 0.5 gives "0.50"
     * and 1234.567 gives "1234.57".
     */
    private DecimalFormat df = new DecimalFormat("#0.00");
    /**
     * Set only after a successful section fetch has run updateViews; onResume reads it to skip
     * fetching again.
     */
    private boolean isLoaded;
    private int bgColor;
    private int textColor;
    private ImageView mImvWalletMoneyIcon;
    private TextView mTvMoney;
    private String currencySymbol;
    private TextView mTvMoneyBalanceLabel;
    private TabLayout tabLayout;
    private String moneyIconUrl;
    /**
     * Stops updateViews, which runs on every resume, from starting a second timer; onStop clears
     * it so the next updateViews starts a new one.
     */
    private boolean isTimerRunning;
    /**
     * Milliseconds between QR code regenerations, i.e. one minute.
     */
    private static int REFRESH_INTERVAL = 60000;
    private Timer barcodeRefreshTimer = null;
    /**
     * Decides whether the adapter shows one page or two; updateRedemptionViewAndData sets it
     * before each adapter is built.
     */
    private boolean hideRedemption = true;
    private List<SpendLoyaltyGetRedeemsModel> spendLoyaltyGetRedeemsModels;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments homeTabData stays null.
        if (arguments != null) {
            homeTabData = arguments.getParcelable("HOME_TAB_DATA");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_base_wallet_money, container, false);
        pager = (ViewPager) rootView.findViewById(R.id.wallet_money_pager);
        mTvMoneyBalanceLabel = (TextView) rootView.findViewById(R.id.wallet_st_money_label);
        mImvWalletMoneyIcon = (ImageView) rootView.findViewById(R.id.wallet_st_money_logo);
        mTvMoney = (TextView) rootView.findViewById(R.id.wallet_st_money_value);
        // Header colors come from the hosting activity's top bar so the header matches it.
        bgColor = mActivity.getHomeTobBarBGColor();
        textColor = mActivity.getHomeTobBarTextColor();
        // Adds a button to the activity's top bar each time the view is created.
        setupNotificationIcon();
        tabLayout = (TabLayout) rootView.findViewById(R.id.wallet_money_tab_layout);
        // The pager has no adapter yet; tabs appear when updateViews sets one.
        tabLayout.setupWithViewPager(pager, false);
        setTheme();
        return rootView;
    }

    private void updateRedemptionViewAndData() {
        // The same list object is handed to the pager adapter, so reserved rewards added in front
        // of it are shown there too.
        spendLoyaltyGetRedeemsModels = tabData.getReward();
        if (spendLoyaltyGetRedeemsModels.size() == 0) {
            // No rewards: hide the tabs and stop the header from collapsing
            tabLayout.setVisibility(View.GONE);
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) rootView.findViewById(R.id.main_collapsing).getLayoutParams();
            params.setScrollFlags(0);
            rootView.findViewById(R.id.main_collapsing).setLayoutParams(params);
            hideRedemption = true;
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            hideRedemption = false;
        }
    }

    private void setTheme() {
        mTvMoneyBalanceLabel.setTextColor(textColor);
        TextView QRLbl = (TextView) rootView.findViewById(R.id.wallet_st_money_qr_label);
        QRLbl.setTextColor(textColor);
        mTvMoney.setTextColor(textColor);
        rootView.findViewById(R.id.wallet_st_money_top_view).setBackgroundColor(bgColor);
        // The tab strip inverts the header colors: text color as background, header background
        // color for the indicator and tab titles.
        tabLayout.setBackgroundColor(textColor);
        tabLayout.setBackgroundColor(textColor);
        tabLayout.setSelectedTabIndicatorColor(bgColor);
        tabLayout.setTabTextColors(bgColor, bgColor);
    }

    private void setupNotificationIcon() {
        ImageView imageView = new ImageView(mActivity);
        imageView.setImageResource(com.galnevel.core.R.drawable.ic_notifications_small);
        imageView.setAdjustViewBounds(true);
        // A 32 dp square, converted to pixels for this device.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(AQUtility.dip2pixel(mActivity, 32), AQUtility.dip2pixel(mActivity, 32)));
        imageView.setBackground(ContextCompat.getDrawable(mActivity, com.galnevel.core.R.drawable.normal_selector));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNotifications();
            }
        });
        mActivity.layoutHelper.addNewTopRightButton(imageView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted on the root view so the work runs on the main thread 300 ms after resume.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // First resume, or a resume after a failed fetch, goes to the network; later
                // resumes rebuild from the cached tabData.
                if (isLoaded && tabData != null) {
                    updateViews();
                    getPointsDetails();
                } else {
                    fetchVipSectionData();
                }
            }
        }, 300);
    }

    private void updateViews() {
        // Must run before the adapter is built because it sets hideRedemption, which fixes the
        // page count.
        updateRedemptionViewAndData();
        moneyIconUrl = tabData.getLogo();
        // The symbol may be an HTML entity such as "&euro;", so it is rendered to plain text; the
        // flag form needs API 24, older devices use the single-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            currencySymbol = (Html.fromHtml(tabData.getCurrency().getSymbol(), Html.FROM_HTML_MODE_LEGACY)).toString();
        } else {
            currencySymbol = (Html.fromHtml(tabData.getCurrency().getSymbol())).toString();
        }

        mTvMoneyBalanceLabel.setText(getString(R.string.label_money_balance, tabData.getSectionLabel()));
        // A new adapter on each call replaces the pages built by an earlier call.
        adapter = new WalletPagerAdapter(getChildFragmentManager(), homeTabData, hideRedemption, tabData);
        adapter.setMoneyLabel(tabData.getSectionLabel());
        pager.setAdapter(adapter);
        if (tabData.getShowQr()) {
            // The fan id is read once and captured by the timer task.
            final String fanId = UserController.getInstance(mActivity).getFanModel(mActivity).getFanId();
            if (!isTimerRunning) {
                isTimerRunning = true;
                // Periodically regenerate the user's QR code
                barcodeRefreshTimer = new Timer("refreshTimer");
                // The first run is immediate (delay 0), then every REFRESH_INTERVAL; the task runs
                // on the timer's thread, so the image update is posted to the UI thread.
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
            // Without a QR code the section logo is loaded at 300 by 300 pixels, with a bundled
            // drawable shown if loading fails.
            Glide.with(this).load(moneyIconUrl).apply(new RequestOptions().override(300, 300).error(R.drawable.brew_bucks_android).diskCacheStrategy(DiskCacheStrategy.ALL)).into(mImvWalletMoneyIcon);
            rootView.findViewById(R.id.wallet_st_money_qr_label).setVisibility(View.GONE);
        }
        // Every path through updateViews ends with a balance request.
        getPointsDetails();
    }

    private void getPointsDetails() {
        // Offline, only a snack is shown and the balance text keeps its previous value.
        if (Utility.isOnline(mActivity)) {
            WalletController.updatePoints(mActivity, new sfCallback() {
                @Override
                public void onSuccess(Object result) {

                    double money = WalletController.getMoney();
                    // The double is formatted as text and parsed back as a double, then given two
                    // decimals, e.g. 12.5 gives "12.50" and 0.5 gives "0.50".
                    String roundedAmount = getRoundedAmount(money + "");
                    WalletController.setMoney(money);
                    Log.i(TAG, "handleMessage: userMoney: 1 " + money);
                    // The view may already be gone when the callback arrives.
                    if (mTvMoney != null) {
                        Log.i(TAG, "handleMessage: userMoney: 2 " + money);
                        mTvMoney.setText(currencySymbol + roundedAmount);
                    }
                    Log.i(TAG, "handleMessage: userMoney: 3 " + money);
                }

                @Override
                public void onFailure(Object result) {
                    // On failure the last value WalletController holds is shown, formatted the
                    // same way.
                    double money = WalletController.getMoney();
                    String roundedAmount = getRoundedAmount(money + "");
                    mTvMoney.setText(currencySymbol + roundedAmount);
                }
            }, false);
        } else {
            SnackBarUtil.createSmallSnack(mActivity.layoutHelper.getMainLayout(), com.galnevel.core.R.string.msg_no_network);
        }
    }

    private void fetchVipSectionData() {
        // The section data is requested under the wallet money section code and arrives as
        // WalletMoneyAppTabData.
        VIPController.getSectionData(mActivity, homeTabData.get_id(), new sfCallback() {
            @Override
            public void onSuccess(Object result) {
                tabData = (WalletMoneyAppTabData) result;
                // Section data is only usable with exactly three quick money tags
                if (tabData.getQuickMoneyTags().size() != 3) {
                    SnackBarUtil.createBigSnack(rootView, R.string.msg_error_fetching_failed);
                    // Leaves the screen.
                    mActivity.onBackPressed();
                } else if (homeTabData != null && homeTabData.getFeature_id().equalsIgnoreCase("35")) {
                    getReservedRewards(new sfCallback() {
                        @Override
                        public void onSuccess(Object result1) {
                            if (result1 != null) {
                                // Reserved rewards go in front of the section's own rewards.
                                tabData.getReward().addAll(0, (List<SpendLoyaltyGetRedeemsModel>) result1);
                            }
                            // updateViews runs before isLoaded is set, so a resume in between
                            // still fetches again.
                            updateViews();
                            isLoaded = true;
                            Log.d(TAG, "onSuccess: " + result1);
                        }

                        @Override
                        public void onFailure(Object result1) {
                            // A failed reserved rewards request still shows the section, just
                            // without those rewards.
                            updateViews();
                            isLoaded = true;
                            Log.d(TAG, "onSuccess: " + result1);
                        }
                    });
                } else {
                    updateViews();
                    isLoaded = true;
                    Log.d(TAG, "onSuccess: " + result);

                }
            }

            @Override
            public void onFailure(Object result) {
                // isLoaded stays false, so the next resume retries the fetch.
                SnackBarUtil.createBigSnack(rootView, R.string.msg_error_fetching_failed);
            }
        }, AppConstants.SECTION_CODE_WALLET_MONEY);
    }

    private void openNotifications() {
        // The activity's handler opens a child section fragment named in the bundle under arg1's
        // action.
        Message message = new Message();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        Bundle bundle = new Bundle();
        HomeTabData data;
        try {
            // Copied so that renaming the tab does not change this fragment's own homeTabData.
            data = homeTabData.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            data = null;
        }
        data.setTab_custom_name("Notifications");
        // Retail aggregator apps get their own notifications list fragment.
        if (mActivity.app.isRetailAggregatorCategory()) {
            bundle.putString("PROPERTY_FRAGMENT_NAME", RetailNotificationsListFragment.class.getName());
        } else {
            bundle.putString("PROPERTY_FRAGMENT_NAME", NotificationsListFragment.class.getName());
        }
        bundle.putParcelable("HOME_TAB_DATA", data);
        bundle.putInt("filter_value", 4);
        bundle.putBoolean("DOADD", true);
        message.obj = bundle;
        mActivity.mHandler.sendMessage(message);
    }

    /**
     * Static, so the adapter holds no reference to the fragment; everything it needs is passed in.
     */
    private static class WalletPagerAdapter extends FragmentStatePagerAdapter {
        private HomeTabData homeTabData;
        private boolean hideRedmption;
        private ArrayList<SpendLoyaltyGetRedeemsModel> spendLoyaltyGetRedeemsModels;
        private WalletMoneyAppTabData tabData;
        private String label = "Wallet Money";

        public WalletPagerAdapter(FragmentManager childFragmentManager, HomeTabData homeTabData, boolean hideRedmption, WalletMoneyAppTabData tabData) {
            super(childFragmentManager);
            this.homeTabData = homeTabData;
            this.hideRedmption = hideRedmption;
            spendLoyaltyGetRedeemsModels = tabData.getReward();
            this.tabData = tabData;
        }

        /**
         * A null label keeps the default; otherwise the pages are notified so titles refresh.
         */
        private void setMoneyLabel(String moneyLabel) {
            if (moneyLabel != null) {
                this.label = moneyLabel;
                notifyDataSetChanged();
            }
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            Bundle bundle = new Bundle();
            // Position 1 exists only when getCount returns 2, i.e. when there are rewards to
            // redeem.
            if (position == 1) {
                fragment = new WalletRedeemFragment();
                HomeTabData data = null;
                try {
                    // A copy is changed so the id set for the redeem page does not touch the
                    // shared homeTabData.
                    data = homeTabData.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                data.set_id("70233");
                bundle.putParcelable("HOME_TAB_DATA", data);
                bundle.putString("BUNDLE_REDEMPTION_POINT_LABEL", label);
                bundle.putInt("REDEMPTION_TYPE", SpendLoyaltyGetRedeemsModel.REDEMPTION_VIA_MONEY);
                bundle.putParcelableArrayList("BUNDLE_REDEMPTION_REWARD_LIST", spendLoyaltyGetRedeemsModels);
                fragment.setArguments(bundle);
            } else {
                // Every other position is the add money page, given the whole section data.
                fragment = new WalletAddMoneyFragment();
                bundle.putParcelable("BUNDLE_TAB_DATA", tabData);
                bundle.putParcelable("HOME_TAB_DATA", homeTabData);
                fragment.setArguments(bundle);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return hideRedmption ? 1 : 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String s = "SPEND";
            // The feature id must parse as an integer here; only the URBAR section keeps "SPEND"
            // as the second title.
            if (homeTabData != null && Integer.parseInt(homeTabData.getFeature_id()) == AppConstants.SECTION_CODE_URBAR) {

            } else {
                s = "Redeem Rewards";
            }
            // The first page is titled with the section's money label.
            return position == 0 ? label : s;
        }
    }

    /**
     * Empty input gives "0.00"; a parsable number is formatted with df, e.g. "3.456" gives "3.46";
     * anything unparsable, or null through the caught exception, is returned as given.
     */
    public String getRoundedAmount(String amountStr) {
        try {
            if (amountStr.isEmpty())
                return "0.00";
            double amount;
            amount = Double.parseDouble(amountStr);
            return df.format(amount);
        } catch (Exception e) {
            return amountStr;
        }
    }

    @Override
    public void onStop() {
        // Cancelled timers cannot be reused, so a later updateViews creates a new one.
        if (barcodeRefreshTimer != null) {
            isTimerRunning = false;
            barcodeRefreshTimer.cancel();
        }
        // Pairs with the registration in onStart, so broadcasts arrive only while the fragment is
        // started.
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(syncPointsReceiver);
        super.onStop();
    }

    @Override
    public void onStart() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("sync_points");
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(syncPointsReceiver, filter);
        super.onStart();

    }

    /**
     * Another part of the app can send a local "sync_points" broadcast to make this screen reload
     * the balance.
     */
    private BroadcastReceiver syncPointsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("sync_points")) {
                getPointsDetails();
            }
        }
    };

    private void getReservedRewards(final sfCallback callback) {
        // The timestamp is in whole seconds since the epoch, e.g. 1500 ms gives "1".
        ExtraRequestData requestData = new ExtraRequestData()
                .addParam("mobapp_id", app.getAppId())
                .addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity))
                .addParam("fan_id", mActivity.getCurrentFanID())
                .addParam("timestamp", "" + System.currentTimeMillis() / 1000);
        BaseAPIController.callWithAccessToken(mActivity, new sfCallback() {
            @Override
            public void onSuccess(Object result) {
                Gson gson = new Gson();
                // The raw response text is parsed into the common envelope, whose result data
                // holds the reward array.
                ResponseObjectData responseObjectData = gson.fromJson((String) result, ResponseObjectData.class);
                responseObjectData.getResult().getMessage();
                JsonObject jsonObject = responseObjectData.getResult().getData();
                Type listType = new TypeToken<List<SpendLoyaltyGetRedeemsModel>>() {
                }.getType();
                // The rewards are read from "reward_list"; if that key is missing Gson returns
                // null rather than an empty list.
                List<SpendLoyaltyGetRedeemsModel> rewardList = gson.fromJson(jsonObject.getAsJsonArray("reward_list"), listType);
                if (rewardList != null) {
                    for (SpendLoyaltyGetRedeemsModel spendLoyaltyGetRedeemsModel : rewardList) {
                        // Each reserved reward is marked as already owned before it is merged into
                        // the section's rewards.
                        spendLoyaltyGetRedeemsModel.setAlreadyOwned(true);
                    }
                }
                // The list passed on may be null; the caller checks for that before merging.
                callback.onSuccess(rewardList);
                Log.d(TAG, "getReservedRewards: onSuccess");
            }

            @Override
            public void onFailure(Object result) {
                callback.onFailure(result);
                Log.d(TAG, "getReservedRewards: onFailure");

            }
        }, "https://api.rewards-host.example/v1/rewards/get_reserved_reward.json", requestData, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on by hand to every child fragment, including the pager's pages.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
