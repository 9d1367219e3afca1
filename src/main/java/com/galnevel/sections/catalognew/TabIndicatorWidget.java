/*
 * Builds a horizontal row of order-type tabs (dine-in, delivery, pick-up) from a shared button
 * layout, adding a tab only when CatalogController reports that order type as enabled. Each tab's
 * button forwards taps to the TabIndicatorClickListener passed at construction. The selected tab
 * is marked by an indicator strip tinted with the activity's top-bar colour, and previousTab holds
 * the indicator currently shown so setSelectedTab can swap it. Only the two-argument constructor
 * builds the tabs; the one-argument one leaves every field unset.
 */
package com.galnevel.sections.catalognew;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;

public class TabIndicatorWidget extends LinearLayout {

	private Context mContext;
	private LinearLayout mParentLayout;
	private TabIndicatorClickListener mListener;
	private int mTabColor;
	private LayoutInflater mInflater;
	public static String LABEL_DINE_IN = "Dine In";
	public static String LABEL_PICK_UP = "Pick Up";
	public static String LABEL_DELIVERY = "Delivery";
	public View previousTab=null;
	
	public TabIndicatorWidget(Context context) {
		super(context);
	}

	public TabIndicatorWidget(Context context,
			TabIndicatorClickListener listener) {
		super(context);
		this.mContext = context;
		this.mListener = listener;
		// The context must be a HolderActivity; any other Context fails this cast with a
		// ClassCastException.
		this.mTabColor = ((HolderActivity) mContext).getHomeTobBarBGColor();
		initView();
	}

	private void initView() {

		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.tab_indicator_layout, this);

		mParentLayout = (LinearLayout) view.findViewById(R.id.tab_layout_parent_view);

		// This count sets the weight sum and decides whether the first tab gets a divider.
		int visibleTabsCount = CatalogController.getOrderTypesCount();

		LayoutParams parentLayoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		mParentLayout.setLayoutParams(parentLayoutParams);
		mParentLayout.setOrientation(LinearLayout.HORIZONTAL);
		// With the weight sum equal to the tab count and each tab given width 0 and weight 1, the
		// tabs split the width evenly, e.g. three enabled types give each tab a third.
		mParentLayout.setWeightSum(visibleTabsCount);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

		// Clears the inflated container so it holds only the tabs added below, in the fixed order
		// dine-in, delivery, pick-up.
		mParentLayout.removeAllViews();

		if(CatalogController.isDineInEnabled()) {
			View dine_in_tab = getCustomisedButtonView(LABEL_DINE_IN, R.drawable.icon_dinein);
			RelativeLayout dine_in_button = (RelativeLayout) dine_in_tab
					.findViewById(R.id.tab_ind_btn);
			dine_in_tab.findViewById(R.id.tab_ind_indicator);
			View dineinDivider = dine_in_tab.findViewById(R.id.tab_ind_divider);

			// Dine-in is always first when enabled, so it gets a divider whenever any other tab
			// follows it.
			if (visibleTabsCount > 1)
				dineinDivider.setVisibility(View.VISIBLE);

			dine_in_button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mListener.clickedDineIn();

				}
			});
			dine_in_tab.setLayoutParams(layoutParams);
			mParentLayout.addView(dine_in_tab);
		}

		if(CatalogController.isDeliveryEnabled()) {
			View delivery_tab = getCustomisedButtonView(LABEL_DELIVERY, R.drawable.icon_delievery);
			RelativeLayout delivery_button = (RelativeLayout) delivery_tab
					.findViewById(R.id.tab_ind_btn);
			View deliveryDivider = delivery_tab.findViewById(R.id.tab_ind_divider);
			delivery_tab.findViewById(R.id.tab_ind_indicator);

			// Delivery is followed only by pick-up, so its divider shows only when pick-up is also
			// enabled; pick-up is last and never shows one.
			if (visibleTabsCount > 1 && CatalogController.isPickupEnabled())
				deliveryDivider.setVisibility(View.VISIBLE);

			delivery_button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mListener.clickedDelivery();

				}
			});
			delivery_tab.setLayoutParams(layoutParams);
			mParentLayout.addView(delivery_tab);
		}
		if(CatalogController.isPickupEnabled()) {
			View pickup_tab = getCustomisedButtonView(LABEL_PICK_UP, R.drawable.icon_pickup);
			RelativeLayout pickup_button = (RelativeLayout) pickup_tab
					.findViewById(R.id.tab_ind_btn);
			pickup_tab.findViewById(R.id.tab_ind_indicator);

			pickup_button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mListener.clickedPickup();

				}
			});
			pickup_tab.setLayoutParams(layoutParams);
			mParentLayout.addView(pickup_tab);
		}

		// Starts with the first tab selected; this needs at least one enabled type, since with
		// none getChildAt(0) returns null.
		previousTab = mParentLayout.getChildAt(0).findViewById(R.id.tab_ind_indicator);
		previousTab.setVisibility(View.VISIBLE);
		
	}

	/**
	 * Returns View object of Tab button layout
	 */
	private View getCustomisedButtonView(String labelVal, int icon_res_id) {

		// Inflated without a parent, so the caller supplies layout params before adding it to the
		// row.
		View view = mInflater.inflate(R.layout.tab_indicator_button, null);
		TextView label = (TextView) view.findViewById(R.id.tab_ind_title);
		ImageView icon = (ImageView) view.findViewById(R.id.tab_ind_icon);
		View indicator = view.findViewById(R.id.tab_ind_indicator);
		label.setText(labelVal);
		icon.setImageResource(icon_res_id);
		indicator.setBackgroundColor(mTabColor);
		return view;
	}

	/**
	 * Positions follow the enabled tabs only: with dine-in off, delivery is 0 and pick-up is 1.
	 * Out-of-range positions and re-selecting the current tab change nothing; the old indicator
	 * goes INVISIBLE, so it keeps its space.
	 */
	public void setSelectedTab(int pos) {

		if(pos > -1 && pos < mParentLayout.getChildCount()){
			View selectedTab = mParentLayout
					.getChildAt(pos).findViewById(R.id.tab_ind_indicator);
			if(previousTab!=null && previousTab!=selectedTab){
				selectedTab.setVisibility(View.VISIBLE);
				previousTab.setVisibility(View.INVISIBLE);
				previousTab=selectedTab;
			}
		}
	}

}
