/*
 * Shows the "More" screen: a grid of the tabs visible for non-fixed layouts, styled from a stored
 * JSON setting. A tap either resets to the first section or posts an open-section message to the
 * hosting activity's handler. onCreate resolves the fragment's own tab data from saved state, then
 * arguments, then the all-sections tab. onCreateView uses that data for the background and builds
 * the grid. onResume sets up the top bar and sets a global feature id.
 */
package com.galnevel.sections.home;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.client.RootActionController;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.style.datamodel.MoreScreenModel;
import com.galnevel.ui.adapter.MoreBtnNavGridAdapter;
import com.galnevel.utilities.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreFragment extends BaseFragment {

	private View rootLayout;
	private HomeTabData homeTabData;
	private MoreScreenModel moreStyleData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Bundle args = getArguments();
		// Saved state wins over arguments, and the all-sections tab is the last fallback, so
		// homeTabData is null only if that lookup also returns null.
		if (savedInstanceState != null) {
			homeTabData = savedInstanceState.getParcelable("hometab_local");
		}
		if (homeTabData == null && args != null) {
			homeTabData = args.getParcelable("HOME_TAB_DATA");
		}
		if(homeTabData==null){
			homeTabData = RootActionController.getHomeTabData(AppConstants.SECTION_CODE_ALL);
		}

	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
							 final ViewGroup container, final Bundle savedInstanceState) {
		if (homeTabData != null) {
			mActivity.setSectionBackgroundImage(homeTabData.get_id());
		}

		rootLayout = inflater.inflate(R.layout.child_activity, null, false);
		initUI();

		return rootLayout;
	}

	private void initUI() {
		GridView moreTabsGrid = (GridView) rootLayout.findViewById(R.id.ViewPager_moreTabs);
		SharedPreferences sharedPreferneces = mActivity.getSharedPreferences(
				"GALNEVEL_APP_DATA", 0);
		// If the "morescreen" preference is absent or not valid JSON, moreStyleData stays null and
		// the grid adapter is given a null style.
		String moreScreenSettings = sharedPreferneces.getString("morescreen",
				null);
		if (moreScreenSettings != null) {
		try {
			JSONObject moreScreenSettingsObject = new JSONObject(
					moreScreenSettings);
			moreStyleData = app.getParser().setMoreSectionStyle(
					moreScreenSettingsObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		}
		moreTabsGrid.setAdapter(new MoreBtnNavGridAdapter(mActivity,
				mActivity.dataHelper.getVisibleTabsForNonFixedLayouts(),
				moreStyleData));
		
		moreTabsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int tabPosition,
					long id) {
				// The list is fetched again at click time and indexed by grid position, so it must
				// be in the same order as the list handed to the adapter.
				HomeTabData hometabdata = mActivity.dataHelper
						.getVisibleTabsForNonFixedLayouts().get(tabPosition);

				// Only position 0 can take this path, and only if its feature id matches the first
				// section's. It clears the tab stack and selects icon 0 instead of opening a
				// fragment.
				if (tabPosition == 0 && mActivity.dataHelper.getFirstSectionHomeTabData().getFeature_id().equalsIgnoreCase(hometabdata.getFeature_id())) {
					RootActionController.clearTabImmediately(mActivity, null, false);
					mActivity.layoutHelper.getIconLayoutManger().setCurrentItemPosition(tabPosition);
				} else {
					Message msg = new Message();
					msg.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT;

					// Positions 0 to 3 open as top-level sections: menu shown, icon bar moved to
					// that position, section navigation model. Position 4 onward opens as a child
					// screen with a back button and child navigation model.
					if (tabPosition < 4) {
						hometabdata.setShowMenu(true);
						hometabdata.setShowBackButton(false);
						mActivity.layoutHelper.getIconLayoutManger().setCurrentItemPosition(tabPosition);
						hometabdata.setClearStack(true);
						hometabdata.setClearUptoFragment("");
						hometabdata.setNavigationControlModel(RootActionController.getSectionNavigationControlModel(hometabdata.getTab_custom_name()));
					} else {
						hometabdata.setShowMenu(false);
						hometabdata.setShowBackButton(true);
						hometabdata.setClearStack(true);
						hometabdata.setClearUptoFragment("1000");
						hometabdata.setNavigationControlModel(RootActionController.getChildNavigationControlModel(hometabdata.getTab_custom_name()));
					}

					//For some modules we need to change showMenu and showBackButton flag programatically.
					if (hometabdata.getFeature_id().equalsIgnoreCase("18")
							|| hometabdata.getFeature_id()
							.equalsIgnoreCase("17")
							|| hometabdata
									.getFeature_id()
									.equalsIgnoreCase("1000")) {
						// These feature ids are forced into child mode even at positions 0 to 3,
						// after the icon bar has already been moved.
						hometabdata.setShowMenu(false);
						hometabdata.setShowBackButton(true);
						hometabdata.setNavigationControlModel(RootActionController.getChildNavigationControlModel(hometabdata.getTab_custom_name()));
					}
					// Overrides the value set in either branch, so every tab opened from this grid
					// is sent with clear-up-to "1000", including the "" set for positions 0 to 3.
					hometabdata.setClearUptoFragment("1000");
					msg.obj = hometabdata;
					mActivity.mHandler.sendMessage(msg);

				}

			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		updateActivityView();
		// Written after the views are updated, each time the fragment resumes.
		AppConstants.FEATURE_ID = "1000";
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void updateActivityView() {
		mActivity.layoutHelper.hideMenu();
		mActivity.layoutHelper.showTopbar();
		mActivity.layoutHelper.showBackButton();
		mActivity.layoutHelper.hideLoginButton();
		mActivity.layoutHelper.setTitle("MORE");
	}

}
