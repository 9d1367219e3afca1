/*
 * Builds a two-page bar screen: page 0 lists items to reserve (CloudBarCategoryFragment) and page
 * 1 lists items to consume, under a tab strip and a title flipper that both follow the selected
 * page. Top-bar colours from the activity's data helper tint the header, tabs, user-name title and
 * wallet balance label. On each resume the balance is refreshed through WalletController after a
 * 300 ms delay, and tapping it opens the wallet screen as a child. A notification button is added
 * to the top bar, and back steps from the consume page to the reserve page before leaving.
 */
package com.galnevel.sections.cloudbar;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.client.RootActionController;
import com.galnevel.client.helper.AbstractBaseFragment;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.SnackBarUtil;
import com.galnevel.core.util.ViewUtils;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.cloudbar.consume.CloudBarConsumableItemListFragment;
import com.galnevel.sections.wallet.money.WalletMoneyBaseFragment;
import com.galnevel.sections.wallet.util.WalletController;
import com.galnevel.storelogin.NotificationsListFragment;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.text.DecimalFormat;

public class CloudBarMainViewPagerFragment extends BaseFragment implements View.OnClickListener {


    private ViewPager viewPager;
    private HomeTabData homeTabData;
    private TabLayout tabLayout;
    private AppCompatTextView tvBrewbucks;
    private RelativeLayout mainContainer;
    private ViewFlipper titleFlipper;

