/*
 * Shows a tabbed wallet screen for adding points, with a TabLayout over a ViewPager. Pages are
 * nested child fragments. onCreate reads the top bar colours and builds the adapter once.
 * onCreateView then fixes the buy tab title, and initView fills the adapter's titles from app
 * settings and the loyalty section before linking the tabs to the pager. setTheme needs the views
 * that initView looks up, so it must run after it. The adapter keeps only titles and turns each
 * one back into a page fragment by matching it against the title constants. Activity results that
 * reach this fragment are passed on to its child pages.
 */
package com.galnevel.sections.wallet;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnevel.analytics.segmentIO.SegmentAnalytics;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.core.util.Log;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.db.DBProvider;
import com.galnevel.sections.wallet.add_points.WalletActivitiesListFragment;
import com.galnevel.sections.wallet.add_points.WalletBuyPointFragment;
import com.galnevel.sections.wallet.add_points.WalletPromoCodeFragment;
import com.galnevel.sections.wallet.add_points.WalletReferEarnFragment;
import com.galnevel.sections.wallet.add_points.WalletScanFragment;
import com.galnevel.sections.wallet.util.WalletController;
import com.galnevel.style.datamodel.HomeTopBarModel;
import com.galnevel.utilities.AppConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Represents Wallet Add Points Fragment, containing "Buy Point", Refer Earn,
 * "Scan QR Code", "Promo Codes", "Activities".
 */
public class WalletAddPointsMainFragment extends BaseFragment {

	public static final String INTENT_FILTER_MESSAGE = "INTENT_FILTER_MESSAGE";

	private static final String TITLE_TAB_ACTIVITIES = "Activities";

	/**
	 * Not final and static, so every instance shares it. onCreateView overwrites it before the
	 * tabs are built, so the tab label and getItem's title match use the same text.
	 */
	private static String TITLE_TAB_BUY_POINTS = "Buy Points";

	private static final String TITLE_TAB_PROMO = "Promo Codes";

	private static final String TITLE_TAB_QR = "Scan QR Code";

	/**
	 * Picked once at class load from AppConstants.BNFT. getItem also matches against it, so
	 * whichever text is chosen opens the refer page.
	 */
	private static final String TITLE_TAB_REFER = AppConstants.BNFT ? "Refer App"
			: "Refer n Earn";

	private AddPointViewPagerAdapter mAdapter; // adapter for fragments in
												// viewpager

	private int mBgColor, mTxtColor;

    private HomeTopBarModel homeTopBarModel;

    private ViewPager viewPager;

    private TabLayout tabLayout;
     private AddPointViewPagerAdapter addPointViewPagerAdapter;

	/**
	 * Adapter containing titles and their respective fragments.
	 */
	private static class AddPointViewPagerAdapter extends
			FragmentStatePagerAdapter {

		/**
		 * Tab order and count come only from this list; each title maps back to its fragment in
		 * getItem.
		 */
		private List<String> titleList; // list of all the fragment titles

		public AddPointViewPagerAdapter(FragmentManager fm) {
			super(fm);

			titleList = new ArrayList<String>();
		}

		/**
		 * This method is used to display layout for particular tab at 'position'
		 */
		@Override
		public Fragment getItem(int position) {

			// Pages are found by title rather than by position, so any tab order works as long as
			// the titles equal the constants, ignoring case. A title that matches none of them
			// returns null.
			String title = titleList.get(position);
			Fragment contentViewFrag = null;

			if (title.equalsIgnoreCase(TITLE_TAB_BUY_POINTS)) {

				contentViewFrag = new WalletBuyPointFragment();

			} else if (title.equalsIgnoreCase(TITLE_TAB_PROMO)) {

				contentViewFrag = new WalletPromoCodeFragment();

			} else if (title.equalsIgnoreCase(TITLE_TAB_REFER)) {

				contentViewFrag = new WalletReferEarnFragment();

			} else if (title.equalsIgnoreCase(TITLE_TAB_ACTIVITIES)) {

				contentViewFrag = new WalletActivitiesListFragment();
                // The activities page gets section "31" as the "HOME_TAB_DATA" argument.
                // initAdapterWithTabTitles checks the same section before adding this tab.
                Bundle bundle = new Bundle();

                // Opens the database handle before the section lookup that follows.
                DBProvider.getDatabaseHandle().open();
                HomeTabData sectionModel = DBProvider.getDatabaseHandle()
                        .getSectionsTableManager()
                        .getSection("31");
                bundle.putParcelable("HOME_TAB_DATA", sectionModel);

                contentViewFrag.setArguments(bundle);

			} else if (title.equalsIgnoreCase(TITLE_TAB_QR)) {

				contentViewFrag = new WalletScanFragment();
			}
			return contentViewFrag;
		}

		/**
		 * This method is used to get number of total tabs in viewpager
		 */
		@Override
		public int getCount() {
			return titleList.size();
		}

		public void addPageTitle(String title) {

			titleList.add(title);
		}

		public void clear() {

			titleList.clear();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titleList.get(position);
		}

	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mBgColor = mActivity.getHomeTobBarBGColor();
		mTxtColor = mActivity.getHomeTobBarTextColor();

		// Created only once, in onCreate, and reused each time the view is rebuilt. This is why
		// initAdapterWithTabTitles clears the titles first. It uses the child fragment manager so
		// the pages live inside this fragment.
		addPointViewPagerAdapter = new AddPointViewPagerAdapter(getChildFragmentManager());

        SegmentAnalytics.getInstance(mActivity.getApplicationContext()).sendCurrentScreen(getString(R.string.segment_screen_wallet_add),null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frag_wallet_add_point, container,
				false);
		// Must come before initView, where this title is added to the adapter.
		TITLE_TAB_BUY_POINTS = "Buy " + mActivity.getAppSetting().getWalletPointsLabel();
		initView();

        setTheme();
		return rootView;
	}

