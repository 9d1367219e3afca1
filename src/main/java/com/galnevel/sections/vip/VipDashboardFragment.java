/*
 * Shows a VIP dashboard with one tab per non-empty offer category, plus an overflow menu placed in
 * the activity's top bar. onCreate reads the top-bar colours, keeps the HOME_TAB_DATA argument and
 * builds the pager adapter, which fixes the set of tabs from VIPController's privilege and
 * discount lists at that moment. onCreateView inflates the layout, then initView reads the stored
 * style JSON, links the pager to the tabs, adds the overflow icon, builds its popup and applies
 * the colours. Menu choices either open a child screen with a cloned copy of the tab data or log
 * the VIP user out.
 */
package com.galnevel.sections.vip;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.androidquery.util.AQUtility;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.client.RootActionController;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.style.datamodel.HomeTopBarModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VipDashboardFragment extends BaseFragment implements PopupMenu.OnMenuItemClickListener {

    private static String TAG = "VipDashboardFragment";

    /**
     * These strings are both the visible tab labels and the keys getItem matches (ignoring case)
     * to pick which list fragment to build.
     */
    private final static String TITLE_TAB_PRIVILEGES = "PRIVILEGES";
    private final static String TITLE_TAB_DISCOUNTS = "DISCOUNTS";

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private VipTabsViewPager adapter;

    private ImageView filterView;
    private PopupMenu popup;

    /**
     * The array index becomes each menu item's id in createPopUpMenu, and onMenuItemClick switches
     * on that id (0 history, 1 profile, 2 logout), so reordering this array changes what each
     * entry does.
     */
    private String[] mOptionsList = {
            "Transaction History",
            "My VIP Profile",
            "Logout"
    };

    private int mBgColor;
    private int mTxtColor;
    private boolean isDigitEnabled = false;

    private HomeTopBarModel homeTopBarModel;
    private HomeTabData homeTabData;

    @Override
    public void onCreate (@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBgColor = mActivity.getHomeTobBarBGColor();
        mTxtColor = mActivity.getHomeTobBarTextColor();
        // The adapter is built here, before any view exists, so initView can attach it; the tabs
        // it holds reflect VIPController's lists at creation time only.
        adapter = new VipTabsViewPager(getChildFragmentManager());
        isDigitEnabled = mActivity.getAppSetting().isAuthViaDigit();
        Bundle bundle = getArguments();
        if (bundle != null) {
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
        }
    }

    @Nullable
    @Override
    public View onCreateView (LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_vip_dashboard, null);
        initView ();
        return rootView ;
    }

    private void initView () {
        // Mode 0 is private mode. The "all" key holds the style JSON; any failure while reading or
        // parsing it leaves homeTopBarModel null, and setTheme then skips the translucent tab text
        // colour.
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("GALNEVEL_APP_DATA", 0);

        try {
            JSONObject styleObject = new JSONObject(sharedPreferences.getString("all", null));
            homeTopBarModel = app.getParser().setHomeTopBarStyle(styleObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager_vip_dashboard);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout_vip_dashboard);

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // The popup anchors to filterView, so setupFilterIcon must run before createPopUpMenu or
        // the anchor would be null.
        setupFilterIcon();
        createPopUpMenu(filterView);
        setTheme();
    }

    private void setupFilterIcon () {

        filterView = new ImageView(mActivity);
        filterView.setImageResource(R.drawable.ic_more_vert_white_24dp);
        filterView.setAdjustViewBounds(true);
        // A 32 dp square, converted to pixels for this device.
        filterView.setLayoutParams(new ViewGroup.LayoutParams(AQUtility.dip2pixel(mActivity, 32f), AQUtility.dip2pixel(mActivity, 32f)));
        filterView.setBackground(ContextCompat.getDrawable(mActivity, com.galnevel.core.R.drawable.normal_selector));
        filterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                // The menu is shown once the popup exists; otherwise the user gets a toast saying
                // the options are still being fetched.
                if (popup != null && mOptionsList.length > 0) {
                    popup.show();
                } else {
                    ToastUtil.showSmallToast(mActivity, mActivity.getString(R.string.toast_fetching_filters));
                }
            }
        });
        // The icon goes into the activity's shared top bar, not into this fragment's layout.
        mActivity.layoutHelper.addNewTopRightButton(filterView);
    }

    private void setTheme () {
        if (homeTopBarModel != null) {
            // "#7E" puts an alpha byte in front of the configured text colour, so unselected tabs
            // show it at about half opacity; the model's colour must be six hex digits without
            // '#', e.g. "FFFFFF" gives "#7EFFFFFF", or parseColor throws.
            tabLayout.setTabTextColors(Color.parseColor("#7E" + homeTopBarModel.getText_color()), mTxtColor);
        }
        tabLayout.setBackgroundColor(mBgColor);
        tabLayout.setSelectedTabIndicatorColor(mTxtColor);
    }

    class VipTabsViewPager extends FragmentStatePagerAdapter {
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public VipTabsViewPager (FragmentManager fm) {
            super(fm);
            // A tab is added only for a category that has items, with privileges first, so
            // positions shift: with no privileges, discounts is position 0; with both lists empty,
            // the pager has no pages.
            if (VIPController.getPrivilegeItems().size() > 0) {
                mFragmentTitleList.add(TITLE_TAB_PRIVILEGES);
            }
            if (VIPController.getDiscountItems().size() > 0) {
                mFragmentTitleList.add(TITLE_TAB_DISCOUNTS);
            }
        }

        @Override
        public Fragment getItem (int position) {
            String title = mFragmentTitleList.get(position);
            if (title.equalsIgnoreCase(TITLE_TAB_PRIVILEGES)) {
                return new VipOffersListFragment(VipOffersListFragment.TAB_TYPE_PRIVILEGE);
            } else if (title.equalsIgnoreCase(TITLE_TAB_DISCOUNTS)) {
                return new VipOffersListFragment(VipOffersListFragment.TAB_TYPE_DISCOUNT);
            }
            return null;
        }

        @Override
        public int getCount () {
            return mFragmentTitleList.size();
        }

        @Override
        public CharSequence getPageTitle (int position) {
            return mFragmentTitleList.get(position);
        }
    }

    private void createPopUpMenu (View view) {

        popup = new PopupMenu(view.getContext(), view);
        try {
            for (int i = 0; i < mOptionsList.length; i++) {
                String option = mOptionsList[i];
                // Group, id and order are all the array index, which is what lets onMenuItemClick
                // map an id back to an option.
                popup.getMenu().add(i, i, i, option).setActionView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        popup.setOnMenuItemClickListener(this);
    }

    @Override
    public boolean onMenuItemClick (MenuItem item) {
        Bundle bundle = new Bundle();
        HomeTabData childTabData = null;
        try {
            // A copy is changed and passed on, so the child screen's navigation model never alters
            // this dashboard's own HomeTabData.
            childTabData = homeTabData.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // The bundle holds the object reference, so the navigation model set below still reaches
        // the child screen.
        bundle.putParcelable("HOME_TAB_DATA", childTabData);
        switch (item.getItemId()) {
            case 0:
                childTabData.setNavigationControlModel(RootActionController.getChildNavigationControlModel("Transaction History"));
                RootActionController.openChildScreen(mActivity, bundle, VipOffersHistoryFragment.class);
                return true;

            case 1:
                childTabData.setNavigationControlModel(RootActionController.getChildNavigationControlModel("Profile"));
                RootActionController.openChildScreen(mActivity, bundle, VipUserProfileFragment.class);
                return true;

            case 2:
                // Logout clears the VIP session first, then resets the tab so the dashboard is
                // left immediately.
                VIPController.logOutVipUser(mActivity);
                RootActionController.clearTabImmediately(mActivity, null, true);
                ToastUtil.showSmallToast(mActivity, R.string.logout_successful);
                return true;

            default:
                return false;
        }

    }

    @Override
    public void updateActivityView () {
        // The login button is shown 110 ms later; super.updateActivityView runs synchronously
        // before that, so this delayed call takes effect after whatever top-bar state the base
        // class sets.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run () {
                mActivity.layoutHelper.showLoginButton();
            }
        }, 110);
        super.updateActivityView();
    }

    @Override
    protected void updateTopBarImageAndTitleVisibility () {
        super.updateTopBarImageAndTitleVisibility();
        // The title is forced visible after the base class has set top-bar visibility.
        mActivity.layoutHelper.showTopBarTitle();
    }
}
