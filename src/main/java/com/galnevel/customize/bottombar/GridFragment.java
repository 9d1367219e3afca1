/*
 * Shows one pager page as a GridView backed by GridAdapter. It turns a cell tap into a request to
 * open that section. Tapping the already selected cell only closes the slider. Otherwise it
 * records the page and position in PagerWithGridFragment's static selection and sets the item's
 * menu, back-button and clear-stack flags. It then sends an ACTION_OPEN_SECTION_FRAGMENT message
 * to the HolderActivity handler, redraws the grid and closes the slider. Pages built by the system
 * through the no-argument constructor rebuild their adapter in onCreate from the saved arguments.
 */
package com.galnevel.customize.bottombar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.ITypeData;
import com.galnevel.utilities.AppConstants;

import java.util.ArrayList;

/**
 * Lint's ValidFragment check is suppressed because the class has a constructor with arguments.
 */
@SuppressLint("ValidFragment")
public class GridFragment extends BaseFragment implements ITypeData {
	public GridView mGridView;
	public GridAdapter mGridAdapter;
	PagerWithGridFragment mainActivityFragment;
	/**
	 * Stays null after the no-argument constructor until onCreate fills it. onCreate uses that
	 * null to tell the two construction paths apart.
	 */
	private Activity activity;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A page the system rebuilt through the no-argument constructor takes its items from the
		// arguments, and the activity and pager from its hosts.
		if (activity == null) {
			activity = getActivity();
			mainActivityFragment = (PagerWithGridFragment) getParentFragment();
			// This path depends on the "items" list written by the other constructor. Without it,
			// getArguments() has nothing to read.
			mGridAdapter = new GridAdapter(activity, getArguments().getParcelableArrayList("items"),
					mainActivityFragment);
		}
	}

	/**
	 * Sets the activity and the adapter, and keeps the items in the arguments for a rebuilt page.
	 */
	public GridFragment(ArrayList<HomeTabData> mData, Activity activity,
			PagerWithGridFragment mainActivityFragment) {
		this.activity = activity;
		this.mainActivityFragment = mainActivityFragment;
		mGridAdapter = new GridAdapter(activity, mData,
				this.mainActivityFragment);
		// The items are stored as parcelables so that a page rebuilt by the system can recreate
		// its adapter.
		Bundle args = new Bundle();
		args.putParcelableArrayList("items", mData);
		setArguments(args);
	}

	/**
	 * Used by the system to rebuild a page; onCreate then sets the activity and the adapter from
	 * the arguments and the hosts.
	 */
	public GridFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.bottom_bar_grid_view_layout, container, false);
		mGridView = (GridView) rootView.findViewById(R.id.gridView);
		if (activity != null) {
			if (mGridView != null)
				mGridView.setAdapter(mGridAdapter);

			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int position, long id) {
					onGridItemClick((GridView) parent, itemView, position, id);
				}
			});
		}
		return rootView;
	}

	/**
	 * Skipped when the position matches.
	 */
	public void onGridItemClick(GridView g, View v, int position, long id) {

		// The selection is static and shared by every page. It is therefore checked against both
		// the current page number and the position.
		if (mainActivityFragment.getCurrentPageNumber() == PagerWithGridFragment.selectPageNo
				&& position == PagerWithGridFragment.selectGridItem) {
			((HolderActivity) activity).layoutHelper.closeSlider();
		} else {
			PagerWithGridFragment.selectPageNo = mainActivityFragment
					.getCurrentPageNumber();
			PagerWithGridFragment.selectGridItem = position;

			HomeTabData data = (HomeTabData) g.getItemAtPosition(position);


			// Feature ids "18" and "17", and "26" when the wallet is enabled, open with a back
			// button and no menu. Every other id opens with the menu and no back button.
			if (data.getFeature_id()
					.equalsIgnoreCase("18") || data.getFeature_id()
					.equalsIgnoreCase("17")
					|| (((HolderActivity) activity).getAppSetting()
					.isWalletEnabled() && data.getFeature_id()
					.equalsIgnoreCase("26"))) {
				data.setShowMenu(false);
				data.setShowBackButton(true);

			} else {
				data.setShowMenu(true);
				data.setShowBackButton(false);
			}
			// Every opened section clears the stack, whatever the feature id.
			data.setClearStack(true);
			Message msg = new Message();
			msg.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT;
			// The click flag must be set before notifyDataSetChanged so the redraw rebinds
			// position 0. The handler processes the message later, on its own looper.
			msg.obj = data;
			((GridAdapter) g.getAdapter()).isGridItemClicked = true;
			((HolderActivity) activity).mHandler.sendMessage(msg);
			((GridAdapter) g.getAdapter()).notifyDataSetChanged();
			((HolderActivity) activity).layoutHelper.closeSlider();
		}
	}

	/**
	 * Reports type 0 for this page. The two overrides below do nothing here.
	 */
	@Override
	public int getType() {
		return 0;
	}

	@Override
	public void updateActivityView() {

	}

	@Override
	protected void updateTopBarImageAndTitleVisibility() {

	}

}