	/**
	 * This method is used to referring views of viewpager and TabLayout
	 */
	private void initView() {

        SharedPreferences prefs = mActivity.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
        try {
            // Any failure, such as a missing "all" entry or bad JSON, is caught and leaves
            // homeTopBarModel unset. setTheme then falls back to mTxtColor.
            homeTopBarModel = app.getParser().setHomeTopBarStyle(new JSONObject(prefs.getString("all", null)));
        }catch (Exception ex){
            ex.printStackTrace();
        }

		viewPager = (ViewPager) rootView.findViewById(R.id.view_pager_add_points);
		tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout_add_points);

		viewPager.setAdapter(initAdapterWithTabTitles(addPointViewPagerAdapter));
		tabLayout.setupWithViewPager(viewPager);
		// Keeps one page on each side of the current one alive.
		viewPager.setOffscreenPageLimit(1);
	}

    private void setTheme(){
        // Unselected tabs use the text colour at alpha 0x7E. With a model, a text_color of
        // "RRGGBB" becomes "#7ERRGGBB". Without one, mTxtColor 0xFF112233 gives (0x00112233 |
        // 0x7E000000) = 0x7E112233. Selected tabs use mTxtColor at full strength.
        tabLayout.setTabTextColors(homeTopBarModel != null
                ? Color.parseColor("#7E"+homeTopBarModel.getText_color())
                : (mTxtColor & 0x00FFFFFF) | 0x7E000000, mTxtColor);
        tabLayout.setBackgroundColor(mBgColor);
        rootView.findViewById(R.id.add_point_filler).setBackgroundColor(mBgColor);
        tabLayout.setSelectedTabIndicatorColor(mTxtColor);

    }

	/**
	 * Checks whether activities, promo code and point types are valid for
	 * different points. Adds their tabs accordingly.
	 * 
	 * @param adapter
	 *            The adapter of view pager
	 */
	private AddPointViewPagerAdapter initAdapterWithTabTitles(AddPointViewPagerAdapter adapter) {

		boolean isShowPromoCode;
		boolean isShowActivities = false;

        // Activities show only when this section exists, it has at least one activity, and the
        // setting does not hide point activity.
        HomeTabData loyaltySection = DBProvider
                .getDatabaseHandle().getSectionsTableManager()
                .getSection("31");

        if (loyaltySection != null
                && WalletController.getActivitiesList(app, loyaltySection.get_id()).size() > 0
                && !mActivity.getAppSetting().isHidePointActivity()) {
            isShowActivities = true;
        }

        isShowPromoCode = mActivity.getAppSetting().isShowPromoCode();

		// Clears old titles so a rebuilt view does not add duplicates. Tabs then follow a fixed
		// order: buy, QR, refer, promo, activities, each added only when its flag is on. If every
		// flag is off, the pager has no pages.
		adapter.clear();
		if (mActivity.getAppSetting().isBuyPointEnabled()) {
			adapter.addPageTitle(TITLE_TAB_BUY_POINTS);
		}
		if (mActivity.getAppSetting().isEnableLoyaltyQrScanFeature()) {
			adapter.addPageTitle(TITLE_TAB_QR);
		}
		if (mActivity.getAppSetting().is_referral_required()) {
			adapter.addPageTitle(TITLE_TAB_REFER);
		}
		if (isShowPromoCode) {
			adapter.addPageTitle(TITLE_TAB_PROMO);
		}

		if (isShowActivities) {
			adapter.addPageTitle(TITLE_TAB_ACTIVITIES);
		}

		return adapter;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // getFragments can hold null entries, so each one is checked. Every non-null child page
        // receives the result before the superclass handles it.
        List<Fragment> mFragList = getChildFragmentManager().getFragments();

        Log.i(getClass().getName(), "onActivityResult: called");

		if (mFragList != null) {
			for (Fragment frag : mFragList) {
				if (frag != null) {
                    frag.onActivityResult(requestCode, resultCode, data);
                }
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

}