    /**
     * Formats to two decimals with at least one integer digit, e.g. 12.5 becomes "12.50" and 0.5
     * becomes "0.50".
     */
    private DecimalFormat df = new DecimalFormat("#0.00");


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments homeTabData stays null and is handed to the pager adapter, and from
        // there to both pages, as null.
        Bundle args = getArguments();
        if (args != null) {
            homeTabData = args.getParcelable("HOME_TAB_DATA");
        }
        // Back presses come to this fragment's onBackPressed while this flag is on.
        setOverrideBackutton(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cloudbar_item_pager, container, false);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_container);
        // The child fragment manager makes the two page fragments belong to this fragment rather
        // than to the activity.
        viewPager.setAdapter(new CloudBarMainScreenPagerAdapter(getChildFragmentManager(), homeTabData));

        mainContainer = (RelativeLayout) rootView.findViewById(R.id.rl_main);

        tvBrewbucks = (AppCompatTextView) rootView.findViewById(R.id.tv_brew_bucks);

        // Both colours are stored without a leading '#', which is added before parsing, e.g.
        // "FFFFFF" becomes "#FFFFFF"; a value that isn't a valid hex colour makes Color.parseColor
        // throw.
        String BACKGROUND_COLOR = mActivity.dataHelper.getmHomeTopBarModel().getBackground_color();
        String TEXT_COLOR = mActivity.dataHelper.getmHomeTopBarModel().getText_color();

        int text_color = Color.parseColor("#" + TEXT_COLOR);


        View cloudBarPagerItem = rootView.findViewById(R.id.cloudbar_main_pager_ll);
        cloudBarPagerItem.setBackgroundColor(Color.parseColor("#" + BACKGROUND_COLOR));

        tabLayout = (TabLayout) rootView.findViewById(R.id.cloudbar_main_pager_tab_layout);
        // Selected and unselected tab text share one colour, so only the indicator shows which tab
        // is active.
        tabLayout.setTabTextColors(text_color, text_color);
        tabLayout.setSelectedTabIndicatorColor(text_color);
        // Tab titles come from the adapter's getPageTitle, so the tabs read RESERVE and CONSUME.
        tabLayout.setupWithViewPager(viewPager, false);

        tvBrewbucks.setTextColor(text_color);
        ViewUtils.setBackgroundTintList(tvBrewbucks, text_color);


        titleFlipper = (ViewFlipper) rootView.findViewById(R.id.cloudbar_main_screen_title_flipper);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The flipper child index follows the page index, so the flipper's children must
                // be in the same order as the pages.
                titleFlipper.setDisplayedChild(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        TextView tvUserName = (TextView) rootView.findViewById(R.id.cloudbar_user_bar_title);
        tvUserName.setTextColor(text_color);
        String userFirstName = UserController.getInstance(mActivity).getFanModel(mActivity).getFirstName();
        // Falls back to the full name when the first name is null or empty, e.g. first name "Ann"
        // gives the title "Ann's Bar".
        if (TextUtils.isEmpty(userFirstName)) {
            userFirstName = UserController.getInstance(mActivity).getFanModel(mActivity).getName();
        }

        tvUserName.setText(String.format("%s's Bar", userFirstName));

        // Adds a new button to the top bar each time this view is created.
        setupNotificationIcon();

        return rootView;
    }

    @Override
    public void onBackPressed() {
        // From the consume page, go back to the reserve page first
        if (viewPager.getCurrentItem() == 1) {
            viewPager.setCurrentItem(0);
        } else {
            setOverrideBackutton(false);
            mActivity.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh is posted on the root view, so it runs on the main thread 300 ms after
        // resume rather than inside onResume itself.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshPointsAndMoney();
            }
        }, 300);

    }

    @Override
    public void addObservers() {
        super.addObservers();
        // Paired with removeObservers, which clears the same listener so the label is not
        // clickable while observers are off.
        tvBrewbucks.setOnClickListener(this);

    }

    @Override
    public void removeObservers() {
        super.removeObservers();
        tvBrewbucks.setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // The balance label is the only view that uses this fragment as its click listener.
        if (id == R.id.tv_brew_bucks) {
            openWalletScreenAschild();

        }
    }

    private void openWalletScreenAschild() {
        Bundle bundle = new Bundle();
        // The wallet tab data is looked up by section code, then renamed with this screen's tab
        // name, so the wallet screen opens under the bar tab's title.
        HomeTabData mHomeTabData = RootActionController.getHomeTabData(AppConstants.SECTION_CODE_WALLET_MONEY);
        mHomeTabData.setTab_custom_name(homeTabData.getTab_custom_name());

        bundle.putParcelable("HOME_TAB_DATA", mHomeTabData);
        RootActionController.openChildScreen(mActivity, bundle, WalletMoneyBaseFragment.class);
    }

    private void setupNotificationIcon() {

        ImageView notificationButton = Utility.prepareNotificationButtonForTopbar(mActivity);
        // Tapping the top-bar button opens the notifications list as a child screen.
        notificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNotifications();
            }
        });

        mActivity.layoutHelper.addNewTopRightButton(notificationButton);

    }

    private void openNotifications() {
        Bundle bundle = new Bundle();
        HomeTabData notificationTab = null;
        try {
            // Cloning keeps the rename to "Notifications" off this fragment's own homeTabData,
            // which the pager pages still use.
            notificationTab = homeTabData.clone();

        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        notificationTab.setTab_custom_name("Notifications");
        bundle.putParcelable("HOME_TAB_DATA", notificationTab);
        bundle.putInt("filter_value", 4);
        bundle.putBoolean("DOADD", true);
        RootActionController.openChildScreen(mActivity, bundle, NotificationsListFragment.class);

    }

    @Override
    public void updateActivityView() {
        super.updateActivityView();
        mActivity.layoutHelper.showLoginButton();
    }

    /**
     * Every page gets a fresh bundle holding the same tab data; since FragmentStatePagerAdapter
     * may destroy page fragments and ask for them again, getItem builds a new instance on each
     * call.
     */
    private static class CloudBarMainScreenPagerAdapter extends FragmentStatePagerAdapter {
        private HomeTabData homeTabData;

        public CloudBarMainScreenPagerAdapter(FragmentManager fm, HomeTabData homeTabData) {
            super(fm);
            this.homeTabData = homeTabData;
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("HOME_TAB_DATA", homeTabData);
            // Position 0 is the reserve list; any other position, which with a count of 2 can only
            // be 1, is the consume list.
            if (position == 0) {
                Fragment fragment = new CloudBarCategoryFragment();
                fragment.setArguments(bundle);
                return fragment;

            } else {
                Fragment fragment = new CloudBarConsumableItemListFragment();
                fragment.setArguments(bundle);
                return fragment;

            }

        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return "RESERVE";
            } else {
                return "CONSUME";
            }
        }
    }

    private void refreshPointsAndMoney() {
        // When offline, only a snackbar is shown and the label keeps its last text.
        if (Utility.isOnline(mActivity)) {
            WalletController.updatePoints(mActivity, new sfCallback() {
                @Override
                public void onSuccess(Object response) {
                    // The amount is read from WalletController once updatePoints succeeds, not
                    // taken from the response object.
                    double userMoney = WalletController.getMoney();
                    // The double becomes a string and goes through getRoundedAmount, e.g. 12.5
                    // becomes "12.5" and then "12.50", so the label reads "<wallet label> balance:
                    // 12.50".
                    String money = getRoundedAmount("" + userMoney);


                    if (tvBrewbucks != null) {
                        Log.i(AbstractBaseFragment.TAG, "handleMessage: userMoney: 2 " + userMoney);
                        String brewBucks = mActivity.dataHelper.getmMobAppSettingDataModel().getWalletMoneyLabel();
                        tvBrewbucks.setText(brewBucks + " balance: " + money);
                    }

                }

                @Override
                public void onFailure(Object response) {
                    if (tvBrewbucks != null) {
                        Log.i(AbstractBaseFragment.TAG, "handleMessage: userMoney: 2 " + "0.0");
                        String wallet = mActivity.dataHelper.getmMobAppSettingDataModel().getWalletMoneyLabel();
                        // On failure the label shows a literal "0.0", not the two-decimal form
                        // used on success.
                        tvBrewbucks.setText(wallet+" balance: 0.0");
                    }
                }
            }, false);
        } else {
            SnackBarUtil.createSmallSnack(mActivity.layoutHelper.getMainLayout(), com.galnevel.core.R.string.msg_no_network);
        }
    }

    /**
     * An empty string gives "0.00". Otherwise the text is parsed as a float and formatted with df,
     * e.g. "7" becomes "7.00". Text that fails to parse, such as "abc", is returned as it came.
     */
    public String getRoundedAmount(String amount) {
        try {
            if (amount.isEmpty())
                return "0.00";
            float value = Float.parseFloat(amount);
            return df.format(value);
        } catch (Exception e) {
            return amount;
        }
    }
}
